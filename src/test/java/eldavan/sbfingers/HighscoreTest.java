/*
 * Runs the score lists end to end against a local score server: times sent as the game sends them
 * must appear in Top 100, on the start screen and in a race's result. One test serves fixed bodies
 * from its own HttpServer to check where a parsed list ends and how tops split by track. Another
 * points the app at a closed port to check that a failed fetch keeps the old list and a failed
 * upload is reported.
 */
package eldavan.sbfingers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HighscoreTest extends Fixture {

	/**
	 * Rows are expected to show the day the test runs, in ISO form.
	 */
	String today = LocalDate.now().toString();

	/**
	 * Opens Top 100 with the start screen's button, finishes its fetch, then advances the main
	 * looper a second so posted work runs.
	 */
	Top100Activity top100(MainActivity main) {
		main.findViewById(R.id.mainTrackHighscoreButt).performClick();
		Top100Activity top = Robolectric.buildActivity(Top100Activity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return top;
	}

	@Test
	public void top100ListsTheTimesSentInOrder() throws IOException {
		send("chamonix", 62000, "Cy");
		// %20 encodes a space in the query; the list shows "Al Bo".
		send("chamonix", 51000, "Al%20Bo");
		send("oslo", 40000, "Di");
		Top100Activity top = top100(Robolectric.setupActivity(MainActivity.class));
		// 51000 shows as 00:51:000 and 62000 as 01:02:000, minutes, seconds and milliseconds;
		// oslo's time is absent because lists are per track.
		assertEquals(Arrays.asList("Chamonix Global Top 100", "1.", "Al Bo", "00:51:000", today,
				"2.", "Cy", "01:02:000", today), texts(top.plate));
		// The whole plate, 90 units high, scrolls in its ScrollView.
		assertEquals(90, top.plate.getHeight() * 500 / top.plate.getWidth(), 1);
	}

	@Test
	public void startScreenShowsTheTrackTopTimes() throws IOException {
		for (int i = 1; i <= 4; i++) {
			// Times 49999 down to 49996: the start screen's three rows are the fastest three, P4
			// first, and P1 is left out.
			send("chamonix", 50000 - i, "P" + i);
		}
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		settle();
		assertEquals(Arrays.asList("1.", "P4", "00:49:996", today, "2.", "P3", "00:49:997", today,
				"3.", "P2", "00:49:998", today), texts(main.topOnes));
		main.findViewById(R.id.mainTrackNext).performClick();
		// Next shows the second track, which has no times, so no rows are drawn.
		assertTrue(texts(main.topOnes).isEmpty());
	}

	@Test
	public void finishedRaceIsPlacedUploadedAndListed() throws IOException {
		send("chamonix", 30000, "Fast");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		SBActivity sb = race(main);
		// Putting the board at the track's height times 20 and drawing the plate lets the finish
		// judge the race with the time set above.
		sb.time = 40000;
		sb.track.board.y = sb.track.height * 20;
		sb.follow();
		sb.plate.draw(new android.graphics.Canvas());
		settle();
		List<String> shown = texts(sb.feedback.plate);
		// With 30000 already sent, 40000 places second and is highlighted under the default name.
		assertEquals(Arrays.asList("*2.", "*Anonymous", "*00:40:000"), shown.subList(5, 8));

		// Dropping the singleton makes Top 100 fetch again, so the listed row comes from the
		// server and proves the upload reached it.
		ReflectionHelpers.setStaticField(GlobalHighscore.class, "_instance", null);
		List<String> listed = texts(top100(main).plate);
		assertEquals(Arrays.asList("2.", "Anonymous", "00:40:000"), listed.subList(5, 8));
	}

	@Test
	public void resultShowsTwentyRowsAroundThePlaceOrTheTimeUnranked() throws IOException {
		for (int i = 1; i <= 100; i++) {
			// Times of 1 to 100 seconds: 55500 falls between P55 and P56, so it places 56th.
			send("chamonix", i * 1000, "P" + i);
		}
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		SBActivity sb = race(main);
		List<String> shown = texts(new FeedbackView(sb, sb.beat, sb.trackInfo, 55500));
		// Twenty rows from place 46 to 65 with four texts each, so 46 is at index 1, the
		// highlighted 56 at 41 and 65 at 77, and the local bests title follows.
		assertEquals("46.", shown.get(1));
		assertEquals("*56.", shown.get(41));
		assertEquals("65.", shown.get(77));
		assertEquals("Chamonix Local Bests", shown.get(81));
		// 200000 is slower than all hundred, so it shows with N. instead of a place.
		shown = texts(new FeedbackView(sb, sb.beat, sb.trackInfo, 200000));
		assertEquals(Arrays.asList("*N.", "*Anonymous", "*03:20:000"), shown.subList(81, 84));
	}

	@Test
	public void listsEndAtAShortLineOrARankOutOfOrderAndTopsSplitByTrack() throws IOException {
		// A one-element array lets the handler read whatever body each step sets.
		final String[] body = new String[1];
		HttpServer canned = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		canned.createContext("/", exchange -> {
			byte[] bytes = body[0].getBytes();
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		canned.start();
		System.setProperty("sbfingers.server", "http://127.0.0.1:" + canned.getAddress().getPort() + "/");
		GlobalHighscore global = GlobalHighscore.instance(RuntimeEnvironment.getApplication());
		String row = ":1000:A:CH:X:X:2026-12-01\n";
		// Rows 1 and 2 parse, the short line "3:1:A" ends the list, and row 4 after it is dropped:
		// two entries.
		body[0] = "1" + row + "2" + row + "3:1:A\n" + "4" + row;
		global.fetchHighscore("a", null);
		settle();
		// Rank 3 right after rank 1 is out of order, so only the first row is kept.
		body[0] = "1" + row + "3" + row;
		global.fetchHighscore("b", null);
		settle();
		// Each "track" line starts that track's tops: chamonix gets two, oslo one, and a track not
		// in the body stays null.
		body[0] = "track chamonix\n1" + row + "2" + row + "track oslo\n1" + row;
		global.fetchTops(null);
		settle();
		canned.stop(0);

		assertEquals(2, global.getHighscore("a").size());
		assertEquals(1, global.getHighscore("b").size());
		assertEquals(2, global.getTops("chamonix").size());
		assertEquals(1, global.getTops("oslo").size());
		assertNull(global.getTops("placid"));
	}

	@Test
	public void unreachableServerKeepsTheListAndTheUploadSaysItFailed() throws IOException {
		send("oslo", 40000, "Di");
		GlobalHighscore global = GlobalHighscore.instance(RuntimeEnvironment.getApplication());
		global.fetchHighscore("oslo", null);
		settle();
		System.setProperty("sbfingers.server", "http://127.0.0.1:1/");
		global.fetchHighscore("oslo", null);
		settle();
		assertEquals(1, global.getHighscore("oslo").size());
		// assimilate returns 0 here, and once background work runs a toast reports the failed
		// upload.
		assertEquals(0, global.assimilate("oslo", null, new GlobalHighscore.Entry(30000, "Al", "CH", today)));
		settle();
		assertEquals("Failed to upload score.", ShadowToast.getTextOfLatestToast());
	}
}
