/*
 * View model holding a PersonRepository and a mutable traveller id, both set up in the
 * constructor.
 */
package app.core;

public final class TravellerViewModel3 extends ViewModelBase {
    public final PersonRepository bookingRepository;
    public long travellerId;

    @InjectConstructor
    public TravellerViewModel3(PersonRepository bookingRepository) {
        Checks.checkParameter(bookingRepository, "");
        this.bookingRepository = bookingRepository;
        // travellerId starts at -1 until other code assigns it.
        this.travellerId = -1L;
    }

}
