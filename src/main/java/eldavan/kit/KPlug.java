/*
 * A drawable node that renders at a given point and base angle, in radians, onto a canvas.
 */
package eldavan.kit;

import android.graphics.Canvas;

public interface KPlug {

    public void run(float x, float y, double ar, Canvas canvas);

}
