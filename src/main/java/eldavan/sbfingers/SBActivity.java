package eldavan.sbfingers;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import eldavan.kit.KHeartBeat;
import eldavan.kit.KPlate;
import eldavan.kit.KUtil;

/**
 * The race screen: the track's plate follows the board down, a heartbeat steps the board and
 * counts the time, and the finger steers.
 */
public class SBActivity extends Activity implements KHeartBeat.Listener {

	/** Rows plugged in ahead of the board, more than a portrait screen shows. */
	static final int ROWS_AHEAD = 40;
	/** Rows kept behind the board, so that gates judge up to 500 units past them. */
	static final int ROWS_BEHIND = 30;
	/** The board's distance from the top of the screen. */
	static final int VIEW_OFFY = 100;

	Tracks.TrackInfo trackInfo;
	Track track;
	boolean running, finished;
	SoundMngr soundMngr;
	Hud hud;
	int time;

	KHeartBeat beat;
	KPlate plate, hudPlate;
	FrameLayout frame;
	FeedbackView feedback;
	int viewY;
	Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		trackInfo = Tracks.get(getIntent().getIntExtra("track", 0));
		soundMngr = new SoundMngr(this, getIntent().getBooleanExtra("sounds", true));
		GlobalHighscore.instance(getApplicationContext()).fetchHighscore(trackInfo.trackId, null);

		beat = new KHeartBeat();
		frame = new FrameLayout(this);
		plate = new KPlate(this, beat, 320, 480, KUtil.newPaint(Color.WHITE), false);
		plate.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				steer(plate.virtualX(event.getX()), plate.virtualY(event.getY()) + viewY);
				return true;
			}
		});
		frame.addView(plate);

		hud = new Hud(this, trackInfo.mapId);
		hudPlate = new KPlate(this, beat, 100, 400, null, false);
		hudPlate.plugIn(hud);
		int hudGravity = getIntent().getBooleanExtra("hud_right", false) ? Gravity.RIGHT : Gravity.LEFT;
		int hudWidth = getWindowManager().getDefaultDisplay().getWidth() / 3;
		frame.addView(hudPlate, new FrameLayout.LayoutParams(hudWidth,
				FrameLayout.LayoutParams.MATCH_PARENT, hudGravity));
		setContentView(frame);

		beat.addListener(this);
		startRace();
	}

	/**
	 * Puts a fresh copy of the track on the plate, with the board at its start.
	 */
	synchronized void startRace() {
		track = new Track(this, trackInfo.mapId);
		hud.track = track;
		hud.resetTimeColor();
		time = 0;
		running = false;
		finished = false;
		plate.clear();
		plate.plugIn(track.board);
		follow();
	}

	@Override
	public void onResume() {
		super.onResume();
		beat.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		beat.stop();
		soundMngr.playWindSound(0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		soundMngr.release();
	}

	@Override
	public synchronized void onBeat() {
		track.board.step();
		if (running && !finished)
			time += 50;
		follow();
	}

	/**
	 * Plugs in the rows ahead of the board, takes out those far behind it, and moves the view port.
	 */
	void follow() {
		int row = (int) track.board.y / 20;
		track.attachToPlate(plate, row + ROWS_AHEAD);
		track.deattachFromPlate(plate, row - ROWS_BEHIND);
		viewY = (int) track.board.y - VIEW_OFFY;
		plate.setViewPort(0, viewY);
	}

	/**
	 * Points the board toward (x, y) in plate units; the first touch starts the race.
	 */
	void steer(float x, float y) {
		track.board.dir = Math.atan2(y - track.board.y, x - track.board.x);
		running = true;
	}

	/**
	 * Called by Finish: the time stands and the result shows.
	 */
	void finished() {
		end(time);
	}

	/**
	 * Called by Tree and Rock: the board crashes and the result shows with no time.
	 */
	void treeHit() {
		if (finished)
			return;
		track.board.die();
		end(0);
	}

	/**
	 * Ends the race and shows its result, posted because the judges call from within the plate's
	 * drawing.
	 */
	void end(final int raceTime) {
		finished = true;
		soundMngr.playWindSound(0);
		handler.post(new Runnable() {
			@Override
			public void run() {
				feedback = new FeedbackView(SBActivity.this, beat, trackInfo, raceTime);
				frame.addView(feedback);
			}
		});
	}

	/**
	 * Replay: the same track again from its start.
	 */
	void restart() {
		frame.removeView(feedback);
		beat.removeListener(feedback.plate);
		startRace();
	}

	/**
	 * Continue: back to the start screen.
	 */
	void retire() {
		finish();
	}
}
