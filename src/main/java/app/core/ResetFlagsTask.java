package app.core;

/**
 * Runnable that sets three flags on the hosting FaceCaptureController.
 */
public final class ResetFlagsTask implements Runnable {

    /** Controller whose flags will be set on run. */
    private FaceCaptureController session;

    /**
     * Sets the previewActive, compliant and captureRequested flags to true.
     */
    @Override
    public final void run() {
        // The three flags are set one after another, not as a group, so a reader may see some
        // already true and others not yet. session must be non-null.
        session.previewActive.set(true);
        session.compliant.set(true);
        session.captureRequested.set(true);
    }

    /**
     * Constructs a ResetFlagsTask with the given controller.
     *
     * @param sessionController controller whose flags will be set
     */
    public ResetFlagsTask(FaceCaptureController sessionController) {
        this.session = sessionController;
    }
}
