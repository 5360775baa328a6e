/*
 * Draws a circle centred on the point its parent passes in and ignores the angle. It reads the
 * radius property on every draw, so a bound or animated radius takes effect.
 */
package eldavan.kit;

import android.graphics.Canvas;
import android.graphics.Paint;

public class KCircle implements KPlug {

    KProperty<Double> radius;
    Paint paint;

    public KCircle(int r, Paint paint) {
        this(new KProperty<Double>(Double.valueOf(r)), paint);
    }

    public KCircle(KProperty<Double> radius, Paint paint) {
        super();
        this.radius = radius;
        this.paint = paint;
    }

    @Override
    public void run(float x, float y, double ar, Canvas canvas) {
        canvas.drawCircle(x, y, radius.get().floatValue(), paint);
    }

}
