/*
 * Marks the bright image as laid out on a global layout pass while a bitmap swap is pending and
 * the phase is not PRE_BRIGHT. It then ends the pending state, letting isTargetVisible pass.
 */
package app.core;

import android.view.ViewTreeObserver;

public final class BrightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private AutoCaptureView owner;

    @Override public final void onGlobalLayout() {
        if (this.owner.layoutPending.get() && owner.phase != AutoCaptureView.Phase.PRE_BRIGHT) {
            this.owner.brightVisible.set(true);
            this.owner.layoutPending.set(false);
        }
    }

    public BrightLayoutListener(AutoCaptureView owner) {
        super();

        this.owner = owner;
    }
}
