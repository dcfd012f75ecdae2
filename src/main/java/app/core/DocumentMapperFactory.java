/*
 * Lazily held singleton Dagger factory whose get builds a new TripRepository each time it is
 * called.
 */
package app.core;

public final class DocumentMapperFactory implements dagger.internal.Factory {


    static final class Holder {
        private static final DocumentMapperFactory instance = new DocumentMapperFactory();
    }


    public static DocumentMapperFactory getInstance() {
        return Holder.instance;
    }


    @Override
    public final TripRepository get() {

        return new TripRepository();
    }
}
