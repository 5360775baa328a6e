/*
 * Draws a line from the incoming point at an angle relative to the incoming angle. It then runs
 * its children from the line's end with the summed angle, so rods chain into jointed arms.
 */
package eldavan.kit;

import android.graphics.Canvas;
import android.graphics.Paint;

public class KRod extends KPlugSocket {

    KProperty<Double> len;
    KProperty<Double> rad;

    Paint paint;

    public KRod(int length, int angleDegree, Paint paint) {
        len = new KProperty<Double>(Double.valueOf(length));
        // The integer constructor takes degrees and converts them; angle properties passed in must
        // already be in radians.
        rad = new KProperty<Double>(Double.valueOf(Math.toRadians(angleDegree)));
        this.paint = paint;
    }

    public KRod(int length, KProperty<Double> arad, Paint paint) {
        len = new KProperty<Double>(Double.valueOf(length));
        rad = arad;
        this.paint = paint;
    }

    public KRod(KProperty<Double> len, KProperty<Double> rad, Paint paint) {
        this.len = len;
        this.rad = rad;
        this.paint = paint;
    }

    @Override
    public void run(float x, float y, double ar, Canvas canvas) {
        double trad = (ar + rad.get().doubleValue());
        // With start (0, 0), ar 0, rad π/2 and len 10, the end is (0, 10), drawn below the start
        // because canvas y grows downward.
        float ex = x + (float) (Math.cos(trad) * len.get().doubleValue());
        float ey = y + (float) (Math.sin(trad) * len.get().doubleValue());
        // With a null paint the rod draws nothing but still moves its children.
        if (paint != null) {
            canvas.drawLine(x, y, ex, ey, paint);
        }
        super.run(ex, ey, trad, canvas);
    }

}
