/*
 * Lists the feedback values that ICaptureState.getFeedback reports for a face frame, with a
 * two-way mapping to integer codes through getValue and fromValue.
 */
package com.belvaza.facecapture;

public enum AutoCaptureFeedback {
	FACE_COMPLIANT,
	NO_FACE_DETECTED,
	MULTIPLE_FACES_DETECTED,
    INVALID_POSE,
    FACE_TOO_FAR,
    FACE_TOO_CLOSE,
    FACE_ON_LEFT,
    FACE_ON_RIGHT,
    FACE_TOO_HIGH,
    FACE_TOO_LOW,		
    INSUFFICIENT_LIGHTING,
    LEFT_EYE_CLOSED,
    RIGHT_EYE_CLOSED,
    DARK_GLASSES_DETECTED,
    BLUR_DETECTED;

	/**
	 * Codes 1 to 14 follow declaration order, so each code equals the ordinal. FACE_COMPLIANT
	 * shares the default branch and yields 0, and so would any new constant that has no case of
	 * its own.
	 */
	public final int getValue() {
		switch (this) {
			case NO_FACE_DETECTED: return 1;
			case MULTIPLE_FACES_DETECTED: return 2;
			case INVALID_POSE: return 3;
			case FACE_TOO_FAR: return 4;
			case FACE_TOO_CLOSE: return 5;
			case FACE_ON_LEFT: return 6;
			case FACE_ON_RIGHT: return 7;
			case FACE_TOO_HIGH: return 8;
			case FACE_TOO_LOW: return 9;
			case INSUFFICIENT_LIGHTING: return 10;					
			case LEFT_EYE_CLOSED: return 11;
			case RIGHT_EYE_CLOSED: return 12;
			case DARK_GLASSES_DETECTED: return 13;
			case BLUR_DETECTED: return 14;
			case FACE_COMPLIANT: 
			default: return 0;
		}
 	}

	/**
	 * This is the inverse of getValue for 0 through 14; for example, 9 gives FACE_TOO_LOW. Any
	 * other number, negative or above 14, gives null, so callers must check the result.
	 */
	public static AutoCaptureFeedback fromValue(int value) {
		switch (value) {
			case 0: return FACE_COMPLIANT;
			case 1: return NO_FACE_DETECTED;
			case 2: return MULTIPLE_FACES_DETECTED;
			case 3: return INVALID_POSE;
			case 4: return FACE_TOO_FAR;
			case 5: return FACE_TOO_CLOSE;
			case 6: return FACE_ON_LEFT;
			case 7: return FACE_ON_RIGHT;
			case 8: return FACE_TOO_HIGH;
			case 9: return FACE_TOO_LOW;
			case 10: return INSUFFICIENT_LIGHTING;					
			case 11: return LEFT_EYE_CLOSED;
			case 12: return RIGHT_EYE_CLOSED;
			case 13: return DARK_GLASSES_DETECTED;
			case 14: return BLUR_DETECTED;
			default: return null;
		}
 	}
}
