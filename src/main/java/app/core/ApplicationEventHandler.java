/*
 * Two callbacks, each receiving an ItemRecord, one on start and one on finish.
 */
package app.core;

public interface ApplicationEventHandler {

    void onAppStarted(ItemRecord itemRecord);

    void onAppFinished(ItemRecord itemRecord);
}
