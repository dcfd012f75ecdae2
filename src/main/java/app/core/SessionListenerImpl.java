package app.core;

/**
 * ComponentLauncher bound to one BookingSession, which it holds and does nothing else with.
 */
public final class SessionListenerImpl implements ComponentLauncher {

    private final BookingSession bookingSession;

    public SessionListenerImpl(BookingSession session) {

        bookingSession = session;
    }
}
