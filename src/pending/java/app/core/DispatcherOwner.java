/*
 * Extends aqX with a getter that returns a Dispatcher from getOnBackPressedDispatcher.
 */
package app.core;

import app.core.aqX;

public interface DispatcherOwner extends aqX {
    Dispatcher getOnBackPressedDispatcher();
}
