/*
 * Maps FRONT to 0 and BACK to 1 and back again; fromValue gives null for other codes.
 */
package com.belvaza.facecapture;

public enum CameraPosition {
	FRONT,
	BACK;

	public final int getValue() {
		switch (this) {
			case BACK: return 1;
			case FRONT: 
			default: return 0;
		}
 	}

	public static CameraPosition fromValue(int value) {
		switch (value) {
			case 0: return FRONT;
			case 1: return BACK;
			default: return null;
		}
 	}
}
