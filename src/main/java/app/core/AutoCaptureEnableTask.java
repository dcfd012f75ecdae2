/*
 * Runnable that asks the controller's native session to turn on auto capture; any exception from
 * that call is caught and not rethrown.
 */
package app.core;

public final class AutoCaptureEnableTask implements Runnable {

	private FaceCaptureController2 controller;

	public AutoCaptureEnableTask(FaceCaptureController2 controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		try {
			// Enable auto capture mode
			controller.jni.captureSessionEnableAutocapture(true);
		} catch (Exception ex) {
			ex.getMessage();
		}
	}
}
