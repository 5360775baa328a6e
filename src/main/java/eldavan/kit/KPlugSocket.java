/*
 * A plug that also holds child plugs. When run, it hands the same point, angle and canvas to each
 * child in insertion order. Subclasses transform these values before calling super.run.
 */
package eldavan.kit;

import android.graphics.Canvas;

import java.util.Vector;

public class KPlugSocket implements KPlug, KSocket {

    Vector<KPlug> plugs;

    public KPlugSocket() {
        plugs = new Vector<KPlug>();
    }

    @Override
    public void plugIn(KPlug plug) {
        assert !plugs.contains(plug);
        plugs.add(plug);
    }

    @Override
    public void plugOut(KPlug plug) {
        assert plugs.contains(plug);
        plugs.remove(plug);
    }

    @Override
    public void run(float x, float y, double ar, Canvas canvas) {
        for (KPlug it : plugs) {
            it.run(x, y, ar, canvas);
        }
    }

}
