package app.core;

/**
 * Has no fields; its injectable no-argument constructor is all it provides.
 */
public final class EmptyFactoryHolder {
    @InjectMarker
    public EmptyFactoryHolder() {
    }
}
