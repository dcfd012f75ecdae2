/*
 * Factory kept as a lazily created singleton whose get returns a new RemoteConfigLoader on each
 * call.
 */
package app.core;

public final class PqFactory implements Factory {

    static final class SingletonHolder {
        private static final PqFactory instance = new PqFactory();
    }

    public static PqFactory getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public final Object get() {
        return new RemoteConfigLoader();
    }
}
