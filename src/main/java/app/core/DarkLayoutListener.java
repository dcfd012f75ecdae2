/*
 * Marks the dark image as laid out on each global layout pass while a bitmap swap is pending.
 * Unlike the bright listener, it leaves layoutPending set.
 */
package app.core;

import android.view.ViewTreeObserver;

public final class DarkLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private AutoCaptureView owner;

    @Override
    public final void onGlobalLayout() {
        if (this.owner.layoutPending.get()) {
            this.owner.darkVisible.set(true);
        }
    }

    public DarkLayoutListener(AutoCaptureView owner) {
        super();

        this.owner = owner;
    }
}
