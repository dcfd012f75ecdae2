/*
 * Dagger factory that builds a RequestHolder from a TravellerDao.
 */
package app.core;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class RequestHolderFactory implements Factory {
    private final Provider<TravellerDao> travellerDao;

    private RequestHolderFactory(Provider<TravellerDao> travellerDao) {
        this.travellerDao = travellerDao;
    }

    public static RequestHolderFactory create(Provider<TravellerDao> travellerDao) {
        return new RequestHolderFactory(travellerDao);
    }

    @Override
    public final Object get() {
        // The dao is requested on every get, and each call returns a new RequestHolder even when
        // the provider hands back the same dao.
        TravellerDao travellerDao = this.travellerDao.get();
        return new RequestHolder(travellerDao);
    }
}
