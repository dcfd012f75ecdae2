/*
 * Wraps a programmatic click on the held view as a Runnable.
 */
package app.core;

import android.view.View;

final class ClickViewRunnable implements Runnable {

    private View view;

    ClickViewRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.performClick();
    }
}
