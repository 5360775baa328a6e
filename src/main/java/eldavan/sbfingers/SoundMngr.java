package eldavan.sbfingers;

import android.media.AudioManager;
import android.media.SoundPool;

/**
 * The race's sounds: a looping wind that follows the board's speed, and the gate sounds. Silent
 * when sounds are off, once the race has ended, and after release().
 */
public class SoundMngr {

	SBActivity activity;
	SoundPool pool;
	int windSound, gateOkSound, gateFailSound;
	int windStream;

	SoundMngr(SBActivity act, boolean sounds) {
		activity = act;
		if (sounds) {
			pool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
			windSound = pool.load(act, R.raw.wind, 1);
			gateOkSound = pool.load(act, R.raw.gate_ok, 1);
			gateFailSound = pool.load(act, R.raw.gate_fail, 1);
		}
	}

	boolean on() {
		return pool != null && !activity.finished;
	}

	/**
	 * The wind's volume grows with the speed up to the top speed of 15; at 0 it stops.
	 */
	synchronized void playWindSound(int speed) {
		if (!on() || speed <= 0) {
			if (pool != null && windStream != 0) {
				pool.stop(windStream);
			}
			windStream = 0;
			return;
		}
		float volume = Math.min(1f, speed / 15f);
		if (windStream == 0) {
			windStream = pool.play(windSound, volume, volume, 0, -1, 1f);
		} else {
			pool.setVolume(windStream, volume, volume);
		}
	}

	synchronized void playGateOkSound() {
		if (on())
			pool.play(gateOkSound, 1f, 1f, 1, 0, 1f);
	}

	synchronized void playGateFailSound() {
		if (on())
			pool.play(gateFailSound, 1f, 1f, 1, 0, 1f);
	}

	synchronized void release() {
		if (pool != null) {
			pool.release();
			pool = null;
		}
	}
}
