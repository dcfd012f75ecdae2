/*
 * Same pair of ItemRecord callbacks as ApplicationEventHandler, but as a separate type.
 */
package app.core;

public interface ApplicationEventHandler2 {

    void onAppStarted(ItemRecord itemRecord);

    void onAppFinished(ItemRecord itemRecord);
}
