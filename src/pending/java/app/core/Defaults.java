package app.core;

import app.core.bkP;

/**
 * Holds no state; instances come only from the no-argument constructor.
 */
public final class Defaults {
    @bkP
    public Defaults() {
    }
}
