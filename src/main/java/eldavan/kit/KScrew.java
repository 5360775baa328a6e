/*
 * Anchors its children at a fixed point and angle. It ignores the position and angle passed in, so
 * a subtree can be placed absolutely wherever the screw sits.
 */
package eldavan.kit;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class KScrew extends KPlugSocket {

    float fx;
    float fy;
    double far;

    Paint paint;

    public KScrew(float x, float y, int fa) {
        this.fx = x;
        this.fy = y;
        far = Math.toRadians(fa);

        paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void run(float x, float y, double ar, Canvas canvas) {
        super.run(fx, fy, far, canvas);
    }

}
