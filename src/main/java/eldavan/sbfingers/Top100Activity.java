/*
 * Shows one track's global list on a scrolling plate. onCreate uses the cached list when there is
 * one and it isn't old; otherwise it fetches and lets the fetch's callback call show(). show()
 * lays out a title and one HighscoreRow per entry, 20 units apart, on a plate 500 units wide. It
 * then gives the plate a minimum height in pixels so the ScrollView can scroll all of it.
 */
package eldavan.sbfingers;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ScrollView;

import java.util.Vector;

import eldavan.kit.KOffset;
import eldavan.kit.KPlate;
import eldavan.kit.KPlugSocket;
import eldavan.kit.KText;
import eldavan.kit.KUtil;

/**
 * The shown track's global times, up to 100, in a scrolling list.
 */
public class Top100Activity extends Activity {

	Tracks.TrackInfo trackInfo;
	KPlate plate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		trackInfo = Tracks.get(getIntent().getIntExtra("track", 0));
		GlobalHighscore highscore = GlobalHighscore.instance(getApplicationContext());
		// With no list or an old one, show() waits for the fetch and runs from its callback.
		if (highscore.getHighscore(trackInfo.trackId) == null || highscore.isOld(trackInfo.trackId)) {
			highscore.fetchHighscore(trackInfo.trackId, new Runnable() {
				@Override
				public void run() {
					show();
				}
			});
		} else {
			show();
		}
	}

	void show() {
		Vector<GlobalHighscore.Entry> entries =
				GlobalHighscore.instance(getApplicationContext()).getHighscore(trackInfo.trackId);
		// 50 units for the title plus 20 per row: two entries give 90, as HighscoreTest checks.
		int height = 50 + entries.size() * 20;
		plate = new KPlate(this, null, 500, height, KUtil.newPaint(Color.WHITE), false);

		KPlugSocket titleOffs = new KOffset(10, 20);
		KText title = new KText(trackInfo.name + " Global Top 100", 18, HighscoreRow.normalP);
		title.setCenter(false);
		titleOffs.plugIn(title);
		plate.plugIn(titleOffs);
		for (int i = 0; i < entries.size(); i++) {
			KPlugSocket offs = new KOffset(10, 50 + i * 20);
			offs.plugIn(new HighscoreRow(this, i + 1, entries.get(i), false));
			plate.plugIn(offs);
		}

		// The plate scales to its width, so its height follows from the screen's width.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		// Example: 90 units on a 720-pixel-wide screen need 720 * 90 / 500 = 129 pixels, the
		// fraction dropped by integer division.
		plate.setMinimumHeight(width * height / 500);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(plate);
		setContentView(scroll);
	}
}
