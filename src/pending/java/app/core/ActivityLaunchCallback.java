/*
 * Confirm callback that starts a chosen intent for a result from the passport list screen. Before
 * launching an intent with an explicit component class, it makes sure the shared session and its
 * listener exist.
 */
package app.core;

import android.content.Intent;

final class ActivityLaunchCallback implements ActionListener2 {

    private final PassportListActivity activity;

    private final Intent launchIntent;

    ActivityLaunchCallback(final PassportListActivity owner, final Intent callbackIntent) {
        activity = owner;
        launchIntent = callbackIntent;

    }

    @Override
    public void onConfirm() {

        if (launchIntent != null) {
            if (launchIntent.getComponent() != null) {
                if (launchIntent.getComponent().getClassName() != null) {

                    // The session is created from the static context when missing, so later code
                    // that reads BookingSession.instance finds a listener attached.
                    if (BookingSession.instance == null) {
                        BookingSession.instance = new BookingSession(BookingSession.context);
                    }

                    if (BookingSession.instance.sessionListener == null) {
                        BookingSession.instance.sessionListener = new SessionListenerImpl(BookingSession.instance);
                    }

                    DataSource sessionListener = BookingSession.instance.sessionListener;

                    launchIntent.getComponent().getClassName();
                }
            }

            // Runs for every non-null intent, with or without a component. The result comes back
            // to the activity's onActivityResult with request code 356.
            activity.startActivityForResult(launchIntent, 356);
        }

    }

    /**
     * Dismissing the prompt launches nothing.
     */
    @Override
    public void onCancel() {
        //Nothing to do
    }


}
