/*
 * Its get() adds another property's current value to its own stored value, so a base of 5 with an
 * offset reading 2 returns 7.
 */
package eldavan.kit;

public class KOffsetDProperty extends KProperty<Double> {

    KProperty<Double> offset;

    public KOffsetDProperty(double value, KProperty<Double> offset) {
        super(Double.valueOf(value));
        this.offset = offset;
    }

    @Override
    public Double get() {
        return Double.valueOf(val.doubleValue() + offset.get().doubleValue());
    }

}
