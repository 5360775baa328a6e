/*
 * Checks the start screen through its views: the first track's details, track navigation that
 * wraps, adding and deleting profiles, saving name and country to the "profiles" preferences, the
 * country dialog, the video link and Back. Each test opens a fresh MainActivity; restart() opens
 * another so a test can see what was saved.
 */
package eldavan.sbfingers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Fixture {

	MainActivity main;

	@Before
	public void open() {
		main = Robolectric.setupActivity(MainActivity.class);
	}

	String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	void click(int id) {
		main.findViewById(id).performClick();
	}

	/**
	 * A new activity reads the saved preferences, so a value that shows again was stored, not just
	 * kept by the old views.
	 */
	void restart() {
		main = Robolectric.setupActivity(MainActivity.class);
	}

	/**
	 * The profiles are kept as one string, one line per profile with name and country code split
	 * by a tab.
	 */
	String saved() {
		return main.getSharedPreferences("profiles", Context.MODE_PRIVATE).getString("profiles", null);
	}

	@Test
	public void startScreenShowsTheFirstTrack() {
		assertEquals("v 1.0", text(R.id.mainVersion));
		// Fifteen tracks, counted from 1 in the label.
		assertEquals("Track (1/15)", text(R.id.mainTrack));
		assertEquals("Chamonix", text(R.id.mainTrackName));
		assertEquals("France", text(R.id.mainTrackCountry));
		assertEquals("Free", text(R.id.mainTrackAccess));
		assertTrue(text(R.id.mainTrackDesc).startsWith("Straigh fast track"));
		assertNotNull(((ImageView) main.findViewById(R.id.mainTrackFlag)).getDrawable());
		assertNotNull(((ImageView) main.findViewById(R.id.mainTrackMap)).getDrawable());
		assertEquals("Choose", text(R.id.mainProfileCountry));
	}

	@Test
	public void tracksWrapBothWays() {
		// Prev from the first track wraps to the fifteenth; two Nexts then pass the first and land
		// on the second.
		click(R.id.mainTrackPrev);
		assertEquals("Track (15/15)", text(R.id.mainTrack));
		assertEquals("Salt Lake City", text(R.id.mainTrackName));
		assertEquals("United States", text(R.id.mainTrackCountry));
		click(R.id.mainTrackNext);
		click(R.id.mainTrackNext);
		assertEquals("Track (2/15)", text(R.id.mainTrack));
		assertEquals("St. Moritz", text(R.id.mainTrackName));
	}

	@Test
	public void profilesAddUpToFourDeleteDownToOneAndStay() {
		// After four Adds the count reads 4/4 and Add is disabled; four Deletes stop at one, with
		// Delete disabled.
		for (int i = 0; i < 4; i++) {
			click(R.id.mainProfileAdd);
		}
		assertEquals("Profile (4/4)", text(R.id.mainProfile));
		assertFalse(main.findViewById(R.id.mainProfileAdd).isEnabled());
		for (int i = 0; i < 4; i++) {
			click(R.id.mainProfileDel);
		}
		assertEquals("Profile (1/1)", text(R.id.mainProfile));
		assertFalse(main.findViewById(R.id.mainProfileDel).isEnabled());

		// Bea is typed into the new second profile; Next wraps to profile 1, whose name is empty,
		// and Prev returns to 2, which a reopened screen still shows.
		click(R.id.mainProfileAdd);
		((EditText) main.findViewById(R.id.mainProfileName)).setText("Bea");
		click(R.id.mainProfileNext);
		assertEquals("Profile (1/2)", text(R.id.mainProfile));
		assertEquals("", text(R.id.mainProfileName));
		click(R.id.mainProfilePrev);
		restart();
		assertEquals("Profile (2/2)", text(R.id.mainProfile));
		assertEquals("Bea", text(R.id.mainProfileName));
	}

	@Test
	public void nameIsSavedOnEveryKeyAndAnEmptyOneReadsBackEmpty() {
		EditText name = (EditText) main.findViewById(R.id.mainProfileName);
		name.setText("Al");
		// Each change is saved at once; an empty name is saved as Anonymous with country XX until
		// one is picked, yet reads back as an empty field.
		assertEquals("Al\tXX\n", saved());
		name.setText("");
		assertEquals("Anonymous\tXX\n", saved());
		name.requestFocus();
		// Enter on the name field takes focus off it.
		name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		settle();
		assertFalse(name.hasFocus());
		restart();
		assertEquals("", text(R.id.mainProfileName));
	}

	@Test
	public void countryPickedInTheDialogIsSavedAndShown() {
		click(R.id.mainProfileCountry);
		settle();
		ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// One entry per ISO country code; Switzerland is found by its name, not a fixed position,
		// since the list order isn't fixed here.
		assertEquals(Locale.getISOCountries().length, list.getCount());
		int swiss = 0;
		while (!list.getAdapter().getItem(swiss).equals("Switzerland")) {
			swiss++;
		}
		list.performItemClick(null, swiss, swiss);
		settle();
		assertEquals("Switzerland", text(R.id.mainProfileCountry));
		// The flag is the button's left compound drawable.
		assertNotNull(((Button) main.findViewById(R.id.mainProfileCountry)).getCompoundDrawables()[0]);
		// The saved code is CH while the button shows the country's name.
		assertEquals("Anonymous\tCH\n", saved());
		restart();
		assertEquals("Switzerland", text(R.id.mainProfileCountry));
	}

	@Test
	public void videoButtonOpensTheVideo() {
		click(R.id.mainVideo);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The video opens as an ACTION_VIEW intent with a web address.
		assertTrue(intent.getData().toString().startsWith("https://www.youtube.com/watch"));
	}

	@Test
	public void backLeavesTheStartScreen() {
		// Back finishes the start screen.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
