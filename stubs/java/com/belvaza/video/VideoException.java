// Plain stand-in for the commercial face SDK's video module (which cannot be had): the exception
// VideoJNI throws when its native side reports an error.
package com.belvaza.video;

public class VideoException extends Exception {
	private static final long serialVersionUID = 1L;
	private final ErrorCode errorCode;

	public VideoException(ErrorCode errorCode) {
		this.errorCode = errorCode;
	}

	/** The name of the error code, for example "AW_VIDEO_E_NULL_VIDEO_OBJ". */
	@Override
	public String getMessage() {
		return errorCode.name();
	}
}
