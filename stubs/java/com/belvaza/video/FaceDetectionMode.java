// Plain stand-in for the commercial face SDK's video module (which cannot be had): the face
// detection modes (the workflow config's face_detection_mode names one).
package com.belvaza.video;

public enum FaceDetectionMode {
	LOCKED_FACE_BY_SIZE,
	DOMINANT_FACE_BY_SIZE;

	/** The code the native side takes: the constant's position. */
	public final int getValue() {
		return ordinal();
	}

	/** Inverse of getValue; a value out of range gives null. */
	public static FaceDetectionMode fromValue(int value) {
		return value >= 0 && value < values().length ? values()[value] : null;
	}
}
