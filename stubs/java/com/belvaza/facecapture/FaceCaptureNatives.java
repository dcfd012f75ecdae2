// Plain stand-in for the native side (libfacecapture) of the commercial face SDK, which cannot be
// had: the native methods of FaceCaptureJNI and its nested classes, written in Java and bound by
// the Android host (Robolectric) as shadows. The camera and engine are FaceCaptureDevice.
package com.belvaza.facecapture;

import static com.belvaza.facecapture.ErrorCode.*;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public final class FaceCaptureNatives {

	private FaceCaptureNatives() {
	}

	/** One library object: the session that runs, and the last session of each workflow. */
	static final class Engine {
		FaceCaptureDevice.Session session;
		final java.util.Map<Long, FaceCaptureDevice.Session> lastSessions = new java.util.HashMap<>();
	}

	@SuppressWarnings("unchecked")
	private static <T> T find(long handle, Class<T> type) {
		Object value = FaceCaptureDevice.get(handle);
		return type.isInstance(value) ? (T) value : null;
	}

	@Implements(className = "com.belvaza.facecapture.FaceCaptureJNI", isInAndroidSdk = false)
	public static class Library {
		@Implementation
		protected static int createNative(long[] handle, Object callbackGroup) {
			handle[0] = FaceCaptureDevice.register(new Engine());
			return AW_FACE_CAPTURE_E_NO_ERRORS.getValue();
		}

		@Implementation
		protected static void destroyNative(long jni) {
			FaceCaptureDevice.release(jni);
		}

		@Implementation
		protected static int workflowCreateNative(long jni, String name, long[] workflow) {
			if (find(jni, Engine.class) == null) {
				return AW_FACE_CAPTURE_E_NULL_FACE_CAPTURE_OBJ.getValue();
			}
			if (!IFaceCapture.CHARLIE.equals(name) && !IFaceCapture.FOXTROT.equals(name)) {
				return AW_FACE_CAPTURE_E_UNKNOWN_WORKFLOW.getValue();
			}
			workflow[0] = FaceCaptureDevice.register(new FaceCaptureDevice.Workflow(name));
			return AW_FACE_CAPTURE_E_NO_ERRORS.getValue();
		}

		@Implementation
		protected static int getCameraListNative(long jni, int position, long[][] cameras) {
			CameraPosition cameraPosition = CameraPosition.fromValue(position);
			if (cameraPosition == null) {
				return AW_FACE_CAPTURE_E_INVALID_CAMERA_POSITION.getValue();
			}
			cameras[0] = new long[] {FaceCaptureDevice.register(new FaceCaptureDevice.Camera(cameraPosition))};
			return AW_FACE_CAPTURE_E_NO_ERRORS.getValue();
		}

		@Implementation
		protected static int startCaptureSessionNative(long jni, long workflow, long camera) {
			Engine engine = find(jni, Engine.class);
			FaceCaptureDevice.Workflow flow = find(workflow, FaceCaptureDevice.Workflow.class);
			FaceCaptureDevice.Camera device = find(camera, FaceCaptureDevice.Camera.class);
			if (engine == null) {
				return AW_FACE_CAPTURE_E_NULL_FACE_CAPTURE_OBJ.getValue();
			}
			if (flow == null) {
				return AW_FACE_CAPTURE_E_INVALID_WORKFLOW.getValue();
			}
			if (device == null) {
				return AW_FACE_CAPTURE_E_INVALID_CAMERA.getValue();
			}
			if (engine.session != null && engine.session.status == CaptureSessionStatus.CAPTURING) {
				return AW_FACE_CAPTURE_E_CAPTURE_IN_PROGRESS.getValue();
			}
			Object profile = flow.properties.get(WorkflowProperty.CAPTURE_PROFILE);
			if (!(profile instanceof String) || ((String) profile).isEmpty()) {
				return AW_FACE_CAPTURE_E_NO_CAPTURE_PROFILE.getValue();
			}
			if (!((String) profile).contains("<captureProfile")) {
				return AW_FACE_CAPTURE_E_INVALID_CAPTURE_PROFILE.getValue();
			}
			engine.session = new FaceCaptureDevice.Session(flow, device, (String) profile);
			engine.lastSessions.put(workflow, engine.session);
			return AW_FACE_CAPTURE_E_NO_ERRORS.getValue();
		}

		@Implementation
		protected static int stopCaptureSessionNative(long jni) {
			Engine engine = find(jni, Engine.class);
			if (engine == null || engine.session == null) {
				return AW_FACE_CAPTURE_E_CAPTURE_SESSION_UNAVAILABLE.getValue();
			}
			synchronized (engine.session) {
				if (engine.session.status == CaptureSessionStatus.CAPTURING) {
					engine.session.status = CaptureSessionStatus.STOPPED;
				}
			}
			return AW_FACE_CAPTURE_E_NO_ERRORS.getValue();
		}

		@Implementation
		protected static int getCaptureSessionStateNative(long jni, long[] captureState) {
			Engine engine = find(jni, Engine.class);
			if (engine == null || engine.session == null) {
				return AW_FACE_CAPTURE_E_CAPTURE_SESSION_UNAVAILABLE.getValue();
			}
			FaceCaptureDevice.Session session = engine.session;
			synchronized (session) {
				session.poll();
				captureState[0] = FaceCaptureDevice.register(
						new Object[] {session.status, session.lastFrame, session.lastFeedback});
			}
			return AW_FACE_CAPTURE_E_NO_ERRORS.getValue();
		}

		@Implementation
		protected static int captureSessionGetCaptureRegionNative(long jni, int[] x, int[] y, int[] width, int[] height) {
			Engine engine = find(jni, Engine.class);
			int[] size = FaceCaptureDevice.frameSize();
			if (engine == null || engine.session == null || size == null) {
				return AW_FACE_CAPTURE_E_CAPTURE_SESSION_UNAVAILABLE.getValue();
			}
			int[] region = FaceCaptureDevice.captureRegion(size[0], size[1]);
			x[0] = region[0];
			y[0] = region[1];
			width[0] = region[2];
			height[0] = region[3];
			return AW_FACE_CAPTURE_E_NO_ERRORS.getValue();
		}

		@Implementation
		protected static int captureSessionEnableAutocaptureNative(long jni, int enable) {
			Engine engine = find(jni, Engine.class);
			if (engine == null || engine.session == null) {
				return AW_FACE_CAPTURE_E_CAPTURE_SESSION_UNAVAILABLE.getValue();
			}
			synchronized (engine.session) {
				engine.session.autocapture = enable != 0;
			}
			return AW_FACE_CAPTURE_E_NO_ERRORS.getValue();
		}

		@Implementation
		protected static int getServerPackageNative(long jni, long workflow, int type, String[] result) {
			Engine engine = find(jni, Engine.class);
			FaceCaptureDevice.Session session = engine == null ? null : engine.lastSessions.get(workflow);
			if (type != PackageType.BALANCED.getValue()) {
				return AW_FACE_CAPTURE_E_INVALID_PACKAGE_TYPE.getValue();
			}
			if (session == null || session.captured == null) {
				return AW_FACE_CAPTURE_E_CAPTURE_SESSION_UNAVAILABLE.getValue();
			}
			try {
				result[0] = session.serverPackage(PackageType.BALANCED);
			} catch (Exception e) {
				return AW_FACE_CAPTURE_E_INTERNAL_ERROR.getValue();
			}
			return AW_FACE_CAPTURE_E_NO_ERRORS.getValue();
		}

		@Implementation
		protected static int getCapturedImageNative(long jni, long workflow, byte[][] image) {
			Engine engine = find(jni, Engine.class);
			FaceCaptureDevice.Session session = engine == null ? null : engine.lastSessions.get(workflow);
			if (session == null || session.captured == null) {
				return AW_FACE_CAPTURE_E_CAPTURE_SESSION_UNAVAILABLE.getValue();
			}
			image[0] = session.captured;
			return AW_FACE_CAPTURE_E_NO_ERRORS.getValue();
		}
	}

	@Implements(className = "com.belvaza.facecapture.FaceCaptureJNI$Workflow", isInAndroidSdk = false)
	public static class Workflow {
		@Implementation
		protected static int workflowSetPropertyStringNative(long jni, long handle, int property, String value) {
			return set(handle, property, value);
		}

		@Implementation
		protected static int workflowSetPropertyDoubleNative(long jni, long handle, int property, double value) {
			return set(handle, property, value);
		}

		private static int set(long handle, int property, Object value) {
			FaceCaptureDevice.Workflow flow = find(handle, FaceCaptureDevice.Workflow.class);
			WorkflowProperty key = WorkflowProperty.fromValue(property);
			if (flow == null) {
				return AW_FACE_CAPTURE_E_INVALID_WORKFLOW.getValue();
			}
			if (key == null) {
				return AW_FACE_CAPTURE_E_INVALID_WORKFLOW_PROPERTY.getValue();
			}
			boolean numeric = key == WorkflowProperty.CAPTURE_TIMEOUT || key == WorkflowProperty.RECORDED_VIDEO_LENGTH;
			if (numeric != (value instanceof Double)) {
				return AW_FACE_CAPTURE_E_WORKFLOW_PROPERTY_TYPE_MISMATCH.getValue();
			}
			flow.properties.put(key, value);
			return AW_FACE_CAPTURE_E_NO_ERRORS.getValue();
		}

		@Implementation
		protected static int workflowDestroyNative(long jni, long handle) {
			FaceCaptureDevice.release(handle);
			return AW_FACE_CAPTURE_E_NO_ERRORS.getValue();
		}
	}

	@Implements(className = "com.belvaza.facecapture.FaceCaptureJNI$Camera", isInAndroidSdk = false)
	public static class Camera {
		@Implementation
		protected static int cameraSetResolutionNative(long jni, long handle, long resolution) {
			FaceCaptureDevice.Camera camera = find(handle, FaceCaptureDevice.Camera.class);
			int[] size = find(resolution, int[].class);
			if (camera == null) {
				return AW_FACE_CAPTURE_E_INVALID_CAMERA.getValue();
			}
			if (size == null) {
				return AW_FACE_CAPTURE_E_INVALID_RESOLUTION.getValue();
			}
			camera.resolution = size;
			return AW_FACE_CAPTURE_E_NO_ERRORS.getValue();
		}

		@Implementation
		protected static int cameraSetOrientationNative(long jni, long handle, int orientation) {
			FaceCaptureDevice.Camera camera = find(handle, FaceCaptureDevice.Camera.class);
			if (camera == null) {
				return AW_FACE_CAPTURE_E_INVALID_CAMERA.getValue();
			}
			CameraOrientation value = CameraOrientation.fromValue(orientation);
			if (value == null) {
				return AW_FACE_CAPTURE_E_INVALID_CAMERA_ORIENTATION.getValue();
			}
			camera.orientation = value;
			return AW_FACE_CAPTURE_E_NO_ERRORS.getValue();
		}

		/** The one resolution of the camera is the size of the image it sees. */
		@Implementation
		protected static int cameraGetResolutionsNative(long jni, long handle, long[][] resolutions) {
			int[] size = FaceCaptureDevice.frameSize();
			if (find(handle, FaceCaptureDevice.Camera.class) == null || size == null) {
				return AW_FACE_CAPTURE_E_INVALID_CAMERA.getValue();
			}
			resolutions[0] = new long[] {FaceCaptureDevice.register(size)};
			return AW_FACE_CAPTURE_E_NO_ERRORS.getValue();
		}

		@Implementation
		protected static int cameraDestroyNative(long jni, long handle) {
			FaceCaptureDevice.release(handle);
			return AW_FACE_CAPTURE_E_NO_ERRORS.getValue();
		}
	}

	@Implements(className = "com.belvaza.facecapture.FaceCaptureJNI$Resolution", isInAndroidSdk = false)
	public static class Resolution {
		@Implementation
		protected static int resolutionWidthNative(long jni, long handle, int[] width) {
			int[] size = find(handle, int[].class);
			if (size == null) {
				return AW_FACE_CAPTURE_E_INVALID_RESOLUTION.getValue();
			}
			width[0] = size[0];
			return AW_FACE_CAPTURE_E_NO_ERRORS.getValue();
		}

		@Implementation
		protected static int resolutionHeightNative(long jni, long handle, int[] height) {
			int[] size = find(handle, int[].class);
			if (size == null) {
				return AW_FACE_CAPTURE_E_INVALID_RESOLUTION.getValue();
			}
			height[0] = size[1];
			return AW_FACE_CAPTURE_E_NO_ERRORS.getValue();
		}

		@Implementation
		protected static int resolutionDestroyNative(long jni, long handle) {
			FaceCaptureDevice.release(handle);
			return AW_FACE_CAPTURE_E_NO_ERRORS.getValue();
		}
	}

	@Implements(className = "com.belvaza.facecapture.FaceCaptureJNI$CaptureState", isInAndroidSdk = false)
	public static class CaptureState {
		@Implementation
		protected static int captureStateGetStatusNative(long jni, long handle, int[] status) {
			Object[] state = find(handle, Object[].class);
			if (state == null) {
				return AW_FACE_CAPTURE_E_INVALID_CAPTURE_STATE.getValue();
			}
			status[0] = ((CaptureSessionStatus) state[0]).getValue();
			return AW_FACE_CAPTURE_E_NO_ERRORS.getValue();
		}

		@Implementation
		protected static int captureStateGetFrameNative(long jni, long handle, byte[][] frame) {
			Object[] state = find(handle, Object[].class);
			if (state == null) {
				return AW_FACE_CAPTURE_E_INVALID_CAPTURE_STATE.getValue();
			}
			if (state[1] == null) {
				return AW_FACE_CAPTURE_E_NO_FRAME_AVAILABLE.getValue();
			}
			frame[0] = (byte[]) state[1];
			return AW_FACE_CAPTURE_E_NO_ERRORS.getValue();
		}

		@Implementation
		protected static int captureStateGetFeedbackNative(long jni, long handle, int[] feedback) {
			Object[] state = find(handle, Object[].class);
			if (state == null || state[2] == null) {
				return AW_FACE_CAPTURE_E_INVALID_CAPTURE_STATE.getValue();
			}
			feedback[0] = ((AutoCaptureFeedback) state[2]).getValue();
			return AW_FACE_CAPTURE_E_NO_ERRORS.getValue();
		}

		@Implementation
		protected static int captureStateDestroyNative(long jni, long handle) {
			FaceCaptureDevice.release(handle);
			return AW_FACE_CAPTURE_E_NO_ERRORS.getValue();
		}
	}
}
