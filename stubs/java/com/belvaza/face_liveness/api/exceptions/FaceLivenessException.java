// Plain stand-in for the commercial face SDK's FaceLivenessException (face_liveness module),
// which cannot be had: the error the liveness API throws, with the codes the app names.
package com.belvaza.face_liveness.api.exceptions;

public class FaceLivenessException extends Exception {

    public enum ErrorCode {
        ApiNotBound,
        CameraInUse,
        ClassifierDataFileNotFound,
        CouldNotCreateServerPackage,
        FeedbackCallbackNotSet,
        InsufficientCameraPermission,
        InvalidApi,
        InvalidEncryptionType,
        InvalidKey,
        InvalidProperty,
        RecordedVideoNotAvailable,
        WorkflowInProgress,
        WorkflowInvalid,
        WorkflowStateCallbackNotSet
    }

    private final ErrorCode errorCode;

    public FaceLivenessException(ErrorCode errorCode) {
        super(String.valueOf(errorCode));
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
