/*
 * Injection factory for AddressMapper. create() returns one shared factory, built on first use
 * through the nested holder class, and get() builds a new mapper on every call.
 */
package app.core;

import dagger.internal.Factory;

public final class AddressMapperFactory implements Factory<AddressMapper> {

    static final class Holder {
        private static final AddressMapperFactory INSTANCE = new AddressMapperFactory();
    }

    public static AddressMapperFactory create() {
        return Holder.INSTANCE;
    }

    @Override
    public AddressMapper get() {
        return new AddressMapper();
    }
}
