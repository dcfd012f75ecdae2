/*
 * Wraps a view so that posting this runnable simulates a click on it, running the view's click
 * listener and accessibility click handling.
 */
package app.core;

import android.view.View;

final class ViewClickRunnable implements Runnable {

    private final View view;

    ViewClickRunnable(final View v) {
        view = v;
    }

    @Override
    public void run() {
        view.performClick();
    }

}
