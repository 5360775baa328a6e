/*
 * Draws a red finish line with the word FINISH placed above it, centred on the given x. Because
 * the check sits inside run, it calls the activity's finished once the board's y passes the line,
 * and only while the activity is not yet marked finished.
 */
package eldavan.sbfingers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import eldavan.kit.KOffset;
import eldavan.kit.KPlug;
import eldavan.kit.KPlugSocket;
import eldavan.kit.KRod;
import eldavan.kit.KText;
import eldavan.kit.KUtil;

public class Finish implements KPlug {
	final Paint red = KUtil.newPaint(Color.RED);
    int fy;
	KPlugSocket root;
    SBActivity sbActivity;

    Finish(int x, int y, SBActivity act) {
        sbActivity = act;
        fy = y;
        red.setStrokeWidth(2.0f);
        KPlug line = new KRod(320, 90, red);
        KPlugSocket textOffs = new KOffset(160, -40);
        KPlug text = new KText("FINISH", 60, red);
        textOffs.plugIn(text);
        root = new KOffset(x-160, y);
        root.plugIn(line);
        root.plugIn(textOffs);
	}
	
	public void run(float x, float y, double dir, Canvas canvas) {
		root.run(x, y, -Math.PI/2, canvas);
        // The check happens only when the finish is drawn. The finished flag keeps finished() from
        // being called again on later frames.
        if (!sbActivity.finished && sbActivity.track.board.y > fy) {
            sbActivity.finished();
        }
	}
}
