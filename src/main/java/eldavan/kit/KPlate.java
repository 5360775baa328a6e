/*
 * An Android View that holds an ordered list of plugs and draws them in a virtual space of vw by
 * vh units. onSizeChanged derives the scale from the view width. onDraw fills the background,
 * applies the optional bottom alignment, the scale and the viewport scroll, then runs each plug at
 * the origin with angle 0. When built with a heartbeat, it asks for a redraw on every beat.
 */
package eldavan.kit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.Vector;

public class KPlate extends View implements KSocket, KHeartBeat.Listener {

    Vector<KPlug> plugs;
    Paint paint;

    int vw;
    int vh;

    int vx;
    int vy;

    float sx;
    float sy;

    boolean bottom;
    int oy;

    public KPlate(Context context, KHeartBeat beat, int vw, int vh,
            Paint paint, boolean bottom) {
        super(context);
        plugs = new Vector<KPlug>();
        this.vw = vw;
        this.vh = vh;
        this.paint = paint;
        this.bottom = bottom;
        if (beat != null) {
            beat.addListener(this);
        }
    }

    @Override
    public void plugIn(KPlug plug) {
        assert !plugs.contains(plug);
        synchronized (plugs) {
            plugs.add(plug);
        }
    }

    public void plugInBottom(KPlug plug) {
        assert !plugs.contains(plug);
        synchronized (plugs) {
            // Index 0 puts the plug first in drawing order, so every later plug paints over it.
            plugs.add(0, plug);
        }
    }

    @Override
    public void plugOut(KPlug plug) {
        assert plugs.contains(plug);
        synchronized (plugs) {
            plugs.remove(plug);
        }
    }

    public void clear() {
        synchronized (plugs) {
            plugs.clear();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(this.paint != null){
            canvas.drawColor(this.paint.getColor());
        }

        if (bottom) {
            // This translation happens before scaling, so oy stays in screen pixels.
            canvas.translate(0, oy);
        }

        canvas.scale(sx, sy);
        canvas.translate(-vx, -vy);

        synchronized (plugs) {
            for (KPlug plug : plugs) {
                plug.run(0, 0, 0, canvas);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        sx = (float) w / vw;
        // This works out to w / vw, the same as sx, which keeps the aspect ratio: a width of 540
        // with vw 1080 gives 0.5 on both axes.
        sy = w * ((float) vh / vw) / vh;
        if (bottom) {
            // Pushes the content down by the unused height. A view height of 1000 with vh 1600 and
            // scale 0.5 gives oy 200.
            oy = h - (int) (vh * sy);
        }
    }

    @Override
    public void onBeat() {
        // called from the timer thread
        postInvalidate();
    }

    public void setViewPort(int x, int y) {
        vx = x;
        vy = y;
    }

    /**
     * Divides by the scale only; the viewport position and oy are not taken into account.
     */
    public float virtualX(float px) {
        return px / sx;
    }

    public float virtualY(float py) {
        return py / sy;
    }

    public int offsetY() {
        return oy;
    }

}
