/*
 * Keeps an ordered list of programmes with a current index that wraps from the last item back to
 * the first. current() loads the selected programme's entries before returning it, while advance()
 * only moves the index. In a parcel it is the typed item list followed by the index.
 */
package bravoro.media.player;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Playlist implements Parcelable {
	private final List items;
	private int index;

	public Playlist(List items, int index) {
		this.items = items;
		this.index = index;
	}

	public final int getSize() {
		return this.items.size();
	}

	public final PlaybackParam current() {
		if (this.items.isEmpty()) {
			return null;
		}
		PlaybackParam param = (PlaybackParam)this.items.get(this.index);
		param.loadEntries();
		return param;
	}

	public final String peekNextTitle() {
		// With 3 items at index 2, (2+1)%3 gives 0, so the first programme's title is returned.
		int next = (index + 1) % this.items.size();
		return ((PlaybackParam)this.items.get(next)).getTitle();
	}

	public final PlaybackParam advance() {
		if (this.items.isEmpty()) {
			return null;
		}
		this.index = ((this.index + 1) % this.items.size());
		return (PlaybackParam) this.items.get(this.index);
	}

	public int describeContents() {
		return 0;
	}
	public final int getIndex() {
		return this.index;
	}
	
	public static final Parcelable.Creator CREATOR = new PlaylistCreator();
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(this.items);
		dest.writeInt(this.index);
	}
}
