// Plain stand-in for the commercial face SDK's video module (which cannot be had): the error codes
// its native side returns. 0 is no error; VideoJNI throws VideoException for any code above 0.
package com.belvaza.video;

public enum ErrorCode {
	AW_VIDEO_E_NO_ERRORS(0),
	/** The handle names no video library object (never created, or destroyed). */
	AW_VIDEO_E_NULL_VIDEO_OBJ(2);

	private final int value;

	ErrorCode(int value) {
		this.value = value;
	}

	public final int getValue() {
		return value;
	}

	/** Inverse of getValue; a value not listed gives null. */
	public static ErrorCode fromValue(int value) {
		for (ErrorCode code : values()) {
			if (code.value == value) {
				return code;
			}
		}
		return null;
	}
}
