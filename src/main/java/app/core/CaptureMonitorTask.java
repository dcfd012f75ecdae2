package app.core;

import com.belvaza.facecapture.AutoCaptureFeedback;
import com.belvaza.facecapture.CaptureSessionStatus;

/**
 * Polls the engine until a terminal status is seen or jni becomes null, reporting to the
 * controller's listener on each pass.
 */
public final class CaptureMonitorTask implements Runnable {

	private FaceCaptureController2.CaptureSession session;

	public CaptureMonitorTask(FaceCaptureController2.CaptureSession session) {
		this.session = session;
	}

	@Override
	public final void run() {

		while (!session.finished && session.controller.jni != null) {
			try {
				/**
				 * Obtain latest capture session status, preview frame and autocapture feedback/hints
				 */
				session.state = session.controller.jni.getCaptureSessionState();
				session.status = session.state.getStatus();
				String logTag = session.logTag;
				CaptureSessionStatus statusCopy = session.status;


				// This handles if any of the end of capture reasons occur.
				if (session.status == CaptureSessionStatus.COMPLETED ||
						session.status == CaptureSessionStatus.STOPPED ||
						session.status == CaptureSessionStatus.TIMED_OUT ||
						session.status == CaptureSessionStatus.ABORTED) {

					// These four statuses end the loop. The final report is sent once below.
					session.finished = true;
				} else if (session.status == CaptureSessionStatus.CAPTURING) {

					// Frame and feedback only change while CAPTURING, so the final report carries
					// the last captured frame.
					session.frame = session.state.getFrame();
					session.feedback = session.state.getFeedback();
					logTag = session.logTag;
					AutoCaptureFeedback copy = session.feedback;
				}
			} catch (Exception ex) {
				// An error ends polling; the final report below carries ABORTED so the listener
				// learns the session did not complete.
				session.failed = true;
				session.status = CaptureSessionStatus.ABORTED;
				session.finished = true;
				String logTag = session.logTag;
				ex.getMessage();
			}

			// Once finished, report the final state and stop the executor
			if (session.finished) {
				session.controller.listener.onCaptureUpdate(session.status, session.frame, session.feedback);
				String logTag = session.logTag;
				AutoCaptureFeedback copy = session.feedback;
				// shutdownNow interrupts tasks on the controller's executor. The loop also exits
				// because finished is now true.
				FaceCaptureController2.getExecutor(session.controller).shutdownNow();
			}


			if (!session.finished && !session.failed) {
				String logTag = session.logTag;
				CaptureSessionStatus statusCopy = session.status;
				session.controller.listener.onCaptureUpdate(session.status, session.frame, session.feedback);
			}
		}


	}
}
