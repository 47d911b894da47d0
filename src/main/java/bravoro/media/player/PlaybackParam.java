/*
 * Models one playlist programme: a title and a link that DefaultListParser turns into the list of
 * media URLs played in order. Only the title and link go into a parcel, so entries are absent
 * after unparcelling until loadEntries runs again.
 */
package bravoro.media.player;

import android.os.Parcel;
import android.os.Parcelable;

import bravoro.parser.DefaultListParser;
import bravoro.parser.ListParser;
import bravoro.update.ErrorReporter;

import java.util.List;

public class PlaybackParam implements Parcelable {
	private final String title;
	private final String link;
	private List entries;
	private final ListParser loader = new DefaultListParser();
	
	public PlaybackParam(String title, String link) {
		this.title = title;
		this.link = link;
	}
	public final String getTitle() {
		return title;
	}
	
	public final List getEntries() {
		return entries;
	}
	
	public final void loadEntries() {
		try {
			this.entries = this.loader.parse(this.link);
			// An empty or failed parse asks the running activity to move on, so callers then see
			// null or empty entries.
			if (this.entries == null || this.entries.size() == 0) {
				VideoActivity.getInstance().playNext();
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
			VideoActivity.getInstance().playNext();
		}
	}
	public static final Parcelable.Creator CREATOR = new PlaybackParamCreator();
	
	public int describeContents() {
		return 0;
	}
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.title);
		dest.writeString(this.link);
	}
}
