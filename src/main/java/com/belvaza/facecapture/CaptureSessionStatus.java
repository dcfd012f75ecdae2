/*
 * Lists the states that ICaptureState.getStatus reports for a capture session, and maps each state
 * to a code equal to its ordinal, from IDLE at 0 through TIMED_OUT at 7.
 */
package com.belvaza.facecapture;

public enum CaptureSessionStatus {
	IDLE,
	STARTING,
	CAPTURING,
	POST_CAPTURE_PROCESSING,
	COMPLETED,
	ABORTED,
	STOPPED,
	TIMED_OUT;

	public final int getValue() {
		switch (this) {
			case STARTING: return 1;
			case CAPTURING: return 2;
			case POST_CAPTURE_PROCESSING: return 3;
			case COMPLETED: return 4;
			case ABORTED: return 5;
			case STOPPED: return 6;
			case TIMED_OUT: return 7;
			case IDLE: 
			default: return 0;
		}
 	}

	/**
	 * Any code outside 0 to 7 returns null rather than IDLE.
	 */
	public static CaptureSessionStatus fromValue(int value) {
		switch (value) {
			case 0: return IDLE;
			case 1: return STARTING;
			case 2: return CAPTURING;
			case 3: return POST_CAPTURE_PROCESSING;
			case 4: return COMPLETED;
			case 5: return ABORTED;
			case 6: return STOPPED;
			case 7: return TIMED_OUT;
			default: return null;
		}
 	}
}
