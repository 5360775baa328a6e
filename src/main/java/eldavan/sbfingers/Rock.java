/*
 * A rock obstacle drawn each frame as the upper half of a 40 by 80 ellipse centred on its
 * position. Whenever a live board's tip is inside its hit box, it calls treeHit on the activity.
 */
package eldavan.sbfingers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import eldavan.kit.KPlug;
import eldavan.kit.KUtil;

public class Rock implements KPlug {
	SBActivity activity; 
	static final Paint gray = KUtil.newPaint(Color.GRAY);
	static {
		gray.setStyle(Paint.Style.FILL);
	}
	RectF rect;
	int tx;
	int ty;

	
	Rock(int x, int y, SBActivity act) {
		activity = act;
		tx = x;
		ty = y;
		rect = new RectF(x - 20, y - 40f, x + 20, y + 40f);
	}
	
	@Override
	public void run(float x, float y, double ar, Canvas canvas) {
		canvas.drawArc(rect, 180, 180, false, gray);
		
		
		if (!activity.track.board.died) {
			Board.Tip tip = activity.track.board.tip;
			// The hit box is 40 wide around tx and runs from 30 above ty to 5 below it.
			if (tip.y > ty-30 && tip.y < ty+5 && tip.x > tx-20 && tip.x < tx+20) {
				activity.treeHit();
			}
		}
	}
}
