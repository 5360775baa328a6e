/*
 * Builds a Paint set to the given color, with all other settings at their defaults.
 */
package eldavan.kit;

import android.graphics.Paint;

public class KUtil {

    public static Paint newPaint(int color) {
        Paint p = new Paint();
        p.setColor(color);
        return p;
    }

}
