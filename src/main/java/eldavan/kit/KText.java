/*
 * Draws a string at the incoming point, with the text size read from a property on each draw. The
 * angle is ignored.
 */
package eldavan.kit;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class KText implements KPlug {

    String text;
    KProperty<Double> size;
    Paint paint;

    boolean center = true;

    Rect bounds = new Rect();

    public KText(String text, KProperty<Double> size, Paint paint) {
        this.text = text;
        this.size = size;
        this.paint = paint;
    }

    public KText(String text, int size, Paint paint) {
        this(text, new KProperty<Double>(Double.valueOf(size)), paint);
    }

    @Override
    public void run(float x, float y, double ar, Canvas canvas) {
        // These calls change the passed Paint itself, so any other plug holding the same Paint
        // sees the new style and size.
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size.get().floatValue());

        paint.getTextBounds(text, 0, text.length(), bounds);
        if (center) {
            // Centres on the measured text bounds: half the width to the left and half the height
            // down, because drawText's y is the baseline.
            canvas.drawText(text, x - (bounds.width() / 2f), y
                    + (bounds.height() / 2f), paint);
        } else {
            // Uncentred, (x, y) is the left end of the baseline.
            canvas.drawText(text, x, y, paint);
        }
    }

    public void setCenter(boolean center) {
        this.center = center;
    }

}
