/*
 * A Double property that a heartbeat moves on every tick. In back-and-forth mode it bounces
 * between two bounds. In random mode it drifts in fixed steps toward random targets around a
 * center. Both constructors register the instance with the beat, so onBeat changes val on the
 * beat's thread, while get() reads the field directly.
 */
package eldavan.kit;

public class KAnimatedDProperty extends KProperty<Double> implements
        KHeartBeat.Listener {

    enum Mode {
        BACKFORTH, RAND
    }

    boolean up = true;

    double val1;
    double val2;
    double step;

    Mode mode;

    double valt;

    public KAnimatedDProperty(KHeartBeat beat, double v1, double v2,
            double sv, int steps) {
        super();

        val1 = Math.min(v1, v2);
        val2 = Math.max(v1, v2);

        val = sv;

        // The span is split into equal moves, so bounds 0 and 10 with 5 steps move 2 per beat.
        step = (val2 - val1) / steps;
        mode = Mode.BACKFORTH;

        beat.addListener(this);
    }

    public KAnimatedDProperty(KHeartBeat beat, double start, double dif,
            int steps) {
        super();

        val1 = start;
        val2 = dif;

        val = val1;

        // In this mode val1 is the center and val2 the spread, so the first target lies between
        // start - dif and start + dif.
        valt = target(val1, val2);

        step = dif / steps;

        mode = Mode.RAND;

        beat.addListener(this);
    }

    @Override
    public void onBeat() {
        if (mode == Mode.BACKFORTH) {
            if (up) {
                val = val + step;
                // An overshoot is clamped to the bound before the direction flips, so val stays
                // within [val1, val2].
                if (val > val2) {
                    val = val2;
                    up = false;
                }
            } else {
                val = val - step;
                if (val < val1) {
                    val = val1;
                    up = true;
                }
            }
        } else {
            if (val < valt) {
                val = val + step;
                // Val is not clamped here and may pass the target by less than one step before a
                // new target is drawn.
                if (val >= valt) {
                    valt = target(val1, val2);
                }
            } else {
                val = val - step;
                if (val <= valt) {
                    valt = target(val1, val2);
                }
            }
        }
    }

    /**
     * Maps Math.random's [0, 1) onto [base - spread, base + spread). For example, base 10, spread
     * 2 and random 0.25 give 9.
     */
    static double target(double base, double spread) {
        return (spread * 2 * Math.random()) - spread + base;
    }

}
