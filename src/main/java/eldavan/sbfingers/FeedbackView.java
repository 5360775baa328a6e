/*
 * Builds the end-of-run screen: a translucent plate listing the track's global and local best
 * times, with the new time entered into each list when it is positive. Under it are two buttons
 * sized from the screen width, which return control to the activity through restart or retire.
 * Rows are placed by fixed pixel offsets inside the 500 by 700 plate: the global header at 20,
 * global rows from 50, an unplaced new time at 480, the local header at 510 and local rows from
 * 540.
 */
package eldavan.sbfingers;

import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Date;
import java.util.Vector;

import eldavan.kit.KHeartBeat;
import eldavan.kit.KOffset;
import eldavan.kit.KPlate;
import eldavan.kit.KPlug;
import eldavan.kit.KPlugSocket;
import eldavan.kit.KText;
import eldavan.kit.KUtil;

public class FeedbackView extends FrameLayout {
	private static final String TAG = "FeedbackView";
    KPlate plate;

    FeedbackView(final SBActivity context, KHeartBeat beat, Tracks.TrackInfo trackInfo, int time) {
        super(context);
        plate = new KPlate(context, beat, 500, 700, KUtil.newPaint(0xaa888888), false);

        KPlugSocket globalOffs = new KOffset(10, 20);
        KText globalText = new KText(trackInfo.name+" Global Bests",18,HighscoreRow.normalP);
        globalText.setCenter(false);
        globalOffs.plugIn(globalText);
        plate.plugIn(globalOffs);

        // pos stays -1, meaning no highlighted row, when time is not positive or assimilate
        // returns a negative rank.
        int pos = -1;
        int i;
        String date = DateFormat.format("yyyy-MM-dd", new Date()).toString();
        GlobalHighscore.Entry entry =
                new GlobalHighscore.Entry(time, Profiles.current.name, Profiles.current.country, date);
        Vector<GlobalHighscore.Entry> entries =
                GlobalHighscore.instance(context.getApplicationContext()).getHighscore(trackInfo.trackId);
        if (time > 0) {
            pos = GlobalHighscore.instance(context.getApplicationContext()).assimilate(trackInfo.trackId, null, entry);
        }

        // Shows a window of at most 20 rows. With a highlighted entry and more than 20 entries,
        // the window starts 10 above it. For example, with 50 entries and pos 35 the rows shown
        // are 25 to 44. With pos 4 the start of -6 clamps to 0, giving rows 0 to 19.
        int topIdx = 0;
        if (pos >= 0 && entries.size() > 20) {
            topIdx = pos-10;
        }
        if (topIdx < 0) {
            topIdx = 0;
        }
        int botIdx = topIdx+19;
        // With an empty list botIdx becomes -1 and the loop below draws nothing.
        if (botIdx >= entries.size()) {
            botIdx = entries.size()-1;
        }

        for (i=topIdx; i<=botIdx; i++) {
            // Rows sit 20 px apart, and the shown rank is the list index plus one, so windowed
            // rows keep their real rank.
            KPlugSocket offs = new KOffset(10, 50+(i-topIdx)*20);
            KPlug plug = new HighscoreRow(context, i+1, entries.get(i), i == pos);
            offs.plugIn(plug);
            plate.plugIn(offs);
        }
        // A positive time that didn't make the global list is still shown, highlighted and
        // unranked, in a slot after the 20-row window.
        if (pos < 0 && time > 0) {
            KPlugSocket offs = new KOffset(10, 480);
            KPlug row = new HighscoreRow(context, -1, entry, true);
            offs.plugIn(row);
            plate.plugIn(offs);
        }

        KPlugSocket localOffs = new KOffset(10, 510);
        KText localText = new KText(trackInfo.name+" Local Bests",18,HighscoreRow.normalP);
        localText.setCenter(false);
        localOffs.plugIn(localText);
        plate.plugIn(localOffs);

        // The local list is not windowed: every entry returned is drawn 20 px apart from y 540.
        pos = -1;
        entries =
                LocalHighscore.instance(context.getApplicationContext()).getHighscore(trackInfo.trackId);
        if (time > 0) {
            pos = LocalHighscore.instance(context.getApplicationContext()).assimilate(trackInfo.trackId, entry);
        }

        for (i=0; i<entries.size(); i++) {
            KPlugSocket offs = new KOffset(10, 540+i*20);
            KPlug plug = new HighscoreRow(context, i+1, entries.get(i), i == pos);
            offs.plugIn(plug);
            plate.plugIn(offs);
        }

        addView(plate);

        LinearLayout butts = new LinearLayout(context);
        butts.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Each button is a sixth of the display width, square, with a margin of a quarter of that
        // on every side.
        int size = context.getWindowManager().getDefaultDisplay().getWidth()/6;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        layoutParams.setMargins(size/4,size/4,size/4,size/4);

        ImageButton replay = new ImageButton(context);
        replay.setScaleType(ImageView.ScaleType.FIT_XY);
        replay.setBackgroundResource(R.drawable.roundbutton);
        replay.setImageResource(R.drawable.replay);
        butts.addView(replay, layoutParams);

        ImageButton cont = new ImageButton(context);
        cont.setScaleType(ImageView.ScaleType.FIT_XY);
        cont.setBackgroundResource(R.drawable.roundbutton);
        cont.setImageResource(R.drawable.cont);
        butts.addView(cont, layoutParams);

        addView(butts);

        replay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replay hands control back to the activity to run the track again.
                context.restart();
            }
        });

        cont.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue hands control back to the activity through retire.
                context.retire();
            }
        });
    }

}
