// Plain stand-in for the commercial face SDK's video module (which cannot be had): the autocapture
// feedback of an analysed frame. The order is what AutoCaptureView maps by ordinal: 0 UNKNOWN is
// feedback off, 1 COMPLIANT_IMAGE, 4 NO_FACE_DETECTED, 5 to 8 the FaceLiveness.AutoFeedback of the
// same name; CAPTURE_IMAGE and UNUSED (a code the native side never gives) are shown as no face.
package com.belvaza.video;

public enum AutocaptureFeedback {
	UNKNOWN,
	COMPLIANT_IMAGE,
	CAPTURE_IMAGE,
	UNUSED,
	NO_FACE_DETECTED,
	MULTIPLE_FACES_DETECTED,
	INVALID_POSE,
	FACE_TOO_FAR,
	FACE_TOO_CLOSE;

	/** The feedback of the native side's code (the constant's position); out of range gives null. */
	public static AutocaptureFeedback fromValue(int value) {
		return value >= 0 && value < values().length ? values()[value] : null;
	}
}
