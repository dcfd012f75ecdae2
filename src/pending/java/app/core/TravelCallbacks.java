package app.core;

import app.core.aWN;

/**
 * Declares no members of its own; everything it has comes from aWN.
 */
public interface TravelCallbacks extends aWN {
}
