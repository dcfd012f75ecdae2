// Plain stand-in for the commercial face SDK's video module (which cannot be had): the camera
// properties whose allowed values a camera lists and whose index in that list is set.
package com.belvaza.video;

public enum CameraProperty {
	ROTATION_ANGLE,
	CAPTURE_WIDTH,
	CAPTURE_HEIGHT,
	PREVIEW_WIDTH;

	/** The code the native side takes: the constant's position. */
	public final int getValue() {
		return ordinal();
	}
}
