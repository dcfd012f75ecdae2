/*
 * Posted by the notices screen's scroll listener to reveal its content layout and hide its
 * floating button.
 */
package app.core;

import android.view.View;

final class HideFabRunnable implements Runnable {
    private NoTrackingActivityC activity;
    HideFabRunnable(NoTrackingActivityC activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.showContentLayout();
        activity.fab.setVisibility(View.GONE);
    }
}
