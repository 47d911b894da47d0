/*
 * Carries two ints through a Parcel as two consecutive ints, first then second, so anything
 * reading them back must use that order.
 */
package bravoro.media.player;

import android.os.Parcel;
import android.os.Parcelable;

public class IntPair implements Parcelable {
	final int first;
	final int second;

	public IntPair(int first, int second) {
		this.first = first;
		this.second = second;
	}

	public static final Parcelable.Creator CREATOR = new IntPairCreator();

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.first);
		dest.writeInt(this.second);
	}
}
