/*
 * Injection factory for TravellerMapper. create() returns one shared factory built on first use,
 * and get() builds a new mapper each call.
 */
package app.core;

import dagger.internal.Factory;

public final class TravellerMapperFactory implements Factory<TravellerMapper> {

    static final class Holder {
        private static final TravellerMapperFactory INSTANCE = new TravellerMapperFactory();
    }

    public static TravellerMapperFactory create() {
        return Holder.INSTANCE;
    }

    @Override
    public TravellerMapper get() {
        return new TravellerMapper();
    }
}
