/*
 * Checked exception that carries one error code from the nested enum and uses the code's name as
 * its message.
 */
package app.core;

public final class CaptureApiException extends Exception {

	private final ApiErrorCode errorCode;

	public CaptureApiException(ApiErrorCode errorCode) {
		super(errorCode.toString());
		this.errorCode = errorCode;
	}

	public enum ApiErrorCode {
		NoError,
		WorkflowInvalid,
		InvalidProperty,
		MinimumRecordingLengthTooShort
	}
}
