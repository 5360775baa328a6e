package eldavan.sbfingers;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import scores.ScoreServer;

/**
 * Each test starts with new singletons, a score server stand-in on 127.0.0.1 that the app points
 * at, and background tasks that run when settle() says.
 */
abstract class Fixture {

	ScoreServer scores;
	PausedExecutorService background = new PausedExecutorService();

	@Before
	public void startScores() throws IOException {
		ReflectionHelpers.setStaticField(GlobalHighscore.class, "_instance", null);
		ReflectionHelpers.setStaticField(LocalHighscore.class, "instance", null);
		ShadowPausedAsyncTask.overrideExecutor(background);
		scores = ScoreServer.start(0);
		System.setProperty("sbfingers.server", scores.base());
	}

	@After
	public void stopScores() {
		scores.stop();
	}

	void settle() {
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends a time to the score server as the game does, with a signature. */
	void send(String track, int time, String name) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(scores.base() + "highscore.php?v=1&track="
				+ track + "&time=" + time + "&name=" + name + "&country=CH&cookie=null").openConnection();
		c.setRequestProperty("X-Signature", "1234");
		c.getInputStream().close();
	}

	/** Starts the shown track's race from the start screen's Play, with its beat stopped. */
	SBActivity race(MainActivity main) {
		main.findViewById(R.id.mainTrackPlay).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		SBActivity sb = Robolectric.buildActivity(SBActivity.class, intent).setup().get();
		sb.beat.stop();
		settle();
		return sb;
	}

	/** Runs beats, drawing the race's plate after each, as the screen does. */
	void beats(SBActivity sb, int n) {
		for (int i = 0; i < n && !sb.finished; i++) {
			sb.beat.runListeners();
			sb.plate.draw(new Canvas());
		}
		settle();
	}

	/** The texts that a view draws, highlighted (red) ones marked with a star. */
	static List<String> texts(View view) {
		final List<String> texts = new ArrayList<String>();
		view.draw(new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(paint.getColor() == Color.RED ? "*" + text : text);
			}
		});
		return texts;
	}
}
