/*
 * Runs as a plain Java program: it starts a local score server on a free port, hands its address
 * to the app through the "sbfingers.server" system property, and runs this class's one test under
 * JUnit. The test opens MainActivity under Robolectric and finishes its background and main-looper
 * work. It then prints every non-empty TextView text and writes the drawn screen as a PNG. Failure
 * traces go to standard error, and the exit code is 0 only when the test passed.
 */
package eldavan.sbfingers;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import scores.ScoreServer;

/**
 * The start. Robolectric is Android's host here: it opens the start screen as Android would, with
 * the score server stand-in on 127.0.0.1 and the app pointed at it, prints the screen's texts and
 * saves its picture as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

	static final String PICTURE = "target/start-screen.png";

	public static void main(String[] args) throws Exception {
		// Port 0 lets the system pick a free port.
		ScoreServer scores = ScoreServer.start(0);
		System.setProperty("sbfingers.server", scores.base());
		Result result = JUnitCore.runClasses(Launch.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		scores.stop();
		// Shutting the server down before exiting; the exit code reports the test's outcome.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void open() throws Exception {
		// Background AsyncTasks wait on this executor until runAll(), so the start screen's score
		// fetch ends at a known point; idling the main looper then delivers its results to the
		// views.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();

		View screen = main.getWindow().getDecorView();
		print(screen);
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		FileOutputStream out = new FileOutputStream(PICTURE);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture of the start screen: " + PICTURE);
	}

	/**
	 * Depth first: a TextView with text is printed and not searched further, and any other group
	 * recurses into its children in order.
	 */
	static void print(View view) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
