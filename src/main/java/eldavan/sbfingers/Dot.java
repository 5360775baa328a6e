/*
 * Draws one light-gray 3-pixel point at the fixed track position given at construction, ignoring
 * the position passed to run.
 */
package eldavan.sbfingers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import eldavan.kit.KPlug;
import eldavan.kit.KUtil;

public class Dot implements KPlug {
	/**
	 * One Paint is shared by every Dot, and the static block sets its width once.
	 */
	final static Paint gray = KUtil.newPaint(Color.LTGRAY);
	int tx, ty;
    SBActivity activity;

    Dot(int x, int y, SBActivity act) {
		activity = act;
		tx = x;
		ty = y;
	}
	
	public void run(float x, float y, double dir, Canvas canvas) {
		canvas.drawPoint(tx, ty, gray);
	}

	static {
		gray.setStrokeWidth(3);
	}
}
