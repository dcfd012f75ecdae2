package app.core;

/**
 * DataSource bound to one BookingSession, which it holds and does nothing else with.
 */
public final class SessionListenerImpl implements DataSource {

    private final BookingSession bookingSession;

    public SessionListenerImpl(BookingSession session) {

        bookingSession = session;
    }
}
