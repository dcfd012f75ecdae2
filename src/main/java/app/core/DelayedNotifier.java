package app.core;

import java.lang.ref.WeakReference;

/**
 * Runnable that sends results to the provided Activity through the
 * AutoCaptureView, then notifies the FaceCaptureController.
 */
public final class DelayedNotifier implements Runnable {

    /** Delay value passed at construction (unused here). */
    private double delay;

    /** AutoCaptureView to inform once results are ready. */
    private AutoCaptureView controller;

    /** Weak reference to the Activity where results should be sent. */
    private WeakReference activityRef;

    /**
     * Calls sendResults on the AutoCaptureView with the activityRef,
     * then notifies the FaceCaptureController if an instance exists.
     */
    @Override
    public final void run() {
        // Send results to the specified Activity
        this.controller.sendResults(this.activityRef);

        // If instance exists, pass it to the controller's dispatcher
        if (FaceCaptureController.getInstance() != null) {
            // The controller instance is passed through args[0]. The result is cast to Boolean and
            // unboxed, so a null or non-Boolean return throws.
            Object[] args = new Object[1];
            ((Boolean) FaceCaptureController.dispatch(args, -2075433332, 2075433334,
                    System.identityHashCode(args[0] = FaceCaptureController.getInstance())))
                    .booleanValue();
        }
    }

    /**
     * Constructs a DelayedNotifier with the given controller, activity reference,
     * and delay value (not currently used).
     *
     * @param autoCaptureController controller to send results to
     * @param activityWeakReference weak reference to target Activity
     * @param delayMillis          delay value
     */
    public DelayedNotifier(AutoCaptureView autoCaptureController,
                           WeakReference activityWeakReference,
                           double delayMillis) {
        // The Activity behind activityRef may be cleared before run executes; sendResults receives
        // the reference, not the Activity.
        this.controller = autoCaptureController;
        this.activityRef = activityWeakReference;
        this.delay = delayMillis;
    }
}
