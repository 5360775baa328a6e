/*
 * Shifts the drawing point by a fixed (dx, dy) and passes it, with the angle unchanged, to every
 * child plug.
 */
package eldavan.kit;

import android.graphics.Canvas;

public class KOffset extends KPlugSocket {

    int dx;
    int dy;

    public KOffset(int x, int y) {
        super();
        dx = x;
        dy = y;
    }

    @Override
    public void run(float x, float y, double ar, Canvas canvas) {
        super.run(x + dx, y + dy, ar, canvas);
    }

}
