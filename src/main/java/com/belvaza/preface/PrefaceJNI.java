/*
 * Connects Java callers to a native imaging engine through static JNI methods that take handles
 * explicitly. The no-argument constructor first loads two native libraries, from paths given in
 * system properties through loadNativeLibrary or else by System.loadLibrary, and then creates the
 * engine handle, so it must run before other natives can link. Each wrapper forwards the handle
 * and turns a native status above 0 into NativeException. It reads that status from the call's
 * return value or, for calls that return data, from getLastError right afterwards. Face and
 * Profile wrap child handles taken from the engine and copy its handle when they are built. They
 * free their own handle only when they own it and the parent's handle is still nonzero.
 * decodeChars and decodeName build strings used as names for reflective lookups, whose Method
 * objects are cached in ReflectionCache under fixed integer keys.
 */
package com.belvaza.preface;

import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;

import app.core.CharState;
import app.core.ExportOption;
import app.core.FocusCallbacks;
import app.core.ImageSource;
import app.core.JniRegistry;
import app.core.NativeException;
import app.core.NativeStatus;
import app.core.PixelFormat;
import app.core.ProfileField;
import app.core.ProfileKey;
import app.core.ProfileValidation;
import app.core.ReflectionCache;
import app.core.RegionOfInterest;

/**
 * One instance holds one engine handle in nativeHandle. A status code of zero or below counts as
 * success everywhere in this class, and only codes above 0 raise NativeException.
 */
@SuppressWarnings("unused")
public class PrefaceJNI implements FocusCallbacks
{
	/**
	 * Declares no checked exception, yet NativeException can still escape: it is thrown inside the
	 * try and passed on unchanged by _fixup.
	 */
	public FocusCallbacks.Listener getFace(int index) 
	{
		Face retval;

		try
		{
			// The native call returns only a handle, so success is judged by the engine's last
			// error, which is read immediately after the call.
			long handle = getFaceNative(nativeHandle, index);
			NativeStatus error = getLastError();
			if (error.getErrorCode() > 0) 
				throw new NativeException(error);
			// The Face is created as owner, so its release frees this handle through
			// faceDestroyNative; it also copies the engine handle as it stands at this moment.
			retval = new Face(this, handle, true);
		}
		catch (Throwable ex) { throw _fixup(ex); }

		return retval;
	}

	/**
	 * Unlike getFace, nothing is caught here, so NativeException is declared and any runtime
	 * exception from the native layer propagates as it is.
	 */
	public FocusCallbacks.Observer loadProfile(byte[] data, int length) throws NativeException
	{
		FocusCallbacks.Observer retval;
		// length travels separately from data and the two are not compared in Java, so the caller
		// keeps them consistent.
		long handle = readProfileNative(nativeHandle, data, length);
		NativeStatus error = getLastError();
		if (error.getErrorCode() > 0) 
			throw new NativeException(error);
		// Owned like the Face in getFace, so Profile.release frees the native profile.
		retval = new Profile(this, handle, true);
		return retval;
	}

	public void setImageProperty(ExportOption name, double value) throws NativeException
	{
		int native_name = 0;
		// Translates the enum by declaration position: ordinals 0, 1 and 2 become native codes 1,
		// 2 and 3. Reordering ExportOption therefore changes what the engine receives, and any
		// ordinal past 2 leaves native_name at 0.
		switch(name.ordinal())
		{
		case 0:
			native_name = 1; break;
		case 1:
			native_name = 2; break;
		case 2:
			native_name = 3; break;
		}

		// This native returns its status directly, so getLastError is not consulted.
		NativeStatus error = NativeStatus.fromCode(setImagePropertyNative(nativeHandle, native_name, value));
		if (error.getErrorCode() > 0) throw new NativeException(error);
	}

	/**
	 * Returns whatever int the native call yields; failure is judged from getLastError, not from
	 * that return value.
	 */
	public int setImageRaw(byte[] data, PixelFormat format, int rows, int cols, int bytesPerRow, double dpi) throws NativeException
	{
		int native_format = 0;
		// Same positional mapping as setImageProperty, over six formats: ordinal 3 sends 4,
		// ordinal 5 sends 6, and anything past 5 sends 0.
		switch(format.ordinal())
		{
		case 0:
			native_format = 1; break;
		case 1:
			native_format = 2; break;
		case 2:
			native_format = 3; break;
		case 3:
			native_format = 4; break;
		case 4:
			native_format = 5; break;
		case 5:
			native_format = 6; break;
		}

		int retval;
		// rows, cols, bytesPerRow and dpi describe the layout of data and reach the native side
		// unchanged; no size check against data.length happens in Java.
		retval = setImageRawNative(nativeHandle, data, native_format, rows, cols, bytesPerRow, dpi);
		NativeStatus error = getLastError();
		if (error.getErrorCode() > 0) 
			throw new NativeException(error);

		return retval;
	}

	/**
	 * Builds a string of length characters and returns it through obj[0], since the method is
	 * void. Each char is offset plus the input char, which is then replaced by the result of a
	 * reflectively found static method called with seedValue. The buffer is afterwards rotated
	 * left by shift and, if reverse is set, reversed.
	 */
	private static void decodeChars(int offset, int shift, int length, char[] input_char, boolean reverse, Object[] obj)
	{
		try
		{
			// char_state carries the loop index and the current char, and it is the object handed
			// to the second reflective call on every pass.
			CharState char_state = new CharState();
			char[] char_buffer = new char[length];
			char_state.index = 0;

			while (char_state.index < length)
			{
				char_state.current = input_char[char_state.index];
				// The sum is computed as an int and narrowed to char, so it wraps modulo 65536.
				char_buffer[char_state.index] = (char)(offset + char_state.current);
				int position = char_state.index;
				char shifted = char_buffer[position];
				// seedValue is static, so every character of every call is passed the same seed.
				int seed = seedValue;
				char decoded;
				try
				{
					// Arguments are placed by index: args[0] is the shifted char as an int and
					// args[1] is the seed, matching the (int, int) signature looked up below.
					Object[] args = new Object[2];
					args[1] = seed;
					args[0] = (int) shifted;
					// The Method is resolved once and cached under a fixed key, so later
					// characters and later calls skip the class and name lookup.
					Object method = ReflectionCache.cache.get(1642392406);
					if (method == null)
					{
						// The class arguments are computed from platform calls on zero inputs; for
						// example PointF.length(0, 0) is 0, so the sign term adds 0 and the first
						// argument is 122.
						float pointLength = PointF.length(0.0F, 0.0F);
						Class<?> holder = (Class<?>) ReflectionCache.resolveClass((pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 122,
								(char) (android.os.Process.getThreadPriority(0) + 20 >> 6),
								(ViewConfiguration.getMaximumFlingVelocity() >> 16) + 6);
						Object[] name = new Object[1];
						// decodeName supplies the method name through name[0], in the same
						// one-element-array style as this method.
						decodeName(0, (byte) 0, 1, name);
						method = holder.getMethod((String) name[0], int.class, int.class);
						ReflectionCache.cache.put(1642392406, method);
					}
					// The result is cast to Character and unboxed, so the target must return a
					// char or its box; a null result would throw NullPointerException here.
					decoded = (Character) ((Method) method).invoke(null, args);
				}
				catch (Throwable ex)
				{
					// Reflection wraps exceptions thrown by the target, so the cause is rethrown
					// to expose the real failure, and a throwable without a cause is rethrown as
					// it is. The outer catch then passes either on unchecked.
					Throwable cause = ex.getCause();
					if (cause != null) throw cause;
					throw ex;
				}
				// The decoded char overwrites the intermediate offset value in the same slot.
				char_buffer[position] = decoded;

				try
				{
					// Both arguments are the same char_state object. Nothing else in this loop
					// changes char_state.index, so the loop finishes only if this call moves it
					// forward.
					Object[] args = {char_state, char_state};
					// The reverse loop below uses the same cache key, so whichever runs first
					// resolves the method and the other reuses it.
					Object method = ReflectionCache.cache.get(1390064316);
					if (method == null)
					{
						Class<?> holder = (Class<?>) ReflectionCache.resolveClass(Color.rgb(0, 0, 0) + 16777438,
								(char) ((ViewConfiguration.getEdgeSlop() >> 16) + 8414),
								ExpandableListView.getPackedPositionGroup(0L) + 6);
						Object[] name = new Object[1];
						decodeName(0, (byte) 0, 0, name);
						method = holder.getMethod((String) name[0], Object.class, Object.class);
						ReflectionCache.cache.put(1390064316, method);
					}
					((Method) method).invoke(null, args);
				}
				catch (Throwable ex)
				{
					Throwable cause = ex.getCause();
					if (cause != null) throw cause;
					throw ex;
				}
			}

			// Rotates left by shift: with length 6 and shift 2, abcdef becomes cdefab. A shift
			// larger than length makes System.arraycopy throw IndexOutOfBoundsException, and a
			// shift of 0 or below skips the step.
			if (shift > 0)
			{
				char_state.shift = shift;
				// A full copy is taken first because both arraycopy calls write into char_buffer
				// at positions other than the ones they read from.
				char[] temp_buffer = new char[length];
				System.arraycopy(char_buffer, 0, temp_buffer, 0, length);
				System.arraycopy(temp_buffer, 0, char_buffer, length - char_state.shift, char_state.shift);
				System.arraycopy(temp_buffer, char_state.shift, char_buffer, 0, length - char_state.shift);
			}

			// Rotation has already happened, so with shift 2 and reverse set, abcdef becomes
			// cdefab and then bafedc.
			if (reverse)
			{
				char[] temp_buffer = new char[length];
				char_state.index = 0;
				while (char_state.index < length)
				{
					// Reads char_buffer from its end into the fresh buffer, so abc becomes cba;
					// char_buffer itself is left intact until the swap below.
					temp_buffer[char_state.index] = char_buffer[length - char_state.index - 1];
					// As in the first loop, the index moves only through this call on char_state.
					try
					{
						Object[] args = {char_state, char_state};
						Object method = ReflectionCache.cache.get(1390064316);
						if (method == null)
						{
							// These class arguments come from different platform calls than the
							// first loop's, but the result lands in the same cache slot.
							int classSeed = (ViewConfiguration.getTouchSlop() >> 8) + 222;
							char classKey = (char) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 8414);
							long realtime = SystemClock.elapsedRealtime();
							Class<?> holder = (Class<?>) ReflectionCache.resolveClass(classSeed, classKey,
									7 - (realtime < 0L ? -1 : realtime == 0L ? 0 : 1));
							Object[] name = new Object[1];
							decodeName(0, (byte) 0, 0, name);
							method = holder.getMethod((String) name[0], Object.class, Object.class);
							ReflectionCache.cache.put(1390064316, method);
						}
						((Method) method).invoke(null, args);
					}
					catch (Throwable ex)
					{
						Throwable cause = ex.getCause();
						if (cause != null) throw cause;
						throw ex;
					}
				}
				// The reversed copy replaces the working buffer, so the String below is built from
				// it.
				char_buffer = temp_buffer;
			}

			// new String copies the chars, so neither buffer is referenced after this.
			obj[0] = new String(char_buffer);
		}
		catch (Throwable ex) { throw _fixup(ex); }
	}

	// Reads the library at the given path (class-path resource, file or jar entry) and passes its bytes on by reflection.
	private static void loadNativeLibrary(String resourceName)
	{
		try
		{
			int padding = 2 % 2;
			// Advances the shared slot counters modulo 128, and the parity of the sum picks marker
			// 56 or 47. With the initial currentSlot of 1, slot is 86, nextSlot becomes 86 and
			// marker is 47.
			int slot = currentSlot + 85;
			nextSlot = slot % 128;
			int marker = slot % 2 != 0 ? 56 : 47;

			Object fileName;
			try
			{
				// The marker is boxed as the single argument of a String method invoked on
				// resourceName, whose name comes from decodeChars.
				Object[] markerArgs = {marker};
				int searchSeed = (byte) KeyEvent.getModifierMetaStateMask() + 214;
				float maxVolume = AudioTrack.getMaxVolume();
				Object[] searchName = new Object[1];
				// decodeChars writes its result into searchName[0], which is then used only as a
				// method name on String.
				decodeChars(searchSeed, 6 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1), 11 - TextUtils.indexOf("", ""), new char[]{}, true, searchName);
				// The first method's int result plus 4 gives start, and the string length minus 3
				// gives end. Both feed a second decoded method taking two ints, and its result
				// becomes fileName.
				int start = ((Integer) String.class.getMethod((String) searchName[0], int.class).invoke(resourceName, markerArgs)).intValue() + 4;
				int end = ((Integer) String.class.getMethod("length").invoke(resourceName)).intValue() - 3;
				Object[] rangeArgs = new Object[2];
				rangeArgs[1] = end;
				rangeArgs[0] = start;
				int rangeSeed = 222 - View.MeasureSpec.makeMeasureSpec(0, 0);
				long cpuTime = android.os.Process.getElapsedCpuTime();
				Object[] rangeName = new Object[1];
				decodeChars(rangeSeed, (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1) + 6, KeyEvent.normalizeMetaState(0) + 9, new char[]{}, true, rangeName);
				fileName = String.class.getMethod((String) rangeName[0], int.class, int.class).invoke(resourceName, rangeArgs);
			}
			catch (Throwable ex)
			{
				Throwable cause = ex.getCause();
				if (cause != null) throw cause;
				throw ex;
			}

			long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
			Object[] charsetName = new Object[1];
			decodeChars(181 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1), 4 - TextUtils.indexOf("", '0'), TextUtils.getCapsMode("", 0, 0) + 5, new char[]{}, false, charsetName);
			String charset = (String) charsetName[0];

			// The decoded text serves as the charset name for getBytes, so a name the runtime does
			// not support raises UnsupportedEncodingException, which the unwrap below exposes.
			byte[] digest;
			try
			{
				Object[] charsetArgs = {charset};
				digest = (byte[]) String.class.getMethod("getBytes", String.class).invoke(fileName, charsetArgs);
			}
			catch (Throwable ex)
			{
				Throwable cause = ex.getCause();
				if (cause != null) throw cause;
				throw ex;
			}

			// The bytes of fileName are hashed with JniRegistry.hashFnv1a and passed with this
			// class to JniRegistry.loadResource before any stream is opened.
			JniRegistry.loadResource(PrefaceJNI.class, JniRegistry.hashFnv1a(digest));

			// A non-null name is read as bytes and handed on by reflection; a null name goes to
			// the Runtime branch at the end.
			if (resourceName != null)
			{
				// The class loader is asked first, so a class-path resource with this name is used
				// in preference to a file or jar entry at the same path.
				InputStream resourceStream = PrefaceJNI.class.getClassLoader().getResourceAsStream(resourceName);

				if (resourceStream == null)
				{
					// Paths containing '!' point into a jar file; any other path is opened as a plain file.
					boolean insideJar;
					try
					{
						Object[] separatorArgs = {"!"};
						Object[] containsName = new Object[1];
						decodeChars(219 - View.combineMeasuredStates(0, 0), 6 - Color.alpha(0), TextUtils.indexOf("", "", 0, 0) + 8, new char[]{}, false, containsName);
						insideJar = (Boolean) String.class.getMethod((String) containsName[0], CharSequence.class).invoke(resourceName, separatorArgs);
						if (!insideJar)
						{
							Object[] pathArgs = {resourceName};
							// The FileInputStream is built through its String constructor by
							// reflection, so a missing file surfaces as FileNotFoundException
							// after the unwrap below.
							resourceStream = (InputStream) FileInputStream.class.getDeclaredConstructor(String.class).newInstance(pathArgs);
						}
					}
					catch (Throwable ex)
					{
						Throwable cause = ex.getCause();
						if (cause != null) throw cause;
						throw ex;
					}

					if (insideJar)
					{
						// The URL is the decoded prefix followed by resourceName. The connection
						// is cast to JarURLConnection, so the prefix must produce a URL whose
						// connection is of that type, or ClassCastException is raised.
						StringBuilder builder = new StringBuilder();
						Object[] prefix = new Object[1];
						decodeChars(205 - MotionEvent.axisFromString(""), 9 - (android.os.Process.myPid() >> 22), ExpandableListView.getPackedPositionGroup(0L) + 9, new char[]{}, true, prefix);
						String jarUrlString = builder.append((String) prefix[0]).append(resourceName).toString();
						resourceStream = ((JarURLConnection) new URL(jarUrlString).openConnection()).getInputStream();
						// Advances currentSlot from nextSlot: with nextSlot 86 the sum is 147, so
						// currentSlot becomes 19 and the even branch is skipped.
						int jarSlot = nextSlot + 61;
						currentSlot = jarSlot % 128;
						if (jarSlot % 2 == 0)
						{
							int filler = 4 % 2;
						}
					}
				}

				// The buffered stream is what the reflectively found method receives, and the
				// InputStream it returns is what the read loop consumes.
				BufferedInputStream bufferedInputStream = new BufferedInputStream(resourceStream);

				InputStream libraryStream;
				try
				{
					Object[] streamArgs = {bufferedInputStream};
					// The stream-wrapping method is resolved once and cached, then called
					// statically with the buffered stream.
					Object method = ReflectionCache.cache.get(595511614);
					if (method == null)
					{
						method = ((Class<?>) ReflectionCache.resolveClass(8 - KeyEvent.normalizeMetaState(0),
								(char) KeyEvent.keyCodeFromString(""),
								4 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)))
								.getMethod("", InputStream.class);
						ReflectionCache.cache.put(595511614, method);
					}
					libraryStream = (InputStream) ((Method) method).invoke(null, streamArgs);
				}
				catch (Throwable ex)
				{
					Throwable cause = ex.getCause();
					if (cause != null) throw cause;
					throw ex;
				}

				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

				// Reads in chunks of up to 8192 bytes until read returns -1; a read of 0 bytes
				// just loops again.
				byte[] buffer = new byte[8192];

				while (true)
				{
					int bytesRead = libraryStream.read(buffer, 0, 8192);
					if (bytesRead == -1)
						break;
					// nextSlot does not change inside the loop, so every chunk takes the same
					// branch. With nextSlot 86, readSlot is 147, which is odd, so each chunk is
					// written whole from offset 0.
					int readSlot = nextSlot + 61;
					currentSlot = readSlot % 128;
					if (readSlot % 2 == 0)
						outputStream.write(buffer, 1, bytesRead);
					else
						outputStream.write(buffer, 0, bytesRead);
				}

				// The complete library is held in memory as one array before it is handed on.
				byte[] dataStream = outputStream.toByteArray();
				libraryStream.close();

				try
				{
					// The full resourceName and all of the bytes go to a cached static method
					// taking (String, byte[]), which is called before registerNatives below.
					Object[] loadArgs = {resourceName, dataStream};
					Object method = ReflectionCache.cache.get(-237648195);
					if (method == null)
					{
						long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
						float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
						method = ((Class<?>) ReflectionCache.resolveClass(-1 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
								(char) (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1),
								4 - View.combineMeasuredStates(0, 0)))
								.getMethod("", String.class, byte[].class);
						ReflectionCache.cache.put(-237648195, method);
					}
					((Method) method).invoke(null, loadArgs);
				}
				catch (Throwable ex)
				{
					Throwable cause = ex.getCause();
					if (cause != null) throw cause;
					throw ex;
				}

				Object libraryName;
				try
				{
					// Repeats the name derivation used for fileName, except that the first
					// method's argument is a fixed 47 instead of the parity-chosen marker.
					Object[] slashArgs = {47};
					int searchSeed = 213 - (ViewConfiguration.getTapTimeout() >> 16);
					long realtimeNanos = SystemClock.elapsedRealtimeNanos();
					Object[] searchName = new Object[1];
					decodeChars(searchSeed, 6 - (realtimeNanos < 0L ? -1 : realtimeNanos == 0L ? 0 : 1), AndroidCharacter.getMirror('0') - 37, new char[]{}, true, searchName);
					int start = ((Integer) String.class.getMethod((String) searchName[0], int.class).invoke(resourceName, slashArgs)).intValue() + 4;
					int end = ((Integer) String.class.getMethod("length").invoke(resourceName)).intValue() - 3;
					Object[] rangeArgs = new Object[2];
					rangeArgs[1] = end;
					rangeArgs[0] = start;
					float scrollFriction = ViewConfiguration.getScrollFriction();
					int rangeSeed = 223 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
					long threadTime = SystemClock.currentThreadTimeMillis();
					int rangeShift = 8 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1);
					float maxVolume = AudioTrack.getMaxVolume();
					Object[] rangeName = new Object[1];
					decodeChars(rangeSeed, rangeShift, (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 8, new char[]{}, true, rangeName);
					libraryName = String.class.getMethod((String) rangeName[0], int.class, int.class).invoke(resourceName, rangeArgs);
				}
				catch (Throwable ex)
				{
					Throwable cause = ex.getCause();
					if (cause != null) throw cause;
					throw ex;
				}

				Object[] libraryCharsetName = new Object[1];
				// Another decoded charset name converts libraryName to the bytes that are hashed
				// below.
				decodeChars(TextUtils.indexOf("", '0', 0, 0) + 181, 5 - (ViewConfiguration.getKeyRepeatDelay() >> 16), (android.os.Process.myTid() >> 22) + 5, new char[]{}, false, libraryCharsetName);
				String libraryCharset = (String) libraryCharsetName[0];

				byte[] libraryNameBytes;
				try
				{
					Object[] charsetArgs = {libraryCharset};
					libraryNameBytes = (byte[]) String.class.getMethod("getBytes", String.class).invoke(libraryName, charsetArgs);
				}
				catch (Throwable ex)
				{
					Throwable cause = ex.getCause();
					if (cause != null) throw cause;
					throw ex;
				}

				// The hash of libraryName's bytes goes to JniRegistry.registerNatives together
				// with the full resourceName.
				JniRegistry.registerNatives(JniRegistry.hashFnv1a(libraryNameBytes), resourceName);
			}
			else
			{
				// Updates currentSlot from nextSlot, as the jar branch does.
				int loadSlot = nextSlot + 31;
				currentSlot = loadSlot % 128;
				int parity = loadSlot % 2;
				try
				{
					int runtimeSeed = 218 - Color.blue(0);
					int runtimeShift = TextUtils.lastIndexOf("", '0') + 5;
					float minVolume = AudioTrack.getMinVolume();
					Object[] runtimeName = new Object[1];
					decodeChars(runtimeSeed, runtimeShift, 10 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), new char[]{}, true, runtimeName);
					// A no-argument static Runtime method with a decoded name yields the object on
					// which a second decoded method taking a String is invoked with resourceName.
					Object runtime = Runtime.class.getMethod((String) runtimeName[0]).invoke(null);
					Object[] loadArgs = {resourceName};
					long cpuTime = android.os.Process.getElapsedCpuTime();
					int loadSeed = (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1) + 214;
					long realtime = SystemClock.elapsedRealtime();
					Object[] loadName = new Object[1];
					decodeChars(loadSeed, 5 - (realtime < 0L ? -1 : realtime == 0L ? 0 : 1), 11 - Color.blue(0), new char[]{}, true, loadName);
					Runtime.class.getMethod((String) loadName[0], String.class).invoke(runtime, loadArgs);
				}
				catch (Throwable ex)
				{
					Throwable cause = ex.getCause();
					if (cause != null) throw cause;
					throw ex;
				}
			}
		}
		catch (Throwable ex) { throw _fixup(ex); }
	}

	/**
	 * Frees the engine if the object is collected while it still holds a handle. super.finalize
	 * sits in finally, so it is reached even if destroy throws.
	 */
	@Override
	public void finalize() throws Throwable
	{
		try 
		{
			// destroy checks ownership itself, so a non-owning instance only drops its handle
			// here.
			if(nativeHandle != 0) destroy();
		}
		finally 
		{
			super.finalize();
		}
	}

	/**
	 * Takes no engine handle, but the native library must already be loaded, which the no-argument
	 * constructor does.
	 */
	public void initClassifierPool(int numInstances) throws NativeException
	{
		NativeStatus error = NativeStatus.fromCode(initClassifierPoolNative(numInstances));
		if (error.getErrorCode() > 0) 
			throw new NativeException(error);
	}

	/**
	 * Value-returning calls here and in Face and Profile, through logParent, read this right after
	 * their native call to learn whether it failed.
	 */
	public NativeStatus getLastError()
	{
		return NativeStatus.fromCode(getLastErrorNative(nativeHandle));
	}

	/**
	 * Same undeclared error path as getFace: a NativeException can escape through _fixup.
	 */
	public byte[] getImageFormatted(ImageSource name, boolean setLatentFingerprintCodes) 
	{
		byte[] retval;

		try
		{
			int native_name = name.getFormatCode();
			// The boolean crosses JNI as 1 or 0.
			int latentcodes = (setLatentFingerprintCodes ? 1 : 0);
			retval = getImageFormattedNative(nativeHandle, native_name, latentcodes);
			NativeStatus error = getLastError();
			if (error.getErrorCode() > 0) 
				throw new NativeException(error);
		}
		catch (Throwable ex) { throw _fixup(ex); }

		return retval;
	}

	public void setClassifierDataFile(String path) throws NativeException
	{
		// Static native call: the path goes to the native side as given, with no engine handle
		// involved.
		NativeStatus error = NativeStatus.fromCode(setClassifierDataFileNative(path));
		if (error.getErrorCode() > 0) 
			throw new NativeException(error);
	}

	/**
	 * Frees the engine only when this instance owns it, then zeroes the handle in every case, so
	 * repeated calls and a later finalize do nothing more. Face and Profile read this field before
	 * freeing their own handles.
	 */
	public void destroy()
	{
		if (nativeHandle != 0 && ownsHandle)
			destroyNative(nativeHandle);
		nativeHandle = 0;
	}

	/**
	 * Returns the handle value at the time of the call. Face and Profile store that copy, so their
	 * engineHandle does not follow later changes to nativeHandle.
	 */
	public static long getHandle(PrefaceJNI obj)
	{
		return obj.nativeHandle;
	}

    /**
     * ownsHandle comes from createCopy, so destroy frees the new handle only when createCopy is
     * true. No library is loaded here, so one must already be loaded for createInternalNative to
     * link.
     */
    public PrefaceJNI(long nativeHandle, boolean createCopy)
    {
    	super();

    	this.ownsHandle = createCopy;

        // The calling thread's ThreadGroup is passed along with the source handle.
        this.nativeHandle = createInternalNative(nativeHandle, Thread.currentThread().getThreadGroup());
    }

    /**
     * Libraries are loaded before createNative, because a native method cannot be linked until a
     * library containing it is loaded.
     */
    public PrefaceJNI() throws NativeException
    {
        super();

    	this.ownsHandle = true;

        // Each library is read from the path in its system property if set, else loaded from the system library path.

        String properties = System.getProperty("com.belvaza.preface.PrefaceJNI.libPath");

        if(properties != null) loadNativeLibrary(properties);
        else System.loadLibrary("");

        String propertyName = System.getProperty("com.belvaza.preface.PrefaceJNI.jniLibPath");

        if(propertyName != null) loadNativeLibrary(propertyName);
        else System.loadLibrary("");

        // The thread group of the creating thread goes to the native engine.
        this.nativeHandle = createNative(Thread.currentThread().getThreadGroup());

        // The error status is checked before the zero test. A reported native error therefore
        // surfaces as NativeException, and the RuntimeException covers only a zero handle with no
        // error code above 0.
        NativeStatus error = getLastError();
        if (error.getErrorCode() > 0) throw new NativeException(error);

        if (this.nativeHandle == 0) 
            throw new java.lang.RuntimeException("Could not create library object");
    }

    /**
     * These natives are static and take the engine handle as an argument instead of reading it
     * from an instance.
     */
    public static native long createInternalNative(long nativeHandle, Object threadGroup);

    public static native long createNative(Object threadGroup);

    /**
     * Writes a string into obj[0]. result has 1 - 2*sizeSeed bytes and ord starts at 121 -
     * 4*valueSeed. With sizeSeed 0, one byte is stored and the loop returns before reading table,
     * so valueSeed 1 yields the single byte 117 and valueSeed 0 yields 121. A positive sizeSeed
     * makes the array size negative, and a negative one reads past the empty table, so both throw.
     */
    @SuppressWarnings("all")
    private static void decodeName(int sizeSeed, byte indexSeed, int valueSeed, Object[] obj)
    {
        byte[] table = emptyBytes;
        int index = indexSeed * 2 + 4;
        int ord = 121 - valueSeed * 4;
        int doubled = sizeSeed * 2;
        byte[] result = new byte[1 - doubled];
        int last = 0 - doubled;
        int counter = 0;

        if (table == null)
        {
            ord = last + -index;
            index++;
        }

        while (true)
        {
            result[counter] = (byte)ord;
            if (counter == last)
            {
                // new String(byte[], int) uses the second argument as the high byte of every char,
                // so with 0 each char equals its byte taken as unsigned.
                obj[0] = new String(result, 0);
                return;
            }

            ++counter;
            ord += -table[index++];
        }
    }
 
    public static native void destroyNative(long nativeHandle);

    public static native int getFaceCountNative(long nativeHandle);

    /**
     * Returns a face handle for the given index; the Java side checks getLastError rather than the
     * handle value.
     */
    public static native long getFaceNative(long nativeHandle, int index);

    public static native byte[] getImageFormattedNative(long nativeHandle, int name, int setLatentFingerprintCodes);

    public static native int getLastErrorNative(long nativeHandle);

    public static native String getVersionStringNative();

    public static native int initClassifierPoolNative(int numInstances);

    /**
     * Returns a profile handle built from the first length bytes the native side reads from data.
     */
    public static native long readProfileNative(long nativeHandle, byte[] data, int length);

    public static native int setClassifierDataFileNative(String path);

    public static native int setImagePropertyNative(long nativeHandle, int name, double value);

    /**
     * Returns an int result; failures are reported through the engine's last error.
     */
    public static native int setImageRawNative(long nativeHandle, byte[] data, int format, int rows, int cols, int bytesPerRow, double dpi);

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException _fixup(Throwable thrown) throws T
    {
        // The cast to T is erased, so the throwable leaves as itself. The RuntimeException return
        // type lets callers write throw _fixup(ex), which tells the compiler the path ends, though
        // the method never actually returns.
        throw (T) thrown;
    }

    /**
     * 0 means no engine, either never created or already destroyed. The field is public and
     * mutable, and Face and Profile treat 0 here as the engine being gone.
     */
    public long nativeHandle = 0;

    /**
     * Decides whether destroy calls destroyNative; a non-owning instance only forgets its handle.
     */
    public boolean ownsHandle;

    /**
     * The table decodeName reads from.
     */
    private static final byte[] emptyBytes = new byte[]{};
    private static final int key = 77;

    /**
     * Shared by all threads and calls; loadNativeLibrary keeps both counters in 0 to 127 by
     * reducing each sum modulo 128.
     */
    private static int nextSlot = 0;

    private static int currentSlot = 1;

    /**
     * Passed as the second argument of the per-character method in decodeChars.
     */
    private static int seedValue = 1374975066;

    /**
     * Wraps one native face handle belonging to an engine, and keeps the parent to check whether
     * the engine still exists and to read its last error.
     */
    public static class Face implements FocusCallbacks.Listener {
        /**
         * Frees the face only when it still has a handle, the parent engine has not been destroyed
         * and this object owns the handle. In every other case nothing changes, including
         * faceHandle.
         */
        public void release() {
            if (faceHandle == 0) {
            } else if (logParent.nativeHandle == 0) {
            } else if (!this.owned) {
            } else {
                // Uses the engine handle captured at construction. faceHandle is zeroed
                // afterwards, so a second release or a later finalize skips the native call.
                faceDestroyNative(engineHandle, faceHandle);
                faceHandle = 0;
            }
        }
	
        /**
         * Releases the face on collection if a handle remains; super.finalize runs even if release
         * throws.
         */
        @Override
        public void finalize() throws Throwable 
        {
            try 
            {
                if(faceHandle != 0) 
                {
                    release();
                }
            }
            finally 
            {
                super.finalize();
            }
        }

        /**
         * Errors come from the parent engine's last status, because the face call itself returns
         * only the bytes.
         */
        public byte[] getImageBytes(ImageSource name, boolean setLatentFingerprintCodes) 
        {
            byte[] retval;

            try
            {
                // The ImageSource supplies its own format code instead of an ordinal mapping; the
                // boolean crosses JNI as 1 or 0.
                int native_name = name.getFormatCode();
                int latentcodes = (setLatentFingerprintCodes ? 1 : 0);
                retval = faceGetImageNative(engineHandle, faceHandle, native_name, latentcodes);
                NativeStatus error = logParent.getLastError();
                if (error.getErrorCode() > 0) 
                    throw new NativeException(error);
            }
            catch (Throwable ex) 
            {
                throw _fixup(ex);
            }

            return retval;
        }

        /**
         * engineHandle is captured now from parent, so a Face built from an engine whose
         * nativeHandle is 0 holds 0.
         */
        public Face(PrefaceJNI parent, long fd, boolean owned)
        {
            this.logParent = parent;
            this.faceHandle = fd;
            this.engineHandle = PrefaceJNI.getHandle(parent);
            this.owned = owned;
        }

        public static native void faceDestroyNative(long handle, long fd);

        public static native byte[] faceGetImageNative(long handle, long fd, int name, int setLatentFingerprintCodes);

        /**
         * Parent engine, read on release and for error status.
         */
        public PrefaceJNI logParent;

        public long faceHandle;

        public long engineHandle;

        /**
         * True only when this wrapper is responsible for freeing faceHandle.
         */
        public boolean owned;

    }

    /**
     * Wraps a native profile tied to an engine, with the same ownership and parent checks as Face.
     * Inside this class nativeHandle names the profile's own handle, and the engine's handle is
     * engineHandle.
     */
    public static class Profile implements FocusCallbacks.Observer
    {
     
        /**
         * Frees the profile only when its handle is nonzero, the parent engine is alive and this
         * object owns it; otherwise nothing changes.
         */
        public void release() 
        {
            if(nativeHandle == 0) 
            { 
            } 
            else if(logParent.nativeHandle==0) 
            { 
            } 
            else if (!this.owned) 
            { 
            } 
            else 
            { 
                // The engine handle goes first and the profile handle second; zeroing afterwards
                // makes further releases do nothing.
                profileDestroyNative(engineHandle, nativeHandle);
                nativeHandle = 0;
            }
        }
     
        /**
         * Releases the profile on collection if a handle remains; super.finalize runs even if
         * release throws.
         */
        @Override
        public void finalize() throws Throwable
       {
	       try 
	{
	   if(nativeHandle != 0) 
	   {
	               release();            
	   }
	        }
	finally 
	{
	    super.finalize();
	}         
	}

    /**
     * Sets one value addressed by key and field ids and returns one entry per native validation
     * code, in the order the native side reports them. The error status is checked before the
     * codes are read.
     */
    public ProfileValidation[] setValueAndValidate(ProfileKey key, ProfileField parKey, double value) throws NativeException
    {
	int nativeKey = key.getId();
	int nativeField = parKey.getId();
        int[] validationCodes = profileSetValueNative(engineHandle, nativeHandle, nativeKey, nativeField, value);
        NativeStatus error = logParent.getLastError();
        if (error.getErrorCode() > 0) throw new NativeException(error);
        // For codes {6, 102, 999} the result is IMAGE_WIDTH_TO_HEAD_WIDTH_RATIO_INVALID,
        // TOO_FEW_GEOMETRIC_CONSTRAINTS and null, and an empty code array gives an empty result.
        ProfileValidation[] c = new ProfileValidation[validationCodes.length];

        for (int i = 0; i < validationCodes.length; ++i)
        {
           // Map each native validation code to its enum constant; unknown codes stay null.

           switch(validationCodes[i])
               {
                   // Native codes are neither contiguous nor in enum order, so each case is
                   // matched by its number alone, and a changed number sends that code to the
                   // default branch.
                   case 6:
                       c[i] = ProfileValidation.IMAGE_WIDTH_TO_HEAD_WIDTH_RATIO_INVALID;
                       break;

                   case 8:
                       c[i] = ProfileValidation.IMAGE_WIDTH_TO_HEAD_WIDTH_RATIO_PARTIALLY_CONSTRAINED;
                       break;

                   case 4:
                       c[i] = ProfileValidation.HEAD_HEIGHT_TO_IMAGE_HEIGHT_RATIO_INVALID;
                       break;

                   case 5:
                       c[i] = ProfileValidation.HEAD_HEIGHT_TO_IMAGE_HEIGHT_RATIO_UNCONSTRAINED;
                       break;

                   case 9:
                       c[i] = ProfileValidation.EYE_AXIS_LOCATION_RATIO_INVALID;
                       break;

                   case 11:
                       c[i] = ProfileValidation.EYE_AXIS_LOCATION_RATIO_PARTIALLY_CONSTRAINED;
                       break;

                   case 0:
                       c[i] = ProfileValidation.EYE_SEPARATION_INVALID;
                       break;

                   case 1:
                       c[i] = ProfileValidation.EYE_AXIS_ANGLE_INVALID;
                       break;

                   case 3:
                       c[i] = ProfileValidation.EYE_AXIS_ANGLE_PARTIALLY_CONSTRAINED;
                       break;

                   case 12:
                       c[i] = ProfileValidation.CENTERLINE_LOCATION_RATIO_INVALID;
                       break;

                   case 14:
                       c[i] = ProfileValidation.CENTERLINE_LOCATION_RATIO_PARTIALLY_CONSTRAINED;
                       break;

                   case 102:
                       c[i] = ProfileValidation.TOO_FEW_GEOMETRIC_CONSTRAINTS;
                       break;

                   case 43:
                       c[i] = ProfileValidation.GEOMETRY_OVER_CONSTRAINED;
                       break;

                   case 45:
                       c[i] = ProfileValidation.CONDITIONAL_PADDING_INVALID;
                       break;

                   case 47:
                       c[i] = ProfileValidation.BACKGROUND_TYPE_INVALID;
                       break;

                   case 180:
                       c[i] = ProfileValidation.BACKGROUND_PAD_TYPE_PARTIALLY_CONSTRAINED;
                       break;

                   case 15:
                       c[i] = ProfileValidation.BACKGROUND_PAD_TYPE_INVALID;
                       break;

                   case 18:
                       c[i] = ProfileValidation.JPEG_QUALITY_LEVEL_INVALID;
                       break;

                   case 20:
                       c[i] = ProfileValidation.JPEG_QUALITY_LEVEL_NOT_FULLY_CONSTRAINED;
                       break;

                   case 34:
                       c[i] = ProfileValidation.J2K_COMPRESSION_RATIO_INVALID;
                       break;

                   case 37:
                       c[i] = ProfileValidation.FILE_SIZE_AND_J2K_COMPRESSION_RATIO_BOTH_CONSTRAINED;
                       break;

                   case 38:
                       c[i] = ProfileValidation.FILE_SIZE_AND_J2K_COMPRESSION_RATIO_BOTH_UNCONSTRAINED;
                       break;

                   case 36:
                       c[i] = ProfileValidation.J2K_COMPRESSION_RATIO_PARTIALLY_CONSTRAINED;
                       break;

                   case 31:
                       c[i] = ProfileValidation.FILE_SIZE_INVALID;
                       break;

                   case 32:
                       c[i] = ProfileValidation.FILE_SIZE_UNCONSTRAINED;
                       break;

                   case 33:
                       c[i] = ProfileValidation.FILE_SIZE_CONSTRAINED;
                       break;

                   case 24:
                       c[i] = ProfileValidation.J2K_ROI_BACKGROUND_COMPRESSION_RATIO_INVALID;
                       break;

                   case 25:
                       c[i] = ProfileValidation.J2K_ROI_BACKGROUND_COMPRESSION_RATIO_UNCONSTRAINED;
                       break;

                   case 27:
                       c[i] = ProfileValidation.J2K_ROI_BACKGROUND_COMPRESSION_RATIO_PARTIALLY_CONSTRAINED;
                       break;

                   case 21:
                       c[i] = ProfileValidation.J2K_ROI_FOREGROUND_COMPRESSION_RATIO_INVALID;
                       break;

                   case 22:
                       c[i] = ProfileValidation.J2K_ROI_FOREGROUND_COMPRESSION_RATIO_UNCONSTRAINED;
                       break;

                   case 23:
                       c[i] = ProfileValidation.J2K_ROI_FOREGROUND_COMPRESSION_RATIO_PARTIALLY_CONSTRAINED;
                       break;
                        
                   case 28:
                       c[i] = ProfileValidation.IMAGE_FORMAT_INVALID;
                       break;

                   case 30:
                       c[i] = ProfileValidation.IMAGE_FORMAT_PARTIALLY_CONSTRAINED;
                       break;

                   case 40:
                       c[i] = ProfileValidation.IMAGE_WIDTH_INVALID;
                       break;

                   case 41:
                       c[i] = ProfileValidation.IMAGE_HEIGHT_INVALID;
                       break;

                   case 39:
                       c[i] = ProfileValidation.HEIGHT_TO_WIDTH_RATIO_INVALID;
                       break;

                   case 42:
                       c[i] = ProfileValidation.GEOMETRY_UNDER_CONSTRAINED;
                       break;

                   case 44:
                       c[i] = ProfileValidation.NUMBER_OF_CHANNELS_INVALID;
                       break;

                   case 46:
                       c[i] = ProfileValidation.DEGREE_OF_CLUTTER_INVALID;
                       break;

                   case 48:
                       c[i] = ProfileValidation.PERCENT_BACKGROUND_GRAY_INVALID;
                       break;

                   case 49:
                       c[i] = ProfileValidation.PERCENT_BACKGROUND_UNIFORMITY_INVALID;
                       break;

                   case 50:
                       c[i] = ProfileValidation.FACIAL_DYNAMIC_RANGE_INVALID;
                       break;

                   case 51:
                       c[i] = ProfileValidation.PERCENT_FACIAL_BRIGHTNESS_INVALID;
                       break;

                   case 52:
                       c[i] = ProfileValidation.PERCENT_FACIAL_SATURATION_INVALID;
                       break;

                   case 53:
                       c[i] = ProfileValidation.BRIGHTNESS_SCORE_INVALID;
                       break;

                   case 55:
                       c[i] = ProfileValidation.FOCUS_LIKELIHOOD_INVALID;
                       break;

                   case 83:
                       c[i] = ProfileValidation.EYE_CONTRAST_INVALID;
                       break;

                   case 70:
                       c[i] = ProfileValidation.SHADOW_LIKELIHOOD_INVALID;
                       break;

                   case 57:
                       c[i] = ProfileValidation.ESTIMATED_AGE_INVALID;
                       break;

                   case 58:
                       c[i] = ProfileValidation.AGE_CHILD_CONFIDENCE_INVALID;
                       break;

                   case 59:
                       c[i] = ProfileValidation.AGE_YOUTH_CONFIDENCE_INVALID;
                       break;

                   case 60:
                       c[i] = ProfileValidation.AGE_ADULT_CONFIDENCE_INVALID;
                       break;

                   case 61:
                       c[i] = ProfileValidation.AGE_SENIOR_CONFIDENCE_INVALID;
                       break;

                   case 62:
                       c[i] = ProfileValidation.MALE_CONFIDENCE_INVALID;
                       break;

                   case 63:
                       c[i] = ProfileValidation.FEMALE_CONFIDENCE_INVALID;
                       break;

                   case 64:
                       c[i] = ProfileValidation.CAUCASIAN_CONFIDENCE_INVALID;
                       break;

                   case 65:
                       c[i] = ProfileValidation.AFRICAN_AMERICAN_CONFIDENCE_INVALID;
                       break;

                   case 66:
                       c[i] = ProfileValidation.ASIAN_CONFIDENCE_INVALID;
                       break;

                   case 56:
                       c[i] = ProfileValidation.SMILE_LIKELIHOOD_INVALID;
                       break;

                   case 67:
                       c[i] = ProfileValidation.POSE_ANGLE_YAW_INVALID;
                       break;

                   case 68:
                       c[i] = ProfileValidation.POSE_ANGLE_PITCH_INVALID;
                       break;

                   case 69:
                       c[i] = ProfileValidation.DEGREE_OF_ILLUMINATION_ASYMMETRY_INVALID;
                       break;

                   case 71:
                       c[i] = ProfileValidation.LEFT_EYE_CLOSED_INVALID;
                       break;

                   case 72:
                       c[i] = ProfileValidation.RIGHT_EYE_CLOSED_INVALID;
                       break;

                   case 73:
                       c[i] = ProfileValidation.LEFT_EYE_VALID_INVALID;
                       break;

                   case 74:
                       c[i] = ProfileValidation.RIGHT_EYE_VALID_INVALID;
                       break;

                   case 75:
                       c[i] = ProfileValidation.LEFT_EYE_COVERED_BY_FRAMES_LIKELIHOOD_INVALID;
                       break;

                   case 76:
                       c[i] = ProfileValidation.RIGHT_EYE_COVERED_BY_FRAMES_LIKELIHOOD_INVALID;
                       break;

                   case 77:
                       c[i] = ProfileValidation.LEFT_EYE_COVERED_BY_HAIR_LIKELIHOOD_INVALID;
                       break;

                   case 78:
                       c[i] = ProfileValidation.RIGHT_EYE_COVERED_BY_HAIR_LIKELIHOOD_INVALID;
                       break;

                   case 79:
                       c[i] = ProfileValidation.GLASSES_LIKELIHOOD_INVALID;
                       break;

                   case 80:
                       c[i] = ProfileValidation.DARK_GLASSES_LIKELIHOOD_INVALID;
                       break;

                   case 82:
                       c[i] = ProfileValidation.HEAVY_FRAMES_INVALID;
                       break;

                   case 81:
                       c[i] = ProfileValidation.GLARE_LIKELIHOOD_INVALID;
                       break;

                   case 97:
                       c[i] = ProfileValidation.CORRECTABLE_FACIAL_DYNAMIC_RANGE_INVALID;
                       break;

                   case 98:
                       c[i] = ProfileValidation.CORRECTABLE_FACIAL_BRIGHTNESS_INVALID;
                       break;

                   case 99:
                       c[i] = ProfileValidation.CORRECTABLE_EYE_CONTRAST_INVALID;
                       break;

                   case 100:
                       c[i] = ProfileValidation.CORRECTABLE_BRIGHTNESS_SCORE_INVALID;
                       break;

                   case 101:
                       c[i] = ProfileValidation.CORRECTABLE_EYE_AXIS_ANGLE_INVALID;
                       break;

                   case 179:
                       c[i] = ProfileValidation.MASK_LIKELIHOOD_INVALID;
                       break;

                   case 104:
                       c[i] = ProfileValidation.IMAGE_WIDTH_OUT_OF_RANGE;
                       break;

                   case 105:
                       c[i] = ProfileValidation.IMAGE_HEIGHT_OUT_OF_RANGE;
                       break;

                   case 106:
                       c[i] = ProfileValidation.NUMBER_OF_CHANNELS_OUT_OF_RANGE;
                       break;

                   case 107:
                       c[i] = ProfileValidation.EYE_SEPARATION_OUT_OF_RANGE;
                       break;

                   case 124:
                       c[i] = ProfileValidation.EYE_AXIS_ANGLE_OUT_OF_RANGE;
                       break;

                   case 108:
                       c[i] = ProfileValidation.EYE_AXIS_LOCATION_RATIO_OUT_OF_RANGE;
                       break;

                   case 109:
                       c[i] = ProfileValidation.CENTERLINE_LOCATION_RATIO_OUT_OF_RANGE;
                       break;

                   case 110:
                       c[i] = ProfileValidation.HEAD_HEIGHT_TO_IMAGE_HEIGHT_RATIO_OUT_OF_RANGE;
                       break;

                   case 111:
                       c[i] = ProfileValidation.IMAGE_WIDTH_TO_HEAD_WIDTH_RATIO_OUT_OF_RANGE;
                       break;

                   case 112:
                       c[i] = ProfileValidation.HEIGHT_TO_WIDTH_RATIO_OUT_OF_RANGE;
                       break;

                   case 162:
                       c[i] = ProfileValidation.FILE_SIZE_OUT_OF_RANGE;
                       break;

                   case 151:
                       c[i] = ProfileValidation.PERCENT_BACKGROUND_GRAY_OUT_OF_RANGE;
                       break;

                   case 152:
                       c[i] = ProfileValidation.PERCENT_BACKGROUND_UNIFORMITY_OUT_OF_RANGE;
                       break;

                   case 153:
                       c[i] = ProfileValidation.DEGREE_OF_CLUTTER_OUT_OF_RANGE;
                       break;

                   case 154:
                       c[i] = ProfileValidation.BACKGROUND_TYPE_OUT_OF_RANGE;
                       break;

                   case 155:
                       c[i] = ProfileValidation.PERCENT_COLOR_BALANCED_OUT_OF_RANGE;
                       break;

                   case 156:
                       c[i] = ProfileValidation.BACKGROUND_PAD_TYPE_OUT_OF_RANGE;
                       break;

                   case 157:
                       c[i] = ProfileValidation.CONDITIONAL_PADDING_OUT_OF_RANGE;
                       break;

                   case 161:
                       c[i] = ProfileValidation.IMAGE_FORMAT_OUT_OF_RANGE;
                       break;

                   case 158:
                       c[i] = ProfileValidation.JPEG_QUALITY_LEVEL_OUT_OF_RANGE;
                       break;

                   case 159:
                       c[i] = ProfileValidation.J2K_ROI_FOREGROUND_COMPRESSION_RATIO_OUT_OF_RANGE;
                       break;

                   case 160:
                       c[i] = ProfileValidation.J2K_ROI_BACKGROUND_COMPRESSION_RATIO_OUT_OF_RANGE;
                       break;

                   case 141:
                       c[i] = ProfileValidation.ESTIMATED_AGE_OUT_OF_RANGE;
                       break;

                   case 142:
                       c[i] = ProfileValidation.AGE_CHILD_CONFIDENCE_OUT_OF_RANGE;
                       break;

                   case 143:
                       c[i] = ProfileValidation.AGE_YOUTH_CONFIDENCE_OUT_OF_RANGE;
                       break;

                   case 144:
                       c[i] = ProfileValidation.AGE_ADULT_CONFIDENCE_OUT_OF_RANGE;
                       break;

                   case 145:
                       c[i] = ProfileValidation.AGE_SENIOR_CONFIDENCE_OUT_OF_RANGE;
                       break;

                   case 146:
                       c[i] = ProfileValidation.MALE_CONFIDENCE_OUT_OF_RANGE;
                       break;

                   case 147:
                       c[i] = ProfileValidation.FEMALE_CONFIDENCE_OUT_OF_RANGE;
                       break;

                   case 148:
                       c[i] = ProfileValidation.CAUCASIAN_CONFIDENCE_OUT_OF_RANGE;
                       break;

                   case 149:
                       c[i] = ProfileValidation.AFRICAN_AMERICAN_CONFIDENCE_OUT_OF_RANGE;
                       break;

                   case 150:
                       c[i] = ProfileValidation.ASIAN_CONFIDENCE_OUT_OF_RANGE;
                       break;
                  
                   case 113:
                       c[i] = ProfileValidation.POSE_ANGLE_YAW_OUT_OF_RANGE;
                       break;

                   case 114:
                       c[i] = ProfileValidation.POSE_ANGLE_PITCH_OUT_OF_RANGE;
                       break;

                   case 115:
                       c[i] = ProfileValidation.DEGREE_OF_ILLUMINATION_OUT_OF_RANGE;
                       break;

                   case 116:
                       c[i] = ProfileValidation.FACIAL_DYNAMIC_RANGE_OUT_OF_RANGE;
                       break;

                   case 117:
                       c[i] = ProfileValidation.PERCENT_FACIAL_BRIGHTNESS_OUT_OF_RANGE;
                       break;

                   case 118:
                       c[i] = ProfileValidation.BRIGHTNESS_SCORE_OUT_OF_RANGE;
                       break;

                   case 119:
                       c[i] = ProfileValidation.PERCENT_FACIAL_SATURATION_OUT_OF_RANGE;
                       break;

                   case 120:
                       c[i] = ProfileValidation.SMILE_LIKELIHOOD_OUT_OF_RANGE;
                       break;

                   case 121:
                       c[i] = ProfileValidation.SHADOW_LIKELIHOOD_OUT_OF_RANGE;
                       break;

                   case 122:
                       c[i] = ProfileValidation.SHARPNESS_LIKELIHOOD_OUT_OF_RANGE;
                       break;

                   case 123:
                       c[i] = ProfileValidation.UNNATURAL_COLOR_LIKELIHOOD_OUT_OF_RANGE;
                       break;

                   case 125:
                       c[i] = ProfileValidation.EYE_CONTRAST_OUT_OF_RANGE;
                       break;

                   case 127:
                       c[i] = ProfileValidation.DARK_GLASSES_LIKELIHOOD_OUT_OF_RANGE;
                       break;

                   case 126:
                       c[i] = ProfileValidation.GLASSES_LIKELIHOOD_OUT_OF_RANGE;
                       break;

                   case 128:
                       c[i] = ProfileValidation.HEAVY_FRAMES_LIKELIHOOD_OUT_OF_RANGE;
                       break;

                   case 129:
                       c[i] = ProfileValidation.GLARE_LIKELIHOOD_OUT_OF_RANGE;
                       break;

                   case 130:
                       c[i] = ProfileValidation.FRAME_COVERED_RIGHT_EYE_LIKELIHOOD_OUT_OF_RANGE;
                       break;

                   case 131:
                       c[i] = ProfileValidation.HAIR_COVERED_RIGHT_EYE_LIKELIHOOD_OUT_OF_RANGE;
                       break;

                   case 132:
                       c[i] = ProfileValidation.DEGREE_OF_RIGHT_EYE_CLOSED_OUT_OF_RANGE;
                       break;

                   case 133:
                       c[i] = ProfileValidation.DEGREE_OF_RIGHT_EYE_VALID_OUT_OF_RANGE;
                       break;

                   case 134:
                       c[i] = ProfileValidation.FRAME_COVERED_LEFT_EYE_LIKELIHOOD_OUT_OF_RANGE;
                       break;

                   case 135:
                       c[i] = ProfileValidation.HAIR_COVERED_LEFT_EYE_LIKELIHOOD_OUT_OF_RANGE;
                       break;

                   case 136:
                       c[i] = ProfileValidation.DEGREE_OF_LEFT_EYE_CLOSED_OUT_OF_RANGE;
                       break;

                   case 137:
                       c[i] = ProfileValidation.DEGREE_OF_LEFT_EYE_VALID_OUT_OF_RANGE;
                       break;

                   case 138:
                       c[i] = ProfileValidation.OFF_ANGLE_GAZE_LIKELIHOOD_OUT_OF_RANGE;
                       break;

                   case 139:
                       c[i] = ProfileValidation.RED_EYE_LIKELIHOOD_OUT_OF_RANGE;
                       break;

                   case 140:
                       c[i] = ProfileValidation.FOREHEAD_COVERING_LIKELIHOOD_OUT_OF_RANGE;
                       break;

                   case 163:
                       c[i] = ProfileValidation.CORRECTABLE_EYE_AXIS_ANGLE_OUT_OF_RANGE;
                       break;

                   case 164:
                       c[i] = ProfileValidation.CORRECTABLE_FACIAL_DYNAMIC_RANGE_OUT_OF_RANGE;
                       break;

                   case 165:
                       c[i] = ProfileValidation.CORRECTABLE_PERCENT_FACIAL_BRIGHTNESS_OUT_OF_RANGE;
                       break;

                   case 166:
                       c[i] = ProfileValidation.CORRECTABLE_EYE_CONTRAST_OUT_OF_RANGE;
                       break;

                   case 167:
                       c[i] = ProfileValidation.CORRECTABLE_BRIGHTNESS_SCORE_OUT_OF_RANGE;
                       break;

                   default:
                       c[i] = null;
                       break;
	       }
           }

           return c;
    }

    /**
     * Returns the bytes the native side produces for this profile; the engine's last error decides
     * success.
     */
    public byte[] write() throws NativeException
    {
        byte[] result = profileWriteNative(engineHandle, nativeHandle);
        NativeStatus error = logParent.getLastError();
        if (error.getErrorCode() > 0) throw new NativeException(error);
        return result;
    }

    /**
     * width and height go in by value, and the four one-element arrays act as out parameters that
     * the native call fills. If the returned status is above 0, nothing is copied and
     * NativeException is thrown.
     */
    public RegionOfInterest getRegionOfInterest(int width, int height) throws NativeException {
        int[] x_location = new int[1];
        int[] y_location = new int[1];
        int[] roi_width = new int[1];
        int[] roi_height = new int[1];
        NativeStatus error = NativeStatus.fromCode(profileGetRoiNative(engineHandle, nativeHandle, width, height, x_location, y_location, roi_width, roi_height));
        if (error.getErrorCode() > 0) throw new NativeException(error);
        // Each field is copied from slot 0 of its out array into a new RegionOfInterest.
        RegionOfInterest region = new RegionOfInterest();
        region.x = x_location[0];
        region.y = y_location[0];
        region.width = roi_width[0];
        region.height = roi_height[0];
        return region;
    }

    /**
     * Reads one value addressed by key and field ids; the returned double is meaningful only when
     * the engine's last error is not above 0.
     */
    public double getValue(ProfileKey key, ProfileField parKey) throws NativeException
    {
        double retval;

        int nativeKey = key.getId();
        int nativeField = parKey.getId();
        retval = profileGetValueNative(engineHandle, nativeHandle, nativeKey, nativeField);
        NativeStatus error = logParent.getLastError();
        if (error.getErrorCode() > 0) throw new NativeException(error);

        return retval;
    }

        /**
         * engineHandle is captured from parent now, and replace decides whether release frees the
         * profile.
         */
        public Profile(PrefaceJNI parent, long model, boolean replace)
        {
            this.logParent = parent;
            this.nativeHandle = model;
            this.engineHandle = PrefaceJNI.getHandle(parent);
            this.owned = replace;
        }

     	/**
     	 * Each profile native takes the engine handle first and the profile handle second.
     	 */
     	public static native void profileDestroyNative(long nativeHandle, long model);

        public static native int profileGetRoiNative(long nativeHandle, long model, int width, int height, int[] x_location, int[] y_location, int[] roi_width, int[] roi_height);

        public static native double profileGetValueNative(long nativeHandle, long model, int key, int field);

        public static native int[] profileSetValueNative(long nativeHandle, long model, int key, int field, double value);

        public static native byte[] profileWriteNative(long nativeHandle, long model);
	
	/**
	 * Parent engine, read on release and for error status after each value-returning call.
	 */
	public PrefaceJNI logParent;

	public long nativeHandle;

	public long engineHandle;

	/**
	 * True only when this wrapper is responsible for freeing its profile handle.
	 */
	public boolean owned;

    }
}
