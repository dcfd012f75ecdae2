/*
 * Possible outcomes of a capture, paired with a CaptureType in CaptureOptions.captureResults.
 */
package app.core;

public enum CaptureResult {

	CAPTURE_COMPLETE,
	CAPTURE_TIMEDOUT,
	CAPTURE_ERROR_REPORTED,
	CAPTURE_ABORTED

}
