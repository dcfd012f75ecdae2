/*
 * Maps PORTRAIT to 0 and LANDSCAPE to 1 and back; fromValue returns null for any other code.
 */
package com.belvaza.facecapture;

public enum CameraOrientation {
	PORTRAIT,
	LANDSCAPE;

	public final int getValue() {
		switch (this) {
			case LANDSCAPE: return 1;
			case PORTRAIT: 
			default: return 0;
		}
 	}

	public static CameraOrientation fromValue(int value) {
		switch (value) {
			case 0: return PORTRAIT;
			case 1: return LANDSCAPE;
			default: return null;
		}
 	}
}
