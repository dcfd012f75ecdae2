/*
 * Runnable that restarts a capture by calling the owner's startCapture on whichever thread runs
 * it.
 */
package app.core;

public final class CaptureRestarter implements Runnable {
    private AutoCaptureView owner;

    @Override
    public final void run() {
        owner.startCapture();
    }

    public CaptureRestarter(AutoCaptureView owner) {
        super();

        this.owner = owner;
    }
}
