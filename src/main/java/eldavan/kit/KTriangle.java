/*
 * Draws a triangle whose base is centred on the incoming point, perpendicular to the pointing
 * direction. Its apex lies len along that direction. Children then run from the apex with the
 * combined angle. Length, half-width and angle are properties read on every draw, so they can be
 * animated or bound.
 */
package eldavan.kit;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class KTriangle extends KPlugSocket {

    KProperty<Double> len;
    KProperty<Double> hwidth;
    KProperty<Double> rad;

    Paint paint;

    Path path = new Path();

    /**
     * Constructors taking an integer angle treat it as degrees and convert it; angle properties
     * must already be in radians.
     */
    public KTriangle(int len, int hwidth, int ar, Paint paint) {
        this.len = new KProperty<Double>(Double.valueOf(len));
        this.hwidth = new KProperty<Double>(Double.valueOf(hwidth));
        rad = new KProperty<Double>(Double.valueOf(Math.toRadians(ar)));

        this.paint = paint;
    }

    public KTriangle(int len, int hwidth, KProperty<Double> ar, Paint paint) {
        this.len = new KProperty<Double>(Double.valueOf(len));
        this.hwidth = new KProperty<Double>(Double.valueOf(hwidth));
        rad = ar;

        this.paint = paint;
    }

    public KTriangle(KProperty<Double> len, KProperty<Double> hwidth, int ar,
            Paint paint) {
        this.len = len;
        this.hwidth = hwidth;
        rad = new KProperty<Double>(Double.valueOf(Math.toRadians(ar)));

        this.paint = paint;
    }

    public KTriangle(KProperty<Double> len, KProperty<Double> hwidth,
            KProperty<Double> ar, Paint paint) {
        this.len = len;
        this.hwidth = hwidth;
        rad = ar;

        this.paint = paint;
    }

    @Override
    public void run(float x, float y, double ar, Canvas canvas) {
        double trad = ar + rad.get().doubleValue();

        // At (0, 0) with angle 0, len 10 and hwidth 3, the apex is (10, 0) and the base corners
        // are (0, -3) and (0, 3).
        float ex = x + (float) (Math.cos(trad) * len.get().doubleValue());
        float ey = y + (float) (Math.sin(trad) * len.get().doubleValue());

        // The base corners sit hwidth to either side, a quarter turn off the pointing direction.
        float lx = x + (float) (Math.cos(trad - Math.PI / 2f)
                * hwidth.get().doubleValue());
        float ly = y + (float) (Math.sin(trad - Math.PI / 2f)
                * hwidth.get().doubleValue());

        float rx = x + (float) (Math.cos(trad + Math.PI / 2f)
                * hwidth.get().doubleValue());
        float ry = y + (float) (Math.sin(trad + Math.PI / 2f)
                * hwidth.get().doubleValue());

        // The Path is reused on every draw, so reset clears the previous frame's outline first.
        path.reset();
        path.moveTo(lx, ly);
        path.lineTo(rx, ry);
        path.lineTo(ex, ey);
        path.lineTo(lx, ly);

        canvas.drawPath(path, paint);

        super.run(ex, ey, trad, canvas);
    }

}
