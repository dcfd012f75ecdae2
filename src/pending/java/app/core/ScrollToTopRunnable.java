/*
 * When run, posts a downward scroll of the visa form's toolbar layout, which delays it by one more
 * UI-thread turn.
 */
package app.core;

import android.view.View;

final class ScrollToTopRunnable implements Runnable {

    final VisaFormFragment outer;

    ScrollToTopRunnable(VisaFormFragment visaFormFragment) {
        outer = visaFormFragment;
    }

    public final void run() {
        outer.toolbarLayout.post(new Runnable() {
            public final void run() {
                outer.toolbarLayout.scrollInDirection(View.FOCUS_DOWN);
            }
        });
    }
}
