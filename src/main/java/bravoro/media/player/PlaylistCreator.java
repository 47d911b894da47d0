/*
 * Reads the typed programme list and then the index, matching the order in Playlist.writeToParcel,
 * and rebuilds the Playlist.
 */
package bravoro.media.player;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

final class PlaylistCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel parcel) {
		ArrayList items = new ArrayList();
		parcel.readTypedList(items, PlaybackParam.CREATOR);
		int index = parcel.readInt();
		return new Playlist(items, index);
	}

	public final Object[] newArray(int size) {
		return new Playlist[size];
	}
}
