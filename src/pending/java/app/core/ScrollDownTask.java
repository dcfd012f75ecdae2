/*
 * Runnable that, when run, posts a second step to the fragment's picture view queue; that step
 * scrolls the view downward when the view processes it.
 */
package app.core;

import android.view.View;

final class ScrollDownTask implements Runnable {
    final VisaFormFragment fragment;

    ScrollDownTask(VisaFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.pictureView.post(new Runnable() {
            @Override
            public final void run() {
                fragment.pictureView.scrollInDirection(View.FOCUS_DOWN);
            }
        });
    }
}
