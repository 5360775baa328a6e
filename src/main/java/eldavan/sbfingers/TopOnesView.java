package eldavan.sbfingers;

import android.content.Context;

import java.util.Vector;

import eldavan.kit.KOffset;
import eldavan.kit.KPlate;
import eldavan.kit.KPlugSocket;

/**
 * The start screen's best global times of the shown track.
 */
public class TopOnesView extends KPlate {

	static final int ROWS = 3;

	Tracks.TrackInfo trackInfo;
	boolean topsFetched = false;

	TopOnesView(Context context) {
		super(context, null, 500, 20 * ROWS + 10, null, false);
	}

	/**
	 * Shows the track's first rows; the tops are fetched once, when none are there yet.
	 */
	void setTrack(Tracks.TrackInfo info) {
		trackInfo = info;
		clear();
		GlobalHighscore highscore = GlobalHighscore.instance(getContext().getApplicationContext());
		Vector<GlobalHighscore.Entry> entries = highscore.getTops(info.trackId);
		if (entries == null && !topsFetched) {
			topsFetched = true;
			highscore.fetchTops(new Runnable() {
				@Override
				public void run() {
					setTrack(trackInfo);
				}
			});
		}
		for (int i = 0; entries != null && i < entries.size() && i < ROWS; i++) {
			KPlugSocket offs = new KOffset(10, 20 + i * 20);
			offs.plugIn(new HighscoreRow(getContext(), i + 1, entries.get(i), false));
			plugIn(offs);
		}
		invalidate();
	}
}
