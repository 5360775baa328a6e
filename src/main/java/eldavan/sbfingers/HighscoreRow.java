/*
 * Builds one drawable highscore row from an Entry: rank, name, time and date texts are plugged in
 * at horizontal offsets 0, 60, 250 and 370. run draws those children and then a country flag
 * between rank and name.
 */
package eldavan.sbfingers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.countrypicker.CountryListAdapter;

import eldavan.kit.KOffset;
import eldavan.kit.KPlugSocket;
import eldavan.kit.KText;
import eldavan.kit.KUtil;

public class HighscoreRow extends KPlugSocket {
    private static final String TAG = "HighscoreRow";

    /**
     * Shared by every row; the highlight flag picks the red paint for all four texts.
     */
    static Paint normalP = KUtil.newPaint(Color.BLUE);
    static Paint highlightP = KUtil.newPaint(Color.RED);

    Bitmap flag;

    HighscoreRow(Context c, int rank, GlobalHighscore.Entry entry, boolean highlight) {
        String s = rank + ".";
        Paint p = normalP;
        // A negative rank is shown as "N." instead of a number.
        if (rank < 0) s = "N.";
        if (highlight) {
            p = highlightP;
        }
        KText t = new KText(s, 18, p);
        t.setCenter(false);
        plugIn(t);
        String flagName = "flag_" + entry.country.toLowerCase();
        int flagId = CountryListAdapter.getResId(flagName);
        // The resource is looked up as "flag_" plus the lower-cased country; a negative id leaves
        // flag null, so no flag is drawn.
        if (flagId >= 0) flag = BitmapFactory.decodeResource(c.getResources(), flagId);
        KPlugSocket ps = new KOffset(60, 0);
        t = new KText(entry.name, 18, p);
        t.setCenter(false);
        ps.plugIn(t);
        plugIn(ps);
        ps = new KOffset(250, 0);
        t = new KText(Hud.timeStr(entry.time), 18, p);
        t.setCenter(false);
        ps.plugIn(t);
        plugIn(ps);
        ps = new KOffset(370, 0);
        t = new KText(entry.date, 18, p);
        t.setCenter(false);
        ps.plugIn(t);
        plugIn(ps);
    }

    @Override public void run(float x, float y, double angle, Canvas c) {
        super.run(x, y, angle, c);
        if (flag != null) {
            float W = 20, H = 20, dy = 3;
            // The flag fills a 20×20 box starting at x+30, with its bottom 3 px below y, which
            // keeps it clear of the name at offset 60.
            RectF r = new RectF(x + 30, y - H + dy, x + 30 + W, y + dy);
            c.drawBitmap(flag, null, r, null);
        }
    }
}
