// Plain stand-in for the commercial face SDK's video module (which cannot be had): the autocapture
// modes of a camera.
package com.belvaza.video;

public enum AutocaptureMode {
	OBSERVER;

	/** The code the native side takes: the constant's position. */
	public final int getValue() {
		return ordinal();
	}
}
