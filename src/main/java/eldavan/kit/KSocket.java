package eldavan.kit;

/**
 * A container that plugs can be attached to and detached from.
 */
public interface KSocket {

    public void plugIn(KPlug plug);

    public void plugOut(KPlug plug);

}
