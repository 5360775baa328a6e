/*
 * Races the first track, chamonix, from the start screen with the heartbeat stopped, so each test
 * runs beats itself and draws the plate to let the judges act. It covers steering to the finish
 * and how gates pass or fail. It also covers crashes on trees and rocks followed by replay and
 * continue, the local best five, and sounds and HUD side following the start screen's check boxes.
 */
package eldavan.sbfingers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import eldavan.kit.KPlug;

@RunWith(RobolectricTestRunner.class)
public class RaceTest extends Fixture {

	SBActivity sb;

	@Before
	public void play() {
		sb = race(Robolectric.setupActivity(MainActivity.class));
	}

	/**
	 * Turns plate units into a screen touch: the plate is 320 units wide, so units scale by
	 * width/320, and y is taken from the view port's top, which steer() adds back.
	 */
	void touch(float x, float y) {
		float sx = sb.plate.getWidth() / 320f;
		sb.plate.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(),
				MotionEvent.ACTION_DOWN, x * sx, (y - sb.viewY) * sx, 0));
	}

	@Test
	public void raceSteeredToTheFinishShowsAndKeepsTheTime() {
		Board board = sb.track.board;
		// Aiming 200 units below the board starts the race; beats() stops before 2000 once the
		// race is finished.
		touch(board.x, board.y + 200);
		assertTrue(sb.running);
		beats(sb, 2000);

		assertTrue(sb.finished);
		assertFalse(board.died);
		assertTrue(sb.time > 0);
		assertTrue(sb.feedback.isShown());
		// Each of the track's 11 gates was judged, and passed.
		assertEquals(11, shadowOf(sb.soundMngr.pool).getResourcePlaybacks(R.raw.gate_ok).size());
		// The finish stores the race time locally as the only entry.
		Vector<GlobalHighscore.Entry> local = LocalHighscore.instance(sb).getHighscore("chamonix");
		assertEquals(1, local.size());
		assertEquals(sb.time, local.get(0).time);
	}

	@Test
	public void gatesPassOrFailOnceWithAPenalty() {
		Board board = sb.track.board;
		// {gate, board x, board y, penalty}, the gate at (100, 200)
		Object[][] cases = {
				{ Gate.Pass.EAST, 100, 201, 0 }, { Gate.Pass.EAST, 99, 201, 15000 },
				{ Gate.Pass.WEST, 100, 201, 0 }, { Gate.Pass.WEST, 101, 201, 15000 },
				{ Gate.Pass.NORTH, 105, 190, 0 }, { Gate.Pass.NORTH, 105, 210, 15000 },
				{ Gate.Pass.NORTH, 200, 701, 15000 }, { Gate.Pass.SOUTH, 105, 210, 0 },
				{ Gate.Pass.SOUTH, 105, 190, 15000 }, { Gate.Pass.SOUTH, 200, 701, 15000 } };
		// Each case builds a gate at (100, 200) and sets the board; EAST passes at x 100 and fails
		// at 99, WEST the other way, NORTH and SOUTH on opposite sides of y 200, and both fail at
		// (200, 701).
		for (Object[] c : cases) {
			Gate gate = new Gate(100, 200, (Gate.Pass) c[0], sb.track, sb);
			board.x = (Integer) c[1];
			board.y = (Integer) c[2];
			sb.time = 0;
			// Two runs at one spot: the gate is judged once, so a miss costs 15000 only once.
			gate.run(0, 0, 0, new Canvas());
			gate.run(0, 0, 0, new Canvas());
			assertEquals(c[0] + " at " + c[1] + "," + c[2], c[3], sb.time);
		}
		// A WEST gate is judged only once the board is past its row.
		Gate west = new Gate(100, 200, Gate.Pass.WEST, sb.track, sb);
		sb.time = 0;
		board.y = 200;
		// At y 200, on the gate's row, x 100 is not judged; the later run from (200, 201) is the
		// first judgement and fails.
		west.run(0, 0, 0, new Canvas());
		board.x = 200;
		board.y = 201;
		west.run(0, 0, 0, new Canvas());
		assertEquals(15000, sb.time);
	}

	@Test
	public void treesAndRocksCrashAndRecordNothingThenReplayAndContinue() {
		Board board = sb.track.board;
		KPlug[] obstacles = { new Tree(100, 300, sb), new Rock(100, 300, sb) };
		for (KPlug obstacle : obstacles) {
			sb.running = true;
			sb.time = 5000;
			// A tip at (121, 290) clears the obstacle at (100, 300) and one at 119 hits it.
			sb.track.board.tip.x = 121;
			sb.track.board.tip.y = 290;
			obstacle.run(0, 0, 0, new Canvas());
			assertFalse(sb.track.board.died);
			sb.track.board.tip.x = 119;
			obstacle.run(0, 0, 0, new Canvas());
			// end() posts the result view, so the looper must run before it shows.
			settle();
			assertTrue(sb.track.board.died);
			assertTrue(sb.feedback.isShown());
			// A crash records no local time.
			assertTrue(LocalHighscore.instance(sb).getHighscore("chamonix").isEmpty());
			sb.hudPlate.draw(new Canvas());
			// After a crash the HUD time is red; replay turns it back to green.
			assertEquals(Color.RED, sb.hud.timeP.getColor());

			// Replay removes the result view, resets the state and puts the board back at its
			// start.
			button(0).performClick();
			assertNull(sb.feedback.getParent());
			assertFalse(sb.finished || sb.running || sb.track.board.died);
			assertEquals(0, sb.time);
			assertEquals(board.y, sb.track.board.y, 0);
			assertEquals(Color.GREEN, sb.hud.timeP.getColor());
		}
		// Crash once more, then Continue finishes the race screen.
		sb.treeHit();
		settle();
		button(1).performClick();
		assertTrue(sb.isFinishing());
	}

	/**
	 * The result view's second child holds its buttons, Replay first and Continue second.
	 */
	View button(int i) {
		return ((ViewGroup) sb.feedback.getChildAt(1)).getChildAt(i);
	}

	@Test
	public void localBestsKeepTheBestFiveInOrder() {
		LocalHighscore local = LocalHighscore.instance(sb);
		// Each time's place after it's added, -1 when it misses the best five; the second 45000
		// goes after the first, at 3.
		int[] times = { 50000, 40000, 60000, 30000, 70000, 45000, 80000, 45000 };
		int[] places = { 0, 0, 2, 0, 4, 2, -1, 3 };
		for (int i = 0; i < times.length; i++) {
			GlobalHighscore.Entry entry = new GlobalHighscore.Entry(times[i], "Ann B:" + i, "CH", "2026-12-17");
			assertEquals(places[i], local.assimilate("oslo", entry));
		}
		// A new singleton reads the list back from storage, so the names with a space and a colon
		// must survive saving.
		ReflectionHelpers.setStaticField(LocalHighscore.class, "instance", null);
		Vector<GlobalHighscore.Entry> kept = LocalHighscore.instance(sb).getHighscore("oslo");
		int[] best = { 30000, 40000, 45000, 45000, 50000 };
		String[] names = { "Ann B:3", "Ann B:1", "Ann B:5", "Ann B:7", "Ann B:0" };
		for (int i = 0; i < best.length; i++) {
			assertEquals(best[i], kept.get(i).time);
			assertEquals(names[i], kept.get(i).name);
		}
		assertEquals(5, kept.size());
	}

	@Test
	public void soundsFollowTheChoiceAndEndWithTheRace() {
		ShadowSoundPool pool = shadowOf(sb.soundMngr.pool);
		touch(sb.track.board.x, sb.track.board.y + 200);
		beats(sb, 10);
		assertTrue(pool.wasResourcePlayed(R.raw.wind));
		sb.soundMngr.playGateOkSound();
		assertTrue(pool.wasResourcePlayed(R.raw.gate_ok));
		sb.treeHit();
		pool.clearPlayed();
		// After the crash the race is finished, so gate and wind sounds stay silent even when
		// asked for.
		sb.soundMngr.playGateFailSound();
		sb.soundMngr.playWindSound(10);
		assertFalse(pool.wasResourcePlayed(R.raw.gate_fail) || pool.wasResourcePlayed(R.raw.wind));

		// With sounds off and the HUD on the right, the race gets no SoundPool and right gravity
		// for its HUD.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((CheckBox) main.findViewById(R.id.mainSoundsCheck)).setChecked(false);
		((CheckBox) main.findViewById(R.id.mainHudRightCheck)).setChecked(true);
		SBActivity quiet = race(main);
		assertNull(quiet.soundMngr.pool);
		assertEquals(Gravity.RIGHT, ((FrameLayout.LayoutParams) quiet.hudPlate.getLayoutParams()).gravity);
	}
}
