/*
 * Defines the error codes reported through FaceCaptureException, each with a fixed integer value
 * and a fixed English description. getValue and fromValue convert between constants and integers,
 * and FaceCaptureException.getMessage joins a constant's name with its getDescription text. Values
 * are grouped in ascending bands: 0 to 3 for general results, then the 100s for memory and
 * initialization, the 200s and 250s for workflows and their properties, the 300s for cameras, the
 * 350s for capture state, the 400s for capture sessions and the 500s for encryption. Values skip
 * numbers and do not follow ordinals, so only getValue should produce the integer form.
 */
package com.belvaza.facecapture;

/**
 * Declaration order follows ascending value, but ordinal() and values() indexes still differ from
 * getValue. For example, AW_FACE_CAPTURE_E_OUT_OF_MEMORY has ordinal 4 and value 100, so storing
 * or sending ordinals and reading them back with fromValue would give the wrong constant or null.
 */
public enum ErrorCode {
    AW_FACE_CAPTURE_E_NO_ERRORS,
    AW_FACE_CAPTURE_E_INTERNAL_ERROR,
    AW_FACE_CAPTURE_E_NULL_FACE_CAPTURE_OBJ,
    AW_FACE_CAPTURE_E_TRIAL_EXPIRATION_PASSED,
    AW_FACE_CAPTURE_E_OUT_OF_MEMORY,
    AW_FACE_CAPTURE_E_INITIALIZATION_FAILED,
    AW_FACE_CAPTURE_E_INVALID_WORKFLOW,
    AW_FACE_CAPTURE_E_UNKNOWN_WORKFLOW,
    AW_FACE_CAPTURE_E_WORKFLOW_IN_USE,
    AW_FACE_CAPTURE_E_INVALID_PACKAGE_TYPE,
    AW_FACE_CAPTURE_E_INVALID_WORKFLOW_PROPERTY,
    AW_FACE_CAPTURE_E_WORKFLOW_PROPERTY_TYPE_MISMATCH,
    AW_FACE_CAPTURE_E_INVALID_PROPERTY_VALUE,
    AW_FACE_CAPTURE_E_INVALID_CAMERA,
    AW_FACE_CAPTURE_E_UNKNOWN_CAMERA,
    AW_FACE_CAPTURE_E_CAMERA_IN_USE,
    AW_FACE_CAPTURE_E_CAMERA_INITIALIZATION,
    AW_FACE_CAPTURE_E_NO_INITIALIZABLE_CAMERAS,
    AW_FACE_CAPTURE_E_INVALID_CAMERA_POSITION,
    AW_FACE_CAPTURE_E_INVALID_CAMERA_ORIENTATION,
    AW_FACE_CAPTURE_E_INVALID_RESOLUTION,
    AW_FACE_CAPTURE_E_INVALID_CAPTURE_STATE,
    AW_FACE_CAPTURE_E_NO_FRAME_AVAILABLE,
    AW_FACE_CAPTURE_E_CAPTURE_IN_PROGRESS,
    AW_FACE_CAPTURE_E_CAPTURE_SESSION_UNAVAILABLE,
    AW_FACE_CAPTURE_E_NO_CAPTURE_PROFILE,
    AW_FACE_CAPTURE_E_INVALID_CAPTURE_PROFILE,
    AW_FACE_CAPTURE_E_WORKFLOW_INCOMPATIBLE_WITH_CAMERA,
    AW_FACE_CAPTURE_E_INVALID_ENCRYPTION_TYPE,
    AW_FACE_CAPTURE_E_INVALID_ENCRYPTION_PUBLIC_KEY;

	/**
	 * Returns the fixed value for each of the 30 constants, and the gaps, such as 4 to 99 or 402
	 * to 404, belong to no constant. A new constant needs a case here, in getDescription and in
	 * fromValue. Without them it reports 0 here, just like AW_FACE_CAPTURE_E_NO_ERRORS, and gets
	 * an empty description.
	 */
	public final int getValue() {
		switch (this) {
			case AW_FACE_CAPTURE_E_INTERNAL_ERROR: return 1;
			case AW_FACE_CAPTURE_E_NULL_FACE_CAPTURE_OBJ: return 2;
			case AW_FACE_CAPTURE_E_TRIAL_EXPIRATION_PASSED: return 3;
			case AW_FACE_CAPTURE_E_OUT_OF_MEMORY: return 100;
			case AW_FACE_CAPTURE_E_INITIALIZATION_FAILED: return 101;
			case AW_FACE_CAPTURE_E_INVALID_WORKFLOW: return 200;
			case AW_FACE_CAPTURE_E_UNKNOWN_WORKFLOW: return 201;
			case AW_FACE_CAPTURE_E_WORKFLOW_IN_USE: return 202;
			case AW_FACE_CAPTURE_E_INVALID_PACKAGE_TYPE: return 203;
			case AW_FACE_CAPTURE_E_INVALID_WORKFLOW_PROPERTY: return 250;
			case AW_FACE_CAPTURE_E_WORKFLOW_PROPERTY_TYPE_MISMATCH: return 251;
			case AW_FACE_CAPTURE_E_INVALID_PROPERTY_VALUE: return 252;
			case AW_FACE_CAPTURE_E_INVALID_CAMERA: return 300;
			case AW_FACE_CAPTURE_E_UNKNOWN_CAMERA: return 301;
			case AW_FACE_CAPTURE_E_CAMERA_IN_USE: return 302;
			case AW_FACE_CAPTURE_E_CAMERA_INITIALIZATION: return 303;
			case AW_FACE_CAPTURE_E_NO_INITIALIZABLE_CAMERAS: return 304;
			case AW_FACE_CAPTURE_E_INVALID_CAMERA_POSITION: return 305;
			case AW_FACE_CAPTURE_E_INVALID_CAMERA_ORIENTATION: return 306;
			case AW_FACE_CAPTURE_E_INVALID_RESOLUTION: return 307;
			case AW_FACE_CAPTURE_E_INVALID_CAPTURE_STATE: return 350;
			case AW_FACE_CAPTURE_E_NO_FRAME_AVAILABLE: return 351;
			case AW_FACE_CAPTURE_E_CAPTURE_IN_PROGRESS: return 400;
			case AW_FACE_CAPTURE_E_CAPTURE_SESSION_UNAVAILABLE: return 401;
			case AW_FACE_CAPTURE_E_NO_CAPTURE_PROFILE: return 405;
			case AW_FACE_CAPTURE_E_INVALID_CAPTURE_PROFILE: return 406;
			case AW_FACE_CAPTURE_E_WORKFLOW_INCOMPATIBLE_WITH_CAMERA: return 407;
			case AW_FACE_CAPTURE_E_INVALID_ENCRYPTION_TYPE: return 500;
			case AW_FACE_CAPTURE_E_INVALID_ENCRYPTION_PUBLIC_KEY: return 501;
			// AW_FACE_CAPTURE_E_NO_ERRORS falls through to the default branch, so it is the only
			// current constant that yields 0.
			case AW_FACE_CAPTURE_E_NO_ERRORS: 
			default: return 0;
		}
 	}

	/**
	 * Every current constant has its own case, so the default text is reached only by a constant
	 * added without one. The returned sentence is what appears after the name and colon in
	 * FaceCaptureException.getMessage.
	 */
	public final String getDescription() {
		switch (this) {
			case AW_FACE_CAPTURE_E_NO_ERRORS: return "No errors or warnings.";
			case AW_FACE_CAPTURE_E_INTERNAL_ERROR: return "An internal error occurred.";
			case AW_FACE_CAPTURE_E_NULL_FACE_CAPTURE_OBJ: return "The Face Capture object was NULL.";
			case AW_FACE_CAPTURE_E_TRIAL_EXPIRATION_PASSED: return "The trial expiration has passed.";
			case AW_FACE_CAPTURE_E_OUT_OF_MEMORY: return "The library failed to allocate memory.";
			case AW_FACE_CAPTURE_E_INITIALIZATION_FAILED: return "Could not initialize the Face Capture library or a required component.";
			case AW_FACE_CAPTURE_E_INVALID_WORKFLOW: return "Invalid workflow object.";
			case AW_FACE_CAPTURE_E_UNKNOWN_WORKFLOW: return "No workflow exists with the given name.";
			case AW_FACE_CAPTURE_E_WORKFLOW_IN_USE: return "Workflows cannot be modified while a capture session is in progress.";
			case AW_FACE_CAPTURE_E_INVALID_PACKAGE_TYPE: return "Invalid package type.";
			case AW_FACE_CAPTURE_E_INVALID_WORKFLOW_PROPERTY: return "Invalid workflow property.";
			case AW_FACE_CAPTURE_E_WORKFLOW_PROPERTY_TYPE_MISMATCH: return "The specified value is the wrong type for the specified property.";
			case AW_FACE_CAPTURE_E_INVALID_PROPERTY_VALUE: return "The specified value is not valid for the specified property.";
			case AW_FACE_CAPTURE_E_INVALID_CAMERA: return "Invalid camera object.";
			case AW_FACE_CAPTURE_E_UNKNOWN_CAMERA: return "No camera exists with the given name.";
			case AW_FACE_CAPTURE_E_CAMERA_IN_USE: return "Cameras cannot be modified while a capture session is in progress.";
			case AW_FACE_CAPTURE_E_CAMERA_INITIALIZATION: return "Camera could not be initialized.";
			case AW_FACE_CAPTURE_E_NO_INITIALIZABLE_CAMERAS: return "No initializable cameras detected.";
			case AW_FACE_CAPTURE_E_INVALID_CAMERA_POSITION: return "The camera position specified was an invalid value.";
			case AW_FACE_CAPTURE_E_INVALID_CAMERA_ORIENTATION: return "The camera orientation specified was an invalid value.";
			case AW_FACE_CAPTURE_E_INVALID_RESOLUTION: return "The resolution specified was an invalid value.";
			case AW_FACE_CAPTURE_E_INVALID_CAPTURE_STATE: return "Invalid capture state object.";
			case AW_FACE_CAPTURE_E_NO_FRAME_AVAILABLE: return "No frame data is available in the capture state object.";
			case AW_FACE_CAPTURE_E_CAPTURE_IN_PROGRESS: return "A capture session is already in progress.";
			case AW_FACE_CAPTURE_E_CAPTURE_SESSION_UNAVAILABLE: return "The last capture session for the specified Workflow was aborted.";
			case AW_FACE_CAPTURE_E_NO_CAPTURE_PROFILE: return "Cannot start capture session.  No capture profile was specified by the Workflow.";
			case AW_FACE_CAPTURE_E_INVALID_CAPTURE_PROFILE: return "Cannot start capture session.  The capture profile set in the Workflow was invalid.";
			case AW_FACE_CAPTURE_E_WORKFLOW_INCOMPATIBLE_WITH_CAMERA: return "The selected camera and workflow are incompatible.  Please see the workflow description for usable camera criteria.";
			case AW_FACE_CAPTURE_E_INVALID_ENCRYPTION_TYPE: return "Invalid encryption type.";
			case AW_FACE_CAPTURE_E_INVALID_ENCRYPTION_PUBLIC_KEY: return "Invalid encryption public key.";
			default: return "";
		}
 	}

	/**
	 * This is the exact inverse of getValue: for every constant c, fromValue(c.getValue()) returns
	 * c; for example, 405 gives AW_FACE_CAPTURE_E_NO_CAPTURE_PROFILE and that constant's getValue
	 * gives 405 again. Any other int, including gap values such as 4 or 402 and all negatives,
	 * returns null. Check the result before calling getDescription on it or passing it to
	 * FaceCaptureException, whose getMessage would then throw NullPointerException.
	 */
	public static ErrorCode fromValue(int value) {
		switch (value) {
			case 0: return AW_FACE_CAPTURE_E_NO_ERRORS;
			case 1: return AW_FACE_CAPTURE_E_INTERNAL_ERROR;
			case 2: return AW_FACE_CAPTURE_E_NULL_FACE_CAPTURE_OBJ;
			case 3: return AW_FACE_CAPTURE_E_TRIAL_EXPIRATION_PASSED;
			case 100: return AW_FACE_CAPTURE_E_OUT_OF_MEMORY;
			case 101: return AW_FACE_CAPTURE_E_INITIALIZATION_FAILED;
			case 200: return AW_FACE_CAPTURE_E_INVALID_WORKFLOW;
			case 201: return AW_FACE_CAPTURE_E_UNKNOWN_WORKFLOW;
			case 202: return AW_FACE_CAPTURE_E_WORKFLOW_IN_USE;
			case 203: return AW_FACE_CAPTURE_E_INVALID_PACKAGE_TYPE;
			case 250: return AW_FACE_CAPTURE_E_INVALID_WORKFLOW_PROPERTY;
			case 251: return AW_FACE_CAPTURE_E_WORKFLOW_PROPERTY_TYPE_MISMATCH;
			case 252: return AW_FACE_CAPTURE_E_INVALID_PROPERTY_VALUE;
			case 300: return AW_FACE_CAPTURE_E_INVALID_CAMERA;
			case 301: return AW_FACE_CAPTURE_E_UNKNOWN_CAMERA;
			case 302: return AW_FACE_CAPTURE_E_CAMERA_IN_USE;
			case 303: return AW_FACE_CAPTURE_E_CAMERA_INITIALIZATION;
			case 304: return AW_FACE_CAPTURE_E_NO_INITIALIZABLE_CAMERAS;
			case 305: return AW_FACE_CAPTURE_E_INVALID_CAMERA_POSITION;
			case 306: return AW_FACE_CAPTURE_E_INVALID_CAMERA_ORIENTATION;
			case 307: return AW_FACE_CAPTURE_E_INVALID_RESOLUTION;
			case 350: return AW_FACE_CAPTURE_E_INVALID_CAPTURE_STATE;
			case 351: return AW_FACE_CAPTURE_E_NO_FRAME_AVAILABLE;
			case 400: return AW_FACE_CAPTURE_E_CAPTURE_IN_PROGRESS;
			case 401: return AW_FACE_CAPTURE_E_CAPTURE_SESSION_UNAVAILABLE;
			case 405: return AW_FACE_CAPTURE_E_NO_CAPTURE_PROFILE;
			case 406: return AW_FACE_CAPTURE_E_INVALID_CAPTURE_PROFILE;
			case 407: return AW_FACE_CAPTURE_E_WORKFLOW_INCOMPATIBLE_WITH_CAMERA;
			case 500: return AW_FACE_CAPTURE_E_INVALID_ENCRYPTION_TYPE;
			case 501: return AW_FACE_CAPTURE_E_INVALID_ENCRYPTION_PUBLIC_KEY;
			default: return null;
		}
 	}
}
