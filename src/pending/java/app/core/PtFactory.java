/*
 * Factory kept as a lazily created singleton whose get returns a new RemoteConfigLoader2 on each
 * call.
 */
package app.core;

public final class PtFactory implements Factory {

    static final class SingletonHolder {
        private static final PtFactory instance = new PtFactory();
    }

    public static PtFactory getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public final Object get() {
        return new RemoteConfigLoader2();
    }
}
