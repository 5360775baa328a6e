/*
 * Builds a green start line as a small plug tree, a rod with a "START" label on its own offset,
 * and draws it through one root offset placed at (x - 160, y).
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

/**
 * The start line, drawn like the finish line but never judged.
 */
public class Start implements KPlug {
	final Paint green = KUtil.newPaint(Color.rgb(0, 128, 0));
	KPlugSocket root;

	Start(int x, int y) {
		green.setStrokeWidth(2.0f);
		KPlug line = new KRod(320, 90, green);
		KPlugSocket textOffs = new KOffset(160, -40);
		KPlug text = new KText("START", 60, green);
		textOffs.plugIn(text);
		// The root sits 160 units left of x, and the label's offset is 160 from the root, so the
		// label lands at x.
		root = new KOffset(x-160, y);
		root.plugIn(line);
		root.plugIn(textOffs);
	}

	/**
	 * The caller's dir is replaced by -π/2, so the line's turn doesn't depend on the socket that
	 * runs it.
	 */
	public void run(float x, float y, double dir, Canvas canvas) {
		root.run(x, y, -Math.PI/2, canvas);
	}
}
