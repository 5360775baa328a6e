/*
 * Draws a tree made of a rod and three stacked triangles at a fixed world position. On each draw
 * while the board is alive, it reports a hit when the board's tip lies inside a box around the
 * tree.
 */
package eldavan.sbfingers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import eldavan.kit.KOffset;
import eldavan.kit.KPlug;
import eldavan.kit.KPlugSocket;
import eldavan.kit.KRod;
import eldavan.kit.KTriangle;
import eldavan.kit.KUtil;

public class Tree implements KPlug {

	int tx, ty;
	SBActivity activity;

	KPlugSocket root;

	static final Paint green = KUtil.newPaint(Color.GREEN),
		brown = KUtil.newPaint(Color.GREEN);
	static {
		brown.setStrokeWidth(5);
		green.setStyle(Paint.Style.FILL);
	}

	Tree(int x, int y, SBActivity act) {
		activity = act;
		tx = x;
		ty = y;

		KPlugSocket stem = new KRod(10, 0, brown),
				tri1 = new KTriangle(40, 40, 0, green),
				tri2 = new KTriangle(30, 30, 0, green);

		KPlug tri3 = new KTriangle(20, 20, 0, green);

		stem.plugIn(tri1);
		tri1.plugIn(tri2);
		tri2.plugIn(tri3);

		root = new KOffset(x, y);
		root.plugIn(stem);

		int color = act.getResources().getColor(R.color.tree_brown);

		// brown is static, so every new Tree resets the shared colour to the same resource value.
		brown.setColor(color);
	}

	@Override
	public void run(float x, float y, double rotation, Canvas canvas) {
		// The rotation argument is ignored; the tree is always drawn at -π/2.
		root.run(x, y, -Math.PI/2, canvas);

		if (!activity.track.board.died) {
			Board.Tip tip = activity.track.board.tip;
			// The box is open: for ty 100 and tx 60, the tip needs y strictly between 70 and 105
			// and x strictly between 40 and 80.
			if (tip.y > ty-30 && tip.y < ty + 5)
				if (tip.x > tx-20 && tip.x < tx+20)
			        activity.treeHit();
		}
	}
}
