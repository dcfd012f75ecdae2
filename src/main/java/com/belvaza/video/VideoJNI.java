package com.belvaza.video;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.belvaza.preface.PrefaceJNI;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;

import app.core.FocusCallbacks;
import app.core.IndexHolder;
import app.core.JniRegistry;
import app.core.ReflectionCache;

/**
 * Provides access to the video functionality. It provides a method to access 
 * cameras connected to the system and provides the ability to autocapture them based on user 
 * specified metrics.
 */
public class VideoJNI implements IVideo
{
	public VideoJNI() throws VideoException
	{
		String libPath = System.getProperty("com.belvaza.video.VideoJNI.libPath");
		if (null != libPath) {
			loadNativeLibrary(libPath);
		} else {
			System.loadLibrary("");
		}

		String jniLibPath = System.getProperty("com.belvaza.video.VideoJNI.jniLibPath");
		if (null != jniLibPath) {
			loadNativeLibrary(jniLibPath);
		} else {
			System.loadLibrary("");
		}

		// Create the native library object
		mVideoJNI = createNative(Thread.currentThread().getThreadGroup());

		ErrorCode returnCode = getLastError();
		if(returnCode.getValue() > 0)
		{
			throw new VideoException(returnCode);
		}
		if (0 == mVideoJNI) {
			throw new RuntimeException("Could not create library object");
		}
	}

	/**
	 * Specify the callback and something to identify it
	 */
	@Override
	public void setPreviewCallback(IPreviewCallbackTarget target) throws VideoException
	{
		mIPreviewCallbackTarget = target;
		setPreviewCallbackNative(mVideoJNI, null == target ? null : this);

		ErrorCode returnCode = getLastError();
		if(returnCode.getValue() > 0)
		{
			throw new VideoException(returnCode);
		}
	}

	/**
	 * Sets the size of the face detection region of interest within the image
	 * @param width the width of the face detection region of interest within the image
	 * @param height the height of the face detection region of interest within the image
	 */
	@Override
	public void setFaceDetectionSize(double width, double height) throws VideoException
	{
		ErrorCode returnCode = ErrorCode.fromValue(setFaceDetectionSizeNative(mVideoJNI, width,
				height));
		if (returnCode.getValue() > 0) {
			throw new VideoException(returnCode);
		}
	}

	/**
	 * Set the target true positive rate for face detection algorithm.
	 * @param sensitivity the target true positive rate for face detection algorithm.
	 */
	@Override
	public void setFaceDetectionSensitivity(double sensitivity) throws VideoException
	{
		ErrorCode returnCode = ErrorCode.fromValue(setFaceDetectionSensitivityNative(mVideoJNI,
				sensitivity));
		if (returnCode.getValue() > 0) {
			throw new VideoException(returnCode);
		}
	}

	/**
	 * Set the face detection mode.
	 * @param faceDetectionMode the face detection mode.
	 */
	@Override
	public void setFaceDetectionMode(FaceDetectionMode faceDetectionMode) throws VideoException
	{
		int faceDetectionMode_int = faceDetectionMode.getValue();
		ErrorCode returnCode = ErrorCode.fromValue(setFaceDetectionModeNative(mVideoJNI,
				faceDetectionMode_int));
		if (returnCode.getValue() > 0) {
			throw new VideoException(returnCode);
		}
	}

	/**
	 * Set the face detection step granularity in pixels for face detection algorithm.
	 * @param granularity the face detection step granularity in pixels for face detection algorithm.
	 */
	@Override
	public void setFaceDetectionGranularity(double granularity) throws VideoException
	{
		ErrorCode returnCode = ErrorCode.fromValue(setFaceDetectionGranularityNative(mVideoJNI,
				granularity));
		if (returnCode.getValue() > 0) {
			throw new VideoException(returnCode);
		}
	}

	/**
	 * Set the device status callback.
	 * @param target the callback target, or null to remove it
	 */
	@Override
	public void setDeviceStatusCallback(IDeviceStatusCallbackTarget target) throws VideoException
	{
		mIDeviceStatusCallbackTarget = target;
		setDeviceStatusCallbackNative(mVideoJNI, null == target ? null : this);

		ErrorCode returnCode = getLastError();
		if(returnCode.getValue() > 0)
		{
			throw new VideoException(returnCode);
		}
	}

	/**
	 * Set the capture callback and something to identify it
	 * @param target the callback target, or null to remove it
	 */
	@Override
	public void setCaptureCallback(ICaptureCallbackTarget target) throws VideoException
	{
		mICaptureCallbackTarget = target;
		setCaptureCallbackNative(mVideoJNI, null == target ? null : this);

		ErrorCode returnCode = getLastError();
		if(returnCode.getValue() > 0)
		{
			throw new VideoException(returnCode);
		}
	}

	/**
	 * refresh the list of cameras available for use
	 */
	@Override
	public void refreshCameraList() throws VideoException
	{
		ErrorCode returnCode = ErrorCode.fromValue(refreshCameraListNative(mVideoJNI));
		if(returnCode.getValue() > 0)
		{
			throw new VideoException(returnCode);
		}
	}

	/**
	 * Use preview callback with preview results
	 * @param cameraHandle
	 * @param previewResultsHandle
	 * @param errorCode
	 */
	public void previewCallbackTarget(long cameraHandle, long previewResultsHandle, int errorCode)
	{
		if (null != mIPreviewCallbackTarget) {
			Camera camera = new Camera(this, cameraHandle, false);
			Results previewResults = new Results(this, previewResultsHandle, true);

			ErrorCode returnCode = ErrorCode.fromValue(errorCode);
			mIPreviewCallbackTarget.previewCallback(camera, previewResults, returnCode);
		}
	}

	/**
	 * Get the library version as a string
	 * @return version string
	 */
	@Override
	public String getVersionString()
	{
		return getVersionStringNative();
	}

	/**
	 * Get the library version as an integer
	 * @return version number
	 */
	@Override
	public int getVersion()
	{
		return getVersionNative();
	}

	/**
	 * Get the details of the last error that occurred.
	 * @return String description of the error that occurred.
	 */
	@Override
	public String getLastErrorDetails() throws VideoException
	{
		String error = getLastErrorDetailsNative(mVideoJNI);

		ErrorCode returnCode = getLastError();
		if (returnCode.getValue() > 0) {
			throw new VideoException(returnCode);
		}

		return error;
	}

	/**
	 * Get the last error.
	 * @return ErrorCode - The last error code.
	 */
	@Override
	public ErrorCode getLastError()
	{
		return ErrorCode.fromValue(getLastErrorNative(mVideoJNI));
	}

	/**
	 * Get the target true positive rate for face detection algorithm.
	 * @return the target true positive rate for face detection algorithm.
	 */
	@Override
	public double getFaceDetectionSensitivity() throws VideoException
	{
		double sensitivity = getFaceDetectionSensitivityNative(mVideoJNI);

		ErrorCode returnCode = getLastError();
		if (returnCode.getValue() > 0) {
			throw new VideoException(returnCode);
		}

		return sensitivity;
	}

	/**
	 * Get the face detection mode.
	 * @return the face detection mode.
	 */
	@Override
	public FaceDetectionMode getFaceDetectionMode() throws VideoException
	{
		FaceDetectionMode face_detection_mode;
		int face_detection_mode_int = getFaceDetectionModeNative(mVideoJNI);
		ErrorCode returnCode = getLastError();
		if (returnCode.getValue() > 0) {
			throw new VideoException(returnCode);
		}
		face_detection_mode = FaceDetectionMode.fromValue(face_detection_mode_int);
		return face_detection_mode;
	}

	/**
	 * Get the minimum size for face detection.
	 * @return minimum size for face detection.
	 */
	@Override
	public double getFaceDetectionMinSize() throws VideoException
	{
		double min_size = getFaceDetectionMinSizeNative(mVideoJNI);

		ErrorCode returnCode = getLastError();
		if (returnCode.getValue() > 0) {
			throw new VideoException(returnCode);
		}

		return min_size;
	}

	/**
	 * Get the maximum size for  face detection.
	 * @return the maximum size for  face detection.
	 */
	@Override
	public double getFaceDetectionMaxSize() throws VideoException
	{
		double max_size = getFaceDetectionMaxSizeNative(mVideoJNI);

		ErrorCode returnCode = getLastError();
		if (returnCode.getValue() > 0) {
			throw new VideoException(returnCode);
		}

		return max_size;
	}

	/**
	 * Get the face detection step granularity in pixels for face detection algorithm.
	 * @return the face detection step granularity in pixels for face detection algorithm.
	 */
	@Override
	public double getFaceDetectionGranularity() throws VideoException
	{
		double granularity = getFaceDetectionGranularityNative(mVideoJNI);

		ErrorCode returnCode = getLastError();
		if (returnCode.getValue() > 0) {
			throw new VideoException(returnCode);
		}

		return granularity;
	}

	/**
	 * Get the list of cameras currently available for use
	 * @return the available cameras, or null if there are none
	 */
	@Override
	public ICamera[] getCameraList() throws VideoException
	{
		long[] handles = getCameraListNative(mVideoJNI);

		ErrorCode returnCode = getLastError();
		if(returnCode.getValue() > 0)
		{
			throw new VideoException(returnCode);
		}

		if (handles.length == 0) {
			return null;
		}

		Camera[] cameras = new Camera[handles.length];
		for (int i = 0; i < handles.length; i++) {
			cameras[i] = new Camera(this, handles[i], true);
		}
		return cameras;
	}

	/**
	 * Get the autocapture feedback described by an autocapture profile
	 * @param profile The buffer containing the profile to read
	 * @return the autocapture feedback of the profile
	 */
	@Override
	public AutocaptureFeedback[] getAutocaptureFeedbackFromProfile(byte[] profile) throws VideoException
	{
		int[] autocaptureFeedbackValues = getAutocaptureFeedbackFromProfileNative(mVideoJNI,
				profile);

		ErrorCode returnCode = getLastError();
		if(returnCode.getValue() > 0)
		{
			throw new VideoException(returnCode);
		}

		AutocaptureFeedback[] autocaptureFeedback =
				new AutocaptureFeedback[autocaptureFeedbackValues.length];

		for (int i = 0; i < autocaptureFeedbackValues.length; i++) {
			autocaptureFeedback[i] = AutocaptureFeedback.fromValue(autocaptureFeedbackValues[i]);
		}

		return autocaptureFeedback;
	}

	@Override
	public void finalize() throws Throwable
	{
		try {
			// Clean up the native object
			if(0 != mVideoJNI)
			{
				destroy();
			}
		}
		finally
		{
			super.finalize();
		}
	}

	/**
	 * Use camera status callback with the device status
	 * @param cameraHandle
	 * @param errorCode
	 */
	public void deviceStatusCallbackTarget(long cameraHandle, int errorCode)
	{
		if (null != mIDeviceStatusCallbackTarget) {
			Camera camera = new Camera(this, cameraHandle, false);
			DeviceStatus deviceStatus = DeviceStatus.fromValue(errorCode);
			mIDeviceStatusCallbackTarget.deviceStatusCallback(camera, deviceStatus);
		}
	}

	/**
	 * Destroy the underlying native VideoJNI object
	 */
	@Override
	public void destroy()
	{
		if(0 != mVideoJNI && mOwner)
		{
			destroyNative(mVideoJNI);
		}
		mVideoJNI = 0;
	}

	/**
	 * Creates a instance of an external camera.
	 * @param config The instance holding additional creation information.
	 * @return A camera instance to use.
	 */
	@Override
	public ICamera createExternalCameraFromConfig(IExternalCameraConfig config) throws VideoException
	{
		long createHandle;
		if (null != config) {
			createHandle = ((ExternalCameraConfig) config).mHandle;
		} else {
			createHandle = 0;
		}

		long cameraHandle = createExternalCameraFromConfigNative(mVideoJNI, createHandle);

		ErrorCode returnCode = getLastError();
		if (returnCode.getValue() > 0) {
			throw new VideoException(returnCode);
		}
		return new Camera(this, cameraHandle, true);
	}

	/**
	 * Creates an instance of the object.
	 * @return Instance of the camera interface.
	 */
	@Override
	public IExternalCameraConfig createExternalCameraConfig() throws VideoException
	{
		return new ExternalCameraConfig(this);
	}

	/**
	 * Use capture callback with capture results
	 * @param cameraHandle
	 * @param captureResultsHandle
	 * @param errorCode
	 */
	public void captureCallbackTarget(long cameraHandle, long captureResultsHandle, int errorCode)
	{
		if (null != mICaptureCallbackTarget) {
			Camera camera = new Camera(this, cameraHandle, false);
			Results captureResults = new Results(this, captureResultsHandle, true);

			ErrorCode returnCode = ErrorCode.fromValue(errorCode);
			mICaptureCallbackTarget.captureCallback(camera, captureResults, returnCode);
		}
	}

	// PRIVATE ========================================================================================

	/**
	 * Encoded data for the strings built by decodeBytes.
	 */
	private static final byte[] ENCODED_BYTES = {};
	private static final int ENCODED_BYTES_BASE = 26;

	/**
	 * Rotating state used while loading a library from a path.
	 */
	private static int sLoadRound = 0;
	private static int sLoadSeed = 1;

	/**
	 * Encoded data and key for the strings built by decodeChars.
	 */
	private static char[] sEncodedChars = {};
	private static long sCharsKey = -5360814635325296028L;

	/**
	 * Decodes a string of the given length from the encoded character table into out[0].
	 */
	private static void decodeChars(char key, int offset, int length, Object[] out)
	{
		try {
			IndexHolder holder = new IndexHolder();
			long[] values = new long[length];
			holder.index = 0;
			while (holder.index < length) {
				int current = holder.index;
				char encoded = sEncodedChars[offset + holder.index];

				Object[] lookupArgs = {(int) encoded};
				Object lookupMethod = ReflectionCache.cache.get(-1232934175);
				if (lookupMethod == null) {
					int classId = (ViewConfiguration.getPressedStateDuration() >> 16) + 122;
					float minVolume = AudioTrack.getMinVolume();
					Class<?> type = (Class<?>) ReflectionCache.resolveClass(classId,
							(char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
							6 - View.combineMeasuredStates(0, 0));
					byte seed = (byte) -1;
					byte count = (byte) (seed + 1);
					Object[] name = new Object[1];
					decodeBytes(seed, count, (byte) (count + 2), name);
					lookupMethod = type.getMethod((String) name[0], int.class);
					ReflectionCache.cache.put(-1232934175, lookupMethod);
				}
				long lookupValue = (Long) ((Method) lookupMethod).invoke(null, lookupArgs);

				Object[] transformArgs = {lookupValue, (long) holder.index, sCharsKey, (int) key};
				Object transformMethod = ReflectionCache.cache.get(264741268);
				if (transformMethod == null) {
					int classId = 338 - KeyEvent.normalizeMetaState(0);
					char classKey = (char) Color.alpha(0);
					long uptime = SystemClock.uptimeMillis();
					Class<?> type = (Class<?>) ReflectionCache.resolveClass(classId, classKey,
							5 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1));
					byte seed = (byte) -1;
					byte count = (byte) (seed + 1);
					Object[] name = new Object[1];
					decodeBytes(seed, count, (byte) (count + 1), name);
					transformMethod = type.getMethod((String) name[0], long.class, long.class, long.class,
							int.class);
					ReflectionCache.cache.put(264741268, transformMethod);
				}
				values[current] = (Long) ((Method) transformMethod).invoke(null, transformArgs);

				Object[] advanceArgs = {holder, holder};
				Object advanceMethod = ReflectionCache.cache.get(1238112170);
				if (advanceMethod == null) {
					int classId = KeyEvent.normalizeMetaState(0) + 116;
					char classKey = (char) Color.blue(0);
					float minVolume = AudioTrack.getMinVolume();
					Class<?> type = (Class<?>) ReflectionCache.resolveClass(classId, classKey,
							(minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 6);
					byte seed = (byte) -1;
					byte count = (byte) (seed + 1);
					Object[] name = new Object[1];
					decodeBytes(seed, count, (byte) count, name);
					advanceMethod = type.getMethod((String) name[0], Object.class, Object.class);
					ReflectionCache.cache.put(1238112170, advanceMethod);
				}
				((Method) advanceMethod).invoke(null, advanceArgs);
			}

			char[] chars = new char[length];
			holder.index = 0;
			while (holder.index < length) {
				chars[holder.index] = (char) values[holder.index];

				Object[] advanceArgs = {holder, holder};
				Object advanceMethod = ReflectionCache.cache.get(1238112170);
				if (advanceMethod == null) {
					Class<?> type = (Class<?>) ReflectionCache.resolveClass(
							116 - (ViewConfiguration.getMinimumFlingVelocity() >> 16),
							(char) TextUtils.getOffsetAfter("", 0), TextUtils.indexOf("", '0', 0, 0) + 7);
					byte seed = (byte) -1;
					byte count = (byte) (seed + 1);
					Object[] name = new Object[1];
					decodeBytes(seed, count, (byte) count, name);
					advanceMethod = type.getMethod((String) name[0], Object.class, Object.class);
					ReflectionCache.cache.put(1238112170, advanceMethod);
				}
				((Method) advanceMethod).invoke(null, advanceArgs);
			}
			out[0] = new String(chars);
		} catch (Throwable e) {
			throw sneakyThrow(unwrap(e));
		}
	}

	/**
	 * Decodes a string from the encoded byte table into out[0].
	 */
	private static void decodeBytes(byte seed, byte count, short base, Object[] out)
	{
		int value = 69 - base;
		int position = seed + 4;
		byte[] encoded = ENCODED_BYTES;
		int length = count * 3 + 1;
		byte[] decoded = new byte[length];
		int written = 0;
		if (encoded == null) {
			value = position + length;
		}
		while (true) {
			int next = written + 1;
			decoded[written] = (byte) value;
			if (next == length) {
				out[0] = new String(decoded, 0);
				return;
			}
			position++;
			byte delta = encoded[position];
			written = next;
			value += delta;
		}
	}

	private static void loadNativeLibrary(String jniLibName) {
		try {
			int round = sLoadSeed + 35;
			sLoadRound = round % 128;
			int separator = round % 2 != 0 ? 20 : 47;
			sLoadRound = (sLoadSeed + 71) % 128;

			// Initialize the JNI library with a part of the path
			Object libName;
			try {
				Object[] separatorArgs = {separator};
				char key = (char) (30499 - TextUtils.getTrimmedLength(""));
				int offset = TextUtils.getCapsMode("", 0, 0);
				int length = Color.blue(0) + 11;
				Object[] name = new Object[1];
				decodeChars(key, offset, length, name);
				int start = ((Integer) String.class.getMethod((String) name[0], int.class)
						.invoke(jniLibName, separatorArgs)) + 4;
				int end = ((Integer) String.class.getMethod("length").invoke(jniLibName)) - 3;
				Object[] rangeArgs = {start, end};
				long threadTime = SystemClock.currentThreadTimeMillis();
				char rangeKey = (char) ((threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 47176);
				int rangeOffset = Gravity.getAbsoluteGravity(0, 0) + 11;
				int rangeLength = Color.red(0) + 9;
				Object[] rangeName = new Object[1];
				decodeChars(rangeKey, rangeOffset, rangeLength, rangeName);
				libName = String.class.getMethod((String) rangeName[0], int.class, int.class)
						.invoke(jniLibName, rangeArgs);
			} catch (Throwable e) {
				throw unwrap(e);
			}
			char charsetKey = (char) (51389 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
			int charsetOffset = ExpandableListView.getPackedPositionGroup(0L) + 20;
			int charsetLength = 5 - TextUtils.getTrimmedLength("");
			Object[] charsetName = new Object[1];
			decodeChars(charsetKey, charsetOffset, charsetLength, charsetName);
			String charset = (String) charsetName[0];
			byte[] libNameBytes;
			try {
				libNameBytes = (byte[]) String.class.getMethod("getBytes", String.class)
						.invoke(libName, new Object[] {charset});
			} catch (Throwable e) {
				throw unwrap(e);
			}
			JniRegistry.loadResource(VideoJNI.class, JniRegistry.hashFnv1a(libNameBytes));

			if (null != jniLibName) {
				InputStream inStream = VideoJNI.class.getClassLoader().getResourceAsStream(jniLibName);
				if (null == inStream) {
					// Not a class path resource: open it as a file or through a jar URL
					boolean hasMarker;
					try {
						Object[] markerArgs = {"!"};
						char key = (char) (KeyEvent.getMaxKeyCode() >> 16);
						int offset = 46 - (ViewConfiguration.getWindowTouchSlop() >> 8);
						int length = 7 - ExpandableListView.getPackedPositionChild(0L);
						Object[] name = new Object[1];
						decodeChars(key, offset, length, name);
						hasMarker = (Boolean) String.class.getMethod((String) name[0], CharSequence.class)
								.invoke(jniLibName, markerArgs);
						if (!hasMarker) {
							inStream = (InputStream) FileInputStream.class
									.getDeclaredConstructor(String.class)
									.newInstance(new Object[] {jniLibName});
						}
					} catch (Throwable e) {
						throw unwrap(e);
					}
					if (hasMarker) {
						StringBuilder fileBuilder = new StringBuilder();
						char prefixKey = (char) TextUtils.getTrimmedLength("");
						int prefixOffset = 54 - Color.alpha(0);
						int prefixLength = Color.red(0) + 9;
						Object[] prefix = new Object[1];
						decodeChars(prefixKey, prefixOffset, prefixLength, prefix);
						fileBuilder.append((String) prefix[0]).append(jniLibName);
						String file = fileBuilder.toString();
						
						URL url = new URL(file);
						JarURLConnection conn = (JarURLConnection)url.openConnection();
						inStream = conn.getInputStream();
					}
				}

				InputStream bufferInStream = new BufferedInputStream(inStream);

				InputStream dataInStream;
				try {
					Object[] streamArgs = {bufferInStream};
					Object streamMethod = ReflectionCache.cache.get(595511614);
					if (streamMethod == null) {
						streamMethod = ((Class<?>) ReflectionCache.resolveClass(KeyEvent.keyCodeFromString("") + 8,
								(char) KeyEvent.normalizeMetaState(0), 4 - (android.os.Process.myTid() >> 22)))
								.getMethod("", InputStream.class);
						ReflectionCache.cache.put(595511614, streamMethod);
					}
					dataInStream = (InputStream) ((Method) streamMethod).invoke(null, streamArgs);
				} catch (Throwable e) {
					throw unwrap(e);
				}

				byte[] buffer = new byte[8192];
				ByteArrayOutputStream dataOutStream = new ByteArrayOutputStream();
				int bytesRead;
				while ((bytesRead = dataInStream.read(buffer, 0, buffer.length)) != -1) {
					dataOutStream.write(buffer, 0, bytesRead);
				}
				byte[] data = dataOutStream.toByteArray();
				dataInStream.close();

				try {
					Object[] dataArgs = {jniLibName, data};
					Object dataMethod = ReflectionCache.cache.get(-237648195);
					if (dataMethod == null) {
						int classId = ViewConfiguration.getEdgeSlop() >> 16;
						long actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
						long threadTime = SystemClock.currentThreadTimeMillis();
						dataMethod = ((Class<?>) ReflectionCache.resolveClass(classId,
								(char) (1 - (actionTimeout < 0L ? -1 : actionTimeout == 0L ? 0 : 1)),
								(threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 3))
								.getMethod("", String.class, byte[].class);
						ReflectionCache.cache.put(-237648195, dataMethod);
					}
					((Method) dataMethod).invoke(null, dataArgs);
				} catch (Throwable e) {
					throw unwrap(e);
				}

				Object registerName;
				try {
					Object[] separatorArgs = {47};
					char key = (char) ((byte) KeyEvent.getModifierMetaStateMask() + 30500);
					int offset = android.os.Process.getThreadPriority(0) + 20 >> 6;
					long uptime = SystemClock.uptimeMillis();
					int length = (uptime < 0L ? -1 : uptime == 0L ? 0 : 1) + 10;
					Object[] name = new Object[1];
					decodeChars(key, offset, length, name);
					int start = ((Integer) String.class.getMethod((String) name[0], int.class)
							.invoke(jniLibName, separatorArgs)) + 4;
					int end = ((Integer) String.class.getMethod("length").invoke(jniLibName)) - 3;
					Object[] rangeArgs = {start, end};
					char rangeKey = (char) (TextUtils.lastIndexOf("", '0', 0) + 47178);
					int rangeOffset = KeyEvent.normalizeMetaState(0) + 11;
					int rangeLength = Color.red(0) + 9;
					Object[] rangeName = new Object[1];
					decodeChars(rangeKey, rangeOffset, rangeLength, rangeName);
					registerName = String.class.getMethod((String) rangeName[0], int.class, int.class)
							.invoke(jniLibName, rangeArgs);
				} catch (Throwable e) {
					throw unwrap(e);
				}
				char registerCharsetKey = (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 51389);
				int registerCharsetOffset = 20 - TextUtils.getOffsetAfter("", 0);
				int registerCharsetLength = Color.red(0) + 5;
				Object[] registerCharsetName = new Object[1];
				decodeChars(registerCharsetKey, registerCharsetOffset, registerCharsetLength,
						registerCharsetName);
				String registerCharset = (String) registerCharsetName[0];
				byte[] registerBytes;
				try {
					registerBytes = (byte[]) String.class.getMethod("getBytes", String.class)
							.invoke(registerName, new Object[] {registerCharset});
				} catch (Throwable e) {
					throw unwrap(e);
				}
				JniRegistry.registerNatives(JniRegistry.hashFnv1a(registerBytes), jniLibName);
				return;
			}

			sLoadSeed = (sLoadRound + 117) % 128;
			try {
				char runtimeKey = (char) ((byte) KeyEvent.getModifierMetaStateMask() + 1);
				double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
				int runtimeOffset = (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 25;
				int runtimeLength = TextUtils.indexOf("", "") + 10;
				Object[] runtimeName = new Object[1];
				decodeChars(runtimeKey, runtimeOffset, runtimeLength, runtimeName);
				Object runtime = Runtime.class.getMethod((String) runtimeName[0]).invoke(null);
				Object[] loadArgs = {jniLibName};
				char loadKey = (char) (1546 - TextUtils.lastIndexOf("", '0', 0));
				int loadOffset = View.MeasureSpec.getMode(0) + 35;
				int loadLength = 11 - (ViewConfiguration.getEdgeSlop() >> 16);
				Object[] loadName = new Object[1];
				decodeChars(loadKey, loadOffset, loadLength, loadName);
				Runtime.class.getMethod((String) loadName[0], String.class).invoke(runtime, loadArgs);
			} catch (Throwable e) {
				throw unwrap(e);
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Returns the cause of a reflective failure, or the failure itself when it has none.
	 */
	private static Throwable unwrap(Throwable thrown)
	{
		Throwable cause = thrown.getCause();
		return cause != null ? cause : thrown;
	}

	/**
	 * Rethrows any throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

	public static class Camera implements ICamera 
	{
		private Camera(VideoJNI parent, long handle, boolean owner)
		{
			parent_ = parent;
			mHandle = handle;
			mVideoJNI = parent.mVideoJNI;
			mOwner = owner;
		}

		@Override
		public void finalize() throws Throwable
		{
			try {
				// Clean up the native object
				if(0 != mHandle)
				{
					destroy();
				}
			}
			finally
			{
				super.finalize();
			}
		}

		/**
		 * Destroy the underlying native Camera object
		 */
		@Override
		public void destroy()
		{
			if(0 == mHandle || 0 == parent_.mVideoJNI || !mOwner)
			{
				// There is no native object or owner
				return;
			}

			cameraDestroyNative(mVideoJNI, mHandle);

			// Null out the native handle
			mHandle = 0;
		}

		/**
		 * Start previewing the camera
		 */
		@Override
		public void startPreview() throws VideoException
		{
			ErrorCode returnCode = ErrorCode.fromValue(cameraStartPreviewNative(mVideoJNI, mHandle));
			if(returnCode.getValue() > 0)
			{
				throw new VideoException(returnCode);
			}
		}

		/**
		 * Stop previewing the camera
		 */
		@Override
		public void endPreview()
		{
			try {
				ErrorCode returnCode = ErrorCode.fromValue(cameraEndPreviewNative(mVideoJNI, mHandle));
				if(returnCode.getValue() > 0)
				{
					throw new VideoException(returnCode);
				}
			} catch (Throwable e) {
				throw sneakyThrow(e);
			}
		}

		/**
		 * start capturing the camera
		 */
		@Override
		public void startCapture() throws VideoException
		{
			cameraStartCaptureNative(mVideoJNI, mHandle);

			ErrorCode returnCode = parent_.getLastError();
			if(returnCode.getValue() > 0)
			{
				throw new VideoException(returnCode);
			}
		}

		/**
		 * Open the camera
		 */
		@Override
		public void open() throws VideoException
		{
			ErrorCode returnCode = ErrorCode.fromValue(cameraOpenNative(mVideoJNI, mHandle));
			if(returnCode.getValue() > 0)
			{
				throw new VideoException(returnCode);
			}
		}

		/**
		 * Close the camera
		 */
		@Override
		public void close() throws VideoException
		{
			ErrorCode returnCode = ErrorCode.fromValue(cameraCloseNative(mVideoJNI, mHandle));
			if(returnCode.getValue() > 0)
			{
				throw new VideoException(returnCode);
			}
		}

		/**
		 * Get the type of the camera
		 * @return the type of the camera
		 */
		@Override
		public CameraType getType() throws VideoException
		{
			int type = cameraGetTypeNative(mVideoJNI, mHandle);
			ErrorCode returnCode = parent_.getLastError();
			if(returnCode.getValue() > 0)
			{
				throw new VideoException(returnCode);
			}

			return CameraType.fromValue(type);
		}

		/**
		 * Get the name of the camera
		 * @return the name of the camera
		 */
		@Override
		public String getName() throws VideoException
		{
			String name = cameraGetNameNative(mVideoJNI, mHandle);
			ErrorCode returnCode = parent_.getLastError();
			if(returnCode.getValue() > 0)
			{
				throw new VideoException(returnCode);
			}

			return name;
		}

		/**
		 * Get the status of the camera
		 * @return the status of the camera
		 */
		@Override
		public DeviceStatus getStatus()
		{
			try {
				int status = cameraGetStatusNative(mVideoJNI, mHandle);
				ErrorCode returnCode = parent_.getLastError();
				if(returnCode.getValue() > 0)
				{
					throw new VideoException(returnCode);
				}

				return DeviceStatus.fromValue(status);
			} catch (Throwable e) {
				throw sneakyThrow(e);
			}
		}

		/**
		 * Get a list of the property values allowed for the passed in property index 
		 * @param index The property index
		 * @return int array containing valid values
		 */
		@Override
		public int[] getPropertyValues(CameraProperty index) throws VideoException
		{
			int index_int = index.getValue();
			int[] values = cameraGetPropertyValuesNative(mVideoJNI, mHandle, index_int);
			ErrorCode returnCode = parent_.getLastError();
			if(returnCode.getValue() > 0)
			{
				throw new VideoException(returnCode);
			}

			return values;
		}

		/**
		 * Get the current value of the given camera property index
		 * @param index The properties index
		 * @return The current property index
		 */
		@Override
		public int getPropertyIndex(CameraProperty index) throws VideoException
		{
			int index_int = index.getValue();
			int propertyIndex = cameraGetPropertyIndexNative(mVideoJNI, mHandle, index_int);
			ErrorCode returnCode = parent_.getLastError();
			if(returnCode.getValue() > 0)
			{
				throw new VideoException(returnCode);
			}

			return propertyIndex;
		}

		/**
		 * Set the current timestamp of the camera
		 */
		@Override
		public void setTimestamp(double dTimestamp) throws VideoException
		{
			ErrorCode returnCode = ErrorCode.fromValue(cameraSetTimestampNative(mVideoJNI, mHandle,
					dTimestamp));
			if(returnCode.getValue() > 0)
			{
				throw new VideoException(returnCode);
			}
		}

		/**
		 * Set the property index to use for the camera
		 * @param index The property index to set
		 * @param value The index within the property values to use.
		 */
		@Override
		public void setPropertyIndex(CameraProperty index, int value) throws VideoException
		{
			int index_int = index.getValue();
			ErrorCode returnCode = ErrorCode.fromValue(cameraSetPropertyIndexNative(mVideoJNI,
					mHandle, index_int, value));
			if(returnCode.getValue() > 0)
			{
				throw new VideoException(returnCode);
			}
		}

		/**
		 * Get the frame last analyzed
		 * @return the frame last analyzed
		 */
		@Override
		public IResults getPreviewFrame() throws VideoException
		{
			long handle = cameraGetPreviewFrameNative(mVideoJNI, mHandle);
			ErrorCode returnCode = parent_.getLastError();
			if(returnCode.getValue() > 0)
			{
				throw new VideoException(returnCode);
			}

			return new Results(parent_, handle, true);
		}

		/**
		 * Get the frame last captured
		 * @return the frame last captured
		 */
		@Override
		public IResults getCaptureFrame() throws VideoException
		{
			long handle = cameraGetCaptureFrameNative(mVideoJNI, mHandle);
			ErrorCode returnCode = parent_.getLastError();
			if(returnCode.getValue() > 0)
			{
				throw new VideoException(returnCode);
			}

			return new Results(parent_, handle, true);
		}

		/**
		 * Set the current video autocapture mode to enabled or disabled
		 */
		@Override
		public void setAutocaptureMode(AutocaptureMode autocapture_mode) throws VideoException
		{
			int autocapture_mode_int = autocapture_mode.getValue();
			ErrorCode returnCode = ErrorCode.fromValue(cameraSetAutocaptureModeNative(mVideoJNI,
					mHandle, autocapture_mode_int));
			if(returnCode.getValue() > 0)
			{
				throw new VideoException(returnCode);
			}
		}

		/**
		 * Set the minimum number of good frames required for video autocapture
		 */
		@Override
		public void setAutocaptureMinimumFrameCount(int minimum_frame_count) throws VideoException
		{
			ErrorCode returnCode = ErrorCode.fromValue(cameraSetAutocaptureMinimumFrameCountNative(
					mVideoJNI, mHandle, minimum_frame_count));
			if(returnCode.getValue() > 0)
			{
				throw new VideoException(returnCode);
			}
		}

		/**
		 * Set the minimum evaluation time in seconds for video autocapture
		 */
		@Override
		public void setAutocaptureMinimumEvaluationTime(double minimum_evaluation_time)
				throws VideoException
		{
			ErrorCode returnCode = ErrorCode.fromValue(
					cameraSetAutocaptureMinimumEvaluationTimeNative(mVideoJNI, mHandle,
							minimum_evaluation_time));
			if(returnCode.getValue() > 0)
			{
				throw new VideoException(returnCode);
			}
		}

		/**
		 * Set the minimum compliance time in seconds for video autocapture
		 */
		@Override
		public void setAutocaptureMinimumComplianceTime(double minimum_compliance_time)
				throws VideoException
		{
			ErrorCode returnCode = ErrorCode.fromValue(cameraSetAutocaptureMinimumComplianceTimeNative(
					mVideoJNI, mHandle, minimum_compliance_time));
			if(returnCode.getValue() > 0)
			{
				throw new VideoException(returnCode);
			}
		}

		/**
		 * Set the number of frames which may not be analyzed as compliant between analyzed compliant
		 * frames before considering the video stale and starting over.
		 * @param number_of_lenient_frames
		 */
		@Override
		public void setAutocaptureLenientFrameCount(int number_of_lenient_frames) throws VideoException
		{
			ErrorCode returnCode = ErrorCode.fromValue(
					cameraSetAutocaptureLenientFrameCountNative(mVideoJNI, mHandle,
							number_of_lenient_frames));
			if(returnCode.getValue() > 0)
			{
				throw new VideoException(returnCode);
			}
		}

		/**
		 * Read an autocapture profile into the library
		 * @param profile The buffer containing the profile to read
		 */
		@Override
		public void readAutocaptureProfile(byte[] profile) throws VideoException
		{
			ErrorCode returnCode = ErrorCode.fromValue(
					cameraReadAutocaptureProfileNative(mVideoJNI, mHandle, profile));
			if(returnCode.getValue() > 0)
			{
				throw new VideoException(returnCode);
			}
		}

		/**
		 * Analyze a Raw frame against the active autocapture profile and store the results with the frame
		 * @param frame The raw image frame
		 * @param imageFormat The format of the raw frame
		 * @param width The width of the raw frame
		 * @param height The height of the raw frame
		 */
		@Override
		public void analyzeFrameRaw(byte[] frame, ImageFormat imageFormat, int width, int height)
				throws VideoException
		{
			int imageFormat_int = imageFormat.getValue();
			ErrorCode returnCode = ErrorCode.fromValue(cameraAnalyzeFrameRawNative(mVideoJNI, mHandle,
					frame, imageFormat_int, width, height));
			if(returnCode.getValue() > 0)
			{
				throw new VideoException(returnCode);
			}
		}

		/**
		 * Analyze a frame against the active autocapture profile and store the results with the frame
		 * @param data The frame or image to analyze
		 */
		@Override
		public void analyzeFrame(byte[] data) throws VideoException
		{
			ErrorCode returnCode = ErrorCode.fromValue(cameraAnalyzeFrameNative(mVideoJNI, mHandle, data));
			if(returnCode.getValue() > 0)
			{
				throw new VideoException(returnCode);
			}
		}

		public VideoJNI parent_;
		public long mVideoJNI;
		public long mHandle;
		public boolean mOwner;

		public native static void cameraDestroyNative(long videoJNIHandle, long cameraJNIHandle);
		public native static int cameraOpenNative(long videoJNIHandle, long cameraJNIHandle);
		public native static int cameraCloseNative(long videoJNIHandle, long cameraJNIHandle);
		public native static int cameraEndPreviewNative(long videoJNIHandle, long cameraJNIHandle);
		public native static int cameraStartPreviewNative(long videoJNIHandle, long cameraJNIHandle);
		public native static void cameraStartCaptureNative(long videoJNIHandle, long cameraJNIHandle);

		public native static int cameraGetTypeNative(long videoJNIHandle, long cameraJNIHandle);
		public native static String cameraGetNameNative(long videoJNIHandle, long cameraJNIHandle);
		public native static int cameraGetStatusNative(long videoJNIHandle, long cameraJNIHandle);
		public native static int[] cameraGetPropertyValuesNative(long videoJNIHandle, 
				long cameraJNIHandle, int index);
		public native static int cameraGetPropertyIndexNative(long videoJNIHandle, long cameraJNIHandle, 
				int index);
		public native static int cameraSetPropertyIndexNative(long videoJNIHandle, long cameraJNIHandle, 
				int index, int value);
		public native static int cameraSetTimestampNative(long videoJNIHandle, long cameraJNIHandle,
				double timestamp);
		public native static long cameraGetPreviewFrameNative(long videoJNIHandle, long cameraJNIHandle);
		public native static long cameraGetCaptureFrameNative(long videoJNIHandle, long cameraJNIHandle);
		public native static int cameraSetAutocaptureModeNative(long videoJNIHandle, 
				long cameraJNIHandle, int autocapture_mode);
		public native static int cameraSetAutocaptureMinimumFrameCountNative(long videoJNIHandle, 
				long cameraJNIHandle, int minimum_frame_count);
		public native static int cameraSetAutocaptureMinimumEvaluationTimeNative(long videoJNIHandle, 
				long cameraJNIHandle, double minimum_evaluation_time);
		public native static int cameraSetAutocaptureMinimumComplianceTimeNative(long videoJNIHandle, 
				long cameraJNIHandle, double minimum_compliance_time);
		public native static int cameraSetAutocaptureLenientFrameCountNative(long videoJNIHandle, 
				long cameraJNIHandle, int number_of_lenient_frames);
		public native static int cameraReadAutocaptureProfileNative(long videoJNIHandle,
				long cameraJNIHandle, byte[] profile);
		public native static int cameraAnalyzeFrameRawNative(long videoJNIHandle,
				long cameraJNIHandle, byte[] frame, 
				int format, int width, int height);
		public native static int cameraAnalyzeFrameNative(long videoJNIHandle,
				long cameraJNIHandle, byte[] frame);
	}

	public static class ExternalCameraConfig implements IExternalCameraConfig
	{
		private ExternalCameraConfig(VideoJNI parent, long handle, boolean owner)
		{
			parent_ = parent;
			mHandle = handle;
			mVideoJNI = parent.mVideoJNI;
			mOwner = owner;
		}

		private ExternalCameraConfig(VideoJNI parent) throws VideoException
		{
			mVideoJNI = parent.mVideoJNI;
			parent_ = parent;
			mOwner = true;
			long handle;
			handle = createExternalCameraConfigNative(mVideoJNI);
			ErrorCode returnCode = parent_.getLastError();
			if(returnCode.getValue() > 0)
			{
				throw new VideoException(returnCode);
			}
			mHandle = handle;
		}

		@Override
		public void finalize() throws Throwable
		{
			try {
				// Clean up the native object
				if(0 != mHandle)
				{
					destroy();
				}
			}
			finally
			{
				super.finalize();
			}
		}

		/**
		 * Add a resolution to use for the given device.
		 * @param width The width of the resolution.
		 * @param height The height of the resolution.
		 */
		@Override
		public void addResolution(int width, int height) throws VideoException
		{
			ErrorCode returnCode = ErrorCode.fromValue(externalCameraConfigAddResolutionNative(
					mVideoJNI, mHandle, width, height));
			if(returnCode.getValue() > 0)
			{
				throw new VideoException(returnCode);
			}
		}

		/**
		 * Flags whether or not to enable synchronous analysis on the camera.
		 * @param enable
		 */
		@Override
		public void enableSynchronousAnalysis(boolean enable) throws VideoException
		{
			ErrorCode returnCode = ErrorCode.fromValue(externalCameraConfigEnableSynchronousAnalysisNative(
					mVideoJNI, mHandle, enable ? 1 : 0));
			if(returnCode.getValue() > 0)
			{
				throw new VideoException(returnCode);
			}
		}

		/**
		 * Destroys the instance early.
		 */
		@Override
		public void destroy()
		{
			if(0 == mHandle || 0 == parent_.mVideoJNI || !mOwner)
			{
				// There is no native object or owner
				return;
			}

			externalCameraConfigDestroyNative(mVideoJNI, mHandle);

			// Null out the native handle
			mHandle = 0;
		}

		public long mVideoJNI;
		public VideoJNI parent_;
		public boolean mOwner;
		public long mHandle;

		public native static int externalCameraConfigAddResolutionNative(long videoJNIHandle,
				long externalCameraConfigJNIHandle, int width, int height);
		public native static void externalCameraConfigDestroyNative(long videoJNIHandle,
				long externalCameraConfigJNIHandle);
		public native static int externalCameraConfigEnableSynchronousAnalysisNative(long videoJNIHandle,
				long externalCameraConfigJNIHandle, int enable);
	}

	public static class Results implements IResults 
	{
		private Results(VideoJNI parent, long handle, boolean owner)
		{
			parent_ = parent;
			mHandle = handle;
			mVideoJNI = parent.mVideoJNI;
			mOwner = owner;
		}

		@Override
		public void finalize() throws Throwable
		{
			try {
				// Clean up the native object
				if(0 != mHandle)
				{
					destroy();
				}
			}
			finally
			{
				super.finalize();
			}
		}

		/**
		 * Destroy the underlying native Results object
		 */
		@Override
		public void destroy()
		{
			if(0 == mHandle || 0 == parent_.mVideoJNI || !mOwner)
			{
				// There is no native object or owner
				return;
			}

			resultsDestroyNative(mVideoJNI, mHandle);

			// Null out the native handle
			mHandle = 0;
		}

		/**
		 * Get the video autocapture feedback
		 * @return the video autocapture feedback
		 */
		@Override
		public AutocaptureFeedback[] getAutocaptureFeedback()
		{
			try {
				int[] autocaptureFeedbackValues = resultsGetAutocaptureFeedbackNative(mVideoJNI, mHandle);
				ErrorCode returnCode = parent_.getLastError();
				if(returnCode.getValue() > 0)
				{
					throw new VideoException(returnCode);
				}

				AutocaptureFeedback[] autocaptureFeedback =
						new AutocaptureFeedback[autocaptureFeedbackValues.length];

				for (int i = 0; i < autocaptureFeedbackValues.length; i++) {
					autocaptureFeedback[i] = AutocaptureFeedback.fromValue(autocaptureFeedbackValues[i]);
				}

				return autocaptureFeedback;
			} catch (Throwable e) {
				throw sneakyThrow(e);
			}
		}

		/**
		 * Get the video autocapture status
		 * @return the video autocapture status
		 */
		@Override
		public int getAutocaptureStatus() throws VideoException
		{
			int autocaptureStatus = resultsGetAutocaptureStatusNative(mVideoJNI, mHandle);
			ErrorCode returnCode = parent_.getLastError();
			if(returnCode.getValue() > 0)
			{
				throw new VideoException(returnCode);
			}

			return autocaptureStatus;
		}

		/**
		 * Get the preface results of the frame
		 * @return the preface results, not owned by this instance
		 */
		@Override
		public FocusCallbacks getPreface()
		{
			try {
				long prefaceHandle = resultsGetPrefaceNative(mVideoJNI, mHandle);
				ErrorCode returnCode = parent_.getLastError();
				if(returnCode.getValue() > 0)
				{
					throw new VideoException(returnCode);
				}

				return new PrefaceJNI(prefaceHandle, false);
			} catch (Throwable e) {
				throw sneakyThrow(e);
			}
		}

		public VideoJNI parent_;
		public long mHandle;
		public long mVideoJNI;
		public boolean mOwner;

		public native static void resultsDestroyNative(long videoJNIHandle, long resultsJNIHandle);
		public native static int resultsGetAutocaptureStatusNative(long videoJNIHandle,
				long resultsJNIHandle);
		public native static int[] resultsGetAutocaptureFeedbackNative(long videoJNIHandle,
				long resultsJNIHandle);
		public native static long resultsGetPrefaceNative(long videoJNIHandle, long resultsJNIHandle);
	}

	/**
	 * The callback to call when a preview frame or error arrives.
	 */
	private IPreviewCallbackTarget mIPreviewCallbackTarget;

	/**
	 * The callback to call when a device status arrives.
	 */
	private IDeviceStatusCallbackTarget mIDeviceStatusCallbackTarget;

	/**
	 * The callback to call when a capture frame or error arrives.
	 */
	private ICaptureCallbackTarget mICaptureCallbackTarget;

	/**
	 * The handle used for referencing back to the C++ side.
	 */
	private long mVideoJNI;

	/**
	 * The flag telling this instance to cleanup native memory when finalized.
	 */
	private boolean mOwner = true;
	
	public native static long createNative(Object t); 
	
	public native static void destroyNative(long videoJNIHandle);

	public native static int getVersionNative(); 

	public native static String getVersionStringNative();
	
	public native static String getLastErrorDetailsNative(long videoJNIHandle);
	
	public native static int getLastErrorNative(long videoJNIHandle);
	
	public native static int setPreviewCallbackNative(long videoJNIHandle, VideoJNI target);

	public native static int setFaceDetectionSizeNative(long videoJNIHandle, double width, double height); 
	public native static int setFaceDetectionSensitivityNative(long videoJNIHandle, 
			double sensitivity);
	public native static int setFaceDetectionModeNative(long videoJNIHandle, int face_detection_mode);
	public native static int setFaceDetectionGranularityNative(long videoJNIHandle, double granularity);

	public native static double getFaceDetectionSensitivityNative(long videoJNIHandle);
	public native static int getFaceDetectionModeNative(long videoJNIHandle);
	public native static double getFaceDetectionMinSizeNative(long videoJNIHandle);
	public native static double getFaceDetectionMaxSizeNative(long videoJNIHandle);
	public native static double getFaceDetectionGranularityNative(long videoJNIHandle);

	public native static int setDeviceStatusCallbackNative(long videoJNIHandle, VideoJNI target);
	public native static int setCaptureCallbackNative(long videoJNIHandle, VideoJNI target);
	public native static int refreshCameraListNative(long videoJNIHandle);
	public native static long[] getCameraListNative(long videoJNIHandle);

	public native static long createExternalCameraConfigNative(long videoJNIHandle);
	public native static long createExternalCameraFromConfigNative(long videoJNIHandle,
			long externalCameraConfigHandle);

	public native static int[] getAutocaptureFeedbackFromProfileNative(long videoJNIHandle,
			byte[] profile);
}
