package app.core;

/**
 * Creates a new RequestHolder per get(), reading the DAO provider on each call.
 */
public final class RequestHolderFactory implements Factory {
    private final Provider2<TravellerDao> travellerDao;

    private RequestHolderFactory(Provider2<TravellerDao> travellerDao) {
        this.travellerDao = travellerDao;
    }

    public static RequestHolderFactory create(Provider2<TravellerDao> travellerDao) {
        return new RequestHolderFactory(travellerDao);
    }

    @Override
    public final Object get() {
        TravellerDao travellerDao = this.travellerDao.get();
        return new RequestHolder(travellerDao);
    }
}
