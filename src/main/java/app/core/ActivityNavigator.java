/*
 * Declares three ways to start an activity from a calling Activity, two of them with an id.
 */
package app.core;

import android.app.Activity;

public interface ActivityNavigator {
    void launch(Activity callingActivity);

    void launchWithId(Activity callingActivity, long id);

    void launchWithIdForResult(Activity callingActivity, long id);
}
