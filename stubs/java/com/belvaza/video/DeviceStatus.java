// Plain stand-in for the commercial face SDK's video module (which cannot be had): the status of a
// camera.
package com.belvaza.video;

public enum DeviceStatus {
	PREVIEWING;

	/** The status of the native side's code (the constant's position); out of range gives null. */
	public static DeviceStatus fromValue(int value) {
		return value >= 0 && value < values().length ? values()[value] : null;
	}
}
