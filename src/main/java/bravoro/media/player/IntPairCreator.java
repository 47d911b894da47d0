package bravoro.media.player;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds an IntPair from a parcel by reading two ints and passing them to its constructor in
 * read order.
 */
final class IntPairCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel parcel) {
		int first = parcel.readInt();
		int second = parcel.readInt();
		return new IntPair(first, second);
	}

	public final Object[] newArray(int size) {
		return new IntPair[size];
	}
}
