/*
 * Recreates a PlaybackParam from its parcelled title and link, read in the order writeToParcel
 * writes them; entries are left unloaded.
 */
package bravoro.media.player;

import android.os.Parcel;
import android.os.Parcelable;

final class PlaybackParamCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel parcel) {
		String title = parcel.readString();
		String link = parcel.readString();
		return new PlaybackParam(title, link);
	}

	public final Object[] newArray(int size) {
		return new PlaybackParam[size];
	}
}
