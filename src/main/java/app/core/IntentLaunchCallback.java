/*
 * Visibility callback whose onShow does nothing; onHide launches the held intent from the owning
 * activity for a result, with request code 356.
 */
package app.core;

import android.content.Intent;

final class IntentLaunchCallback implements VisibilityListener{
    private PaxSelectionActivity owner;
    private Intent intent;

    IntentLaunchCallback(PaxSelectionActivity owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public final void onShow() {

    }

    @Override
    public final void onHide() {
        if(intent != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName() != null) {
                // When the intent names a component class, the shared session and its callbacks
                // are created first if they are absent, so both exist when the launched activity
                // runs.
                if(AppSession.instance == null)
                    AppSession.instance = new AppSession(AppSession.context);
                if(AppSession.instance.sessionCallbacks == null)
                    AppSession.instance.sessionCallbacks = new AppSessionCallback(AppSession.instance);
                intent.getComponent().getClassName();
            }
            owner.startActivityForResult(intent, 356);
        }
    }
}
