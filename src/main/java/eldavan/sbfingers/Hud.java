/*
 * Draws the race overlay onto the game canvas: a translucent rounded panel with the race time, the
 * board speed, and a small track map marked with the board's position. The time turns red on a
 * penalty and when the race is finished. On each run call after a penalty, it turns back to green
 * once half a second has passed.
 */
package eldavan.sbfingers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Locale;

import eldavan.kit.KPlug;
import eldavan.kit.KUtil;

public class Hud implements KPlug {
	
	final static int MAP_HEIGHT = 320;
	final static int MAP_WIDTH = 80;
	final static int MAP_OFFY = 70;
	
	SBActivity sbActivity;
	
	Paint bgP = new Paint();
	Paint boardP = KUtil.newPaint(Color.RED);
	Paint textP = KUtil.newPaint(Color.GREEN);
	Paint timeP = KUtil.newPaint(Color.GREEN);
	Paint textHP = KUtil.newPaint(Color.BLUE);
	RectF rect = new RectF(0, 0, 100, 400);
	
	Bitmap trackMap;
	Track track;
	long penaltyTime;
	
	Hud(SBActivity act, int trackId) {
		sbActivity = act;
		bgP.setColor(0x88888888);
		textHP.setTextSize(10f);
		
		textP.setTextSize(20f);
		timeP.setTextSize(20f);
		
		trackMap = Track.asBitmap(act, MAP_WIDTH, MAP_HEIGHT, trackId);
	}
	
	@Override
	public void run(float x, float y, double ar, Canvas canvas) {
		canvas.drawRoundRect(rect, 20, 20, bgP);
	
		if (sbActivity.finished) {
			timeP.setColor(Color.RED);
		} else if (penaltyTime > 0) {
			// A penaltyTime of 0 means no pending penalty, so the green reset happens once per
			// penalty call.
			if (System.currentTimeMillis() > penaltyTime + 500) {
				timeP.setColor(Color.GREEN);
				penaltyTime = 0;
			}
		}
		
		
		canvas.drawText("Time", 10, 16, textHP);
		canvas.drawText(timeStr(sbActivity.time), 8, 35, timeP);
		
		canvas.drawText("Speed", 10, 47, textHP);
		canvas.drawText(String.format(Locale.US, "%.2f", track.board.speed) , 8, 66, textP);
		
		// draw the map
		canvas.drawBitmap(trackMap, 10, MAP_OFFY, null);
		// The board position is divided by 20, taken as a fraction of the track size and scaled to
		// map pixels: when board.x / 20 is half of track.width, bx is 40 and the dot lands
		// mid-map.
		float bx = (track.board.x / 20) / track.width * MAP_WIDTH;
		float by = (track.board.y / 20) / track.height * MAP_HEIGHT;
		canvas.drawCircle(10+bx, MAP_OFFY+by, 2, boardP);
	}
	
	void penalty(int penalty) {
		sbActivity.time += penalty;
		timeP.setColor(Color.RED);
		penaltyTime = System.currentTimeMillis();
	}
	void resetTimeColor() {
		timeP.setColor(Color.GREEN);
	}
	
	/**
	 * Splits milliseconds into minutes, seconds and milliseconds: 83456 gives 1, 23 and 456,
	 * formatted as 01:23:456.
	 */
	static String timeStr(int time) {
		int min = time / 60000;
		time -= min * 60000;
		int sec = time / 1000;
		time -= sec * 1000;
		
		return String.format("%02d:%02d:%03d", min, sec, time);
	}
	
}
