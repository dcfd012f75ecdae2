// Plain stand-in for the native side of the commercial face SDK's video module, which cannot be
// had: the native methods of VideoJNI that the liveness engine calls when it is set up (library
// object, callbacks, face detection settings, version), written in Java and bound by the Android
// host (Robolectric) as a shadow. The cameras, their frames and results are not stood in for.
package com.belvaza.video;

import static com.belvaza.video.ErrorCode.*;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.belvaza.video.VideoJNI", isInAndroidSdk = false)
public class VideoNatives {

	private static long nextHandle = 1;
	private static final Map<Long, Library> libraries = new HashMap<>();

	/** One library object and its last error. */
	static final class Library {
		ErrorCode lastError = AW_VIDEO_E_NO_ERRORS;
	}

	private static synchronized Library find(long handle) {
		return libraries.get(handle);
	}

	/** Sets the library's last error and returns its code; an unknown handle gives NULL_VIDEO_OBJ. */
	private static int done(Library library, ErrorCode code) {
		if (library == null) {
			return AW_VIDEO_E_NULL_VIDEO_OBJ.getValue();
		}
		library.lastError = code;
		return code.getValue();
	}

	@Implementation
	protected static synchronized long createNative(Object threadGroup) {
		long handle = nextHandle++;
		libraries.put(handle, new Library());
		return handle;
	}

	@Implementation
	protected static synchronized void destroyNative(long videoJNIHandle) {
		libraries.remove(videoJNIHandle);
	}

	@Implementation
	protected static int getLastErrorNative(long videoJNIHandle) {
		Library library = find(videoJNIHandle);
		return library == null ? AW_VIDEO_E_NULL_VIDEO_OBJ.getValue() : library.lastError.getValue();
	}

	@Implementation
	protected static String getVersionStringNative() {
		return "stand-in";
	}

	// The callback targets and face detection settings are taken and not kept: no camera, frame or
	// result that would use them is stood in for.
	@Implementation
	protected static int setPreviewCallbackNative(long videoJNIHandle, VideoJNI target) {
		return done(find(videoJNIHandle), AW_VIDEO_E_NO_ERRORS);
	}

	@Implementation
	protected static int setDeviceStatusCallbackNative(long videoJNIHandle, VideoJNI target) {
		return done(find(videoJNIHandle), AW_VIDEO_E_NO_ERRORS);
	}

	@Implementation
	protected static int setFaceDetectionSizeNative(long videoJNIHandle, double width, double height) {
		return done(find(videoJNIHandle), AW_VIDEO_E_NO_ERRORS);
	}

	@Implementation
	protected static int setFaceDetectionSensitivityNative(long videoJNIHandle, double sensitivity) {
		return done(find(videoJNIHandle), AW_VIDEO_E_NO_ERRORS);
	}

	@Implementation
	protected static int setFaceDetectionGranularityNative(long videoJNIHandle, double granularity) {
		return done(find(videoJNIHandle), AW_VIDEO_E_NO_ERRORS);
	}

	@Implementation
	protected static int setFaceDetectionModeNative(long videoJNIHandle, int faceDetectionMode) {
		return done(find(videoJNIHandle), AW_VIDEO_E_NO_ERRORS);
	}
}
