// Plain stand-in for the commercial face SDK's WorkflowStateCallback (face_liveness module),
// which cannot be had: how the liveness workflow reports its state to the app.
package com.belvaza.face_liveness.api.interfaces;

public interface WorkflowStateCallback {

    enum WorkflowState {
        PREPARING,
        DEVICE_IN_POSITION,
        HOLD_STEADY,
        EVENT,
        COMPLETE,
        ABORT,
        TIMEDOUT,
        SENSOR_ERROR
    }

    void workflowStateCallback(WorkflowState state, String message);
}
