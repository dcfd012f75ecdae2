/*
 * Singleton Dagger factory that creates a new DateChecks on every get call; the Holder class
 * creates the instance lazily.
 */
package app.core;

public final class DateChecksFactory implements dagger.internal.Factory {


    static final class Holder {
        private static final DateChecksFactory instance = new DateChecksFactory();
    }


    public static DateChecksFactory getInstance() {
        return Holder.instance;
    }

    @Override
    public final DateChecks get() {

        return new DateChecks();
    }
}
