// Plain stand-in for the commercial face SDK (not to be had here): the workflow properties that
// the app sets through IFaceCapture.IWorkflow.
package com.belvaza.facecapture;

public enum WorkflowProperty {
	USERNAME,
	CAPTURE_TIMEOUT,
	CAPTURE_PROFILE,
	RECORDED_VIDEO_LENGTH;

	public final int getValue() {
		return ordinal();
	}

	public static WorkflowProperty fromValue(int value) {
		return value >= 0 && value < values().length ? values()[value] : null;
	}
}
