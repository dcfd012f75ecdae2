// Plain stand-in for the commercial face SDK's video module (which cannot be had): the kind of a
// camera. The code names no kind, so none is listed and every value gives null.
package com.belvaza.video;

public enum CameraType {
	;

	/** The kind of the native side's code. */
	public static CameraType fromValue(int value) {
		return value >= 0 && value < values().length ? values()[value] : null;
	}
}
