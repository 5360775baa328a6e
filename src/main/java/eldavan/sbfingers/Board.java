/*
 * Tracks the player's board position, heading and speed, and draws it as a rod with a circle under
 * it and one on top. step advances the physics once per call. It reads the track size and the
 * running and finished flags from the activity, and feeds the wind sound. run only draws at the
 * board's own fields. die freezes it in red.
 */
package eldavan.sbfingers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import eldavan.kit.KCircle;
import eldavan.kit.KPlug;
import eldavan.kit.KPlugSocket;
import eldavan.kit.KRod;
import eldavan.kit.KUtil;

public class Board implements KPlug {
	static final String TAG = "Board";
	final Paint board = KUtil.newPaint(Color.GREEN), bg = KUtil.newPaint(Color.GREEN), fg = KUtil.newPaint(Color.YELLOW);
	float x, y;
    /**
     * dir is in radians, and PI/2 points along +y, so the board starts heading down the track;
     * speed is in pixels per step.
     */
    double dir = Math.PI/2, speed = 0.0;
	boolean died = false;
	KPlugSocket rod;
	KPlug bgCir, fgCir;
	Tip tip = new Tip();
	SBActivity sbActivity;

    Board(int x, int y, SBActivity act) {
        this.x = x;
        this.y = y;
        this.sbActivity = act;
        board.setStrokeWidth(40.0f);
        bg.setStyle(Style.FILL);
        fg.setStyle(Style.FILL);
        rod = new KRod(80, 0, board);
        bgCir = new KCircle(20, bg);
        fgCir = new KCircle(10, fg);
        rod.plugIn(bgCir);
        rod.plugIn(fgCir);
        rod.plugIn(tip);
    }

	/**
	 * Recolours the rod and the background circle; from then on each step holds speed at 0.
	 */
	void die() {
		board.setColor(Color.RED);
		bg.setColor(Color.RED);
		died = true;
	}

	public void step() {
        // Past track.height*20 the board is frozen: no speed change, no wind sound, no movement.
        if (y > sbActivity.track.height*20) return; // reached the end

        if (died) {
            speed = 0;
        } else if (sbActivity.running) {
            // Speed loses 2% per step and gains 0.3*sin(dir). Heading straight down from rest, it
            // goes 0.3, then 0.594, and settles near 0.3/0.02 = 15. Uphill headings can't make it
            // negative.
            speed *= 0.98;
            speed += Math.sin(dir)*0.3;
            if (speed < 0.0) speed = 0.0;
        }

        // Speed is truncated to an int for the wind sound level.
        if (!sbActivity.finished) sbActivity.soundMngr.playWindSound((int)speed);

        double dx = Math.cos(dir)*speed;
        double dy = Math.sin(dir)*speed;

        x += dx;
        y += dy;

        // border checks
        if (x > sbActivity.track.width*20) {
            x = sbActivity.track.width*20;
        } else if (x < 0.0f) {
            x = 0.0f;
        }
	}

	/**
	 * The arguments are ignored. Call order sets the layering: the background circle under the
	 * rod, the foreground circle over it.
	 */
	public void run(float x, float y, double dir, Canvas canvas) {
		bgCir.run(this.x, this.y, 0.0, canvas);
		rod.run(this.x, this.y, this.dir, canvas);
		fgCir.run(this.x, this.y, 0.0, canvas);
	}

	class Tip implements KPlug {
		float x, y;
		/**
		 * Tip only remembers the coordinates it was last run at.
		 */
		public void run(float x, float y, double dir, Canvas canvas) {
			this.x = x;
			this.y = y;
		}
	}
}
