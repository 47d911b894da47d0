/*
 * Activity that offers each key event to an optional keyCallback first. It falls back to the
 * default Activity handling when no callback is set or the callback returns false. VideoActivity
 * sets the callback to its PlaybackController.
 */
package bravoro.media.player;

import android.app.Activity;
import android.view.KeyEvent;

public class KeyRelayActivity extends Activity {
	KeyEvent.Callback keyCallback;
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A true result from the callback means it consumed the event, and the superclass never
		// sees it.
		if (this.keyCallback == null || !this.keyCallback.onKeyDown(keyCode, event)) {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if (this.keyCallback == null || !this.keyCallback.onKeyLongPress(keyCode, event)) {
			return super.onKeyLongPress(keyCode, event);
		}
		return true;
	}
	
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		if (this.keyCallback == null || !this.keyCallback.onKeyMultiple(keyCode, repeatCount, event)) {
			return super.onKeyMultiple(keyCode, repeatCount, event);
		}
		return true;
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (this.keyCallback == null || !this.keyCallback.onKeyUp(keyCode, event)) {
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}
}
