/*
 * Holds a value and pushes each change one way, to every property bound to it.
 */
package eldavan.kit;

import java.util.Vector;

public class KProperty<T> {

    Vector<KProperty<T>> binds;

    T val;

    public KProperty() {
        binds = new Vector<KProperty<T>>();
    }

    public KProperty(T val) {
        this();
        this.val = val;
    }

    public T get() {
        return val;
    }

    public void set(T val) {
        // The check compares references, so an equal but distinct boxed value still propagates. In
        // a cycle of binds, propagation stops when the same object comes back.
        if (val != this.val) {
            this.val = val;
            for (KProperty<T> bind : binds) {
                bind.set(this.val);
            }
        }
    }

    public void bindFrom(KProperty<T> bind) {
        bind.bindTo(this);
    }

    public void bindTo(KProperty<T> bound) {
        binds.add(bound);
        // Binding copies the current value to the target at once.
        bound.set(val);
    }

}
