// Plain stand-in for the native side of the commercial face SDK's preface module, which cannot be
// had: the native methods of PrefaceJNI that the liveness screen's start reaches (the library object
// that the setup task creates and checks), written in Java and bound by the Android host
// (Robolectric) as a shadow. Images, faces, profiles and the classifier are not stood in for.
package com.belvaza.preface;

import java.util.HashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.belvaza.preface.PrefaceJNI", isInAndroidSdk = false)
public class PrefaceNatives {

	/** The status of a call that succeeded; PrefaceJNI throws for any status above it. */
	private static final int NO_ERROR = 0;

	private static long nextHandle = 1;
	private static final Set<Long> libraries = new HashSet<>();

	@Implementation
	protected static synchronized long createNative(Object threadGroup) {
		long handle = nextHandle++;
		libraries.add(handle);
		return handle;
	}

	@Implementation
	protected static synchronized void destroyNative(long nativeHandle) {
		libraries.remove(nativeHandle);
	}

	/** No call stood in for here fails, so the last status of a library object is always no error. */
	@Implementation
	protected static int getLastErrorNative(long nativeHandle) {
		return NO_ERROR;
	}
}
