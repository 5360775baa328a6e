/*
 * A slalom gate drawn as a blue pole with a triangle flag at (gx, gy). Each run first draws it and
 * removes any expired penalty label. While the gate is OPEN, run tests the board position against
 * its Pass rule and settles it exactly once. Passing turns the flag green and plays the ok sound.
 * Failing turns it red, plays the fail sound, shows "+ 0:15" for about 500 ms and adds a 15000 ms
 * penalty to the HUD.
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
import eldavan.kit.KTriangle;
import eldavan.kit.KUtil;

public class Gate implements KPlug {
	static final String TAG = "Gate";
	static final Paint blue = KUtil.newPaint(Color.BLUE);
	static final Paint red = KUtil.newPaint(Color.RED);
	static final Paint green = KUtil.newPaint(Color.GREEN);
	KPlugSocket root, failOffs;
    long failTime;
	int gx, gy;
	Pass pass;
	State state = State.OPEN;
	Track track;
	/**
	 * Each gate has its own flag Paint copied from blue, so recolouring one flag leaves the shared
	 * static paints and other gates untouched.
	 */
	Paint flagP = new Paint();
    SBActivity activity;

    private static enum State {
		OPEN, PASSED, FAILED
	}
	
	public static enum Pass {
		NORTH, EAST, SOUTH, WEST
	}

    Gate(int x, int y, Pass pass, Track track, SBActivity act) {
		this.pass = pass;
		this.track = track;
		gx = x;
		gy = y;
		activity = act;
		flagP.set(blue);
		KPlugSocket rod = new KRod(80, 0, blue);
		KPlug flag = new KTriangle(20, 7, flagDegree(), flagP);
		rod.plugIn(flag);
		root = new KOffset(x, y);
		root.plugIn(rod);
	}

	@Override
	public void run(float x, float y, double dir, Canvas canvas) {
		root.run(x, y, -Math.PI/2, canvas);

        // The expiry check runs before the state test, so the label is removed even though the
        // gate is already FAILED.
        if (failOffs != null && System.currentTimeMillis() > failTime+500) {
            root.plugOut(failOffs);
            failOffs = null;
        }

		if (state != State.OPEN) return;

		switch (pass) {
		// The board must come within 10 px of gx once y passes gy-250: at or above gy it passes,
		// below it fails. With gy 1000, reaching x within range at y 900 passes, at 1010 fails.
		// Never getting close fails once y exceeds gy+500.
		case NORTH:
			if (track.board.y > gy-250 && Math.abs(track.board.x - gx) < 10.0f) {
				if (track.board.y <= gy) {
					passed();
				} else {
					failed();
				}
			} else if (track.board.y > gy+500) {
				failed();
			}
			break;
		// Only a board within 10 px of gx while y is between gy-200 and gy+250 is judged: at or
		// below gy it passes, above it fails. Otherwise it fails past gy+500.
		case SOUTH:
			if (track.board.y > gy-200 && track.board.y < gy+250 && Math.abs(track.board.x - gx) < 10.0f) {
				if (track.board.y >= gy) {
					passed();
				} else {
					failed();
				}
			} else if (track.board.y > gy+500) {
				failed();
			}
			break;
		// West and east gates are settled as soon as the board's y passes gy, by which side of gx
		// the board is on.
		case WEST:
			if (track.board.y > gy) {
				if (track.board.x <= gx) {
					passed();
				} else {
					failed();
				}
			}
			break;
		case EAST:
			if (track.board.y > gy) {
				if (track.board.x >= gx) {
					passed();
				} else {
					failed();
				}
			}
			break;
		}
	}

	private void passed() {
		activity.soundMngr.playGateOkSound();
		state = State.PASSED;
		flagP.set(green);
	}

	private void failed() {
		activity.soundMngr.playGateFailSound();
		state = State.FAILED;
		flagP.set(red);
        failOffs = new KOffset(0, -120);
        KPlug text = new KText("+ 0:15", 20, red);
        failOffs.plugIn(text);
        root.plugIn(failOffs);
        failTime = System.currentTimeMillis();
        activity.hud.penalty(15000);
	}

	/**
	 * Flag angle in degrees for each pass direction, read once when the flag triangle is built.
	 */
	private int flagDegree() {
		int res = 0;
		switch (pass) {
		case NORTH:
			res = 10;
			break;
		case SOUTH:
			res = 190;
			break;
		case WEST:
			res = 260;
			break;
		case EAST:
			res = 80;
			break;
		}
		return res;
	}

    static {
        blue.setStrokeWidth(2);
    }
}
