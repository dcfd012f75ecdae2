/*
 * Exposes native heap and pager statistics to Java and, when the class loads, fills six
 * verbose-logging flags whose log tags are built at runtime instead of written as literals. The
 * static initializer first loads seeds and tables through initFields. For each flag it then
 * derives six arguments from platform calls, passes them to decodeString and checks Log.isLoggable
 * on the interned result. decodeString resolves helper methods by reflection, caches them in
 * ReflectionCache.methodCache and assembles characters from byteTable or shortTable, while
 * buildString produces the short method names it looks up. Any error while decoding is rethrown
 * unchecked, so it aborts class initialization with ExceptionInInitializerError.
 */
package app.core;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

public final class NativeMemory
{
	/**
	 * These native heap queries are bound outside Java, so the library that provides them must be
	 * loaded before the first call or the JVM throws UnsatisfiedLinkError.
	 */
	public static native long getHeapSize();
	public static native long getHeapAllocatedSize();
	public static native long getHeapFreeSize();
	public static native void getHeapDirtyPages(int[] array);
	/**
	 * Takes a PagerStats instance whose public int fields are the only channel the native side has
	 * to hand values back to Java.
	 */
	public static native void getPagerStats(PagerStats stats);

	/**
	 * A plain mutable holder with no logic, meant to be allocated by the caller and passed to
	 * getPagerStats.
	 */
	public static class PagerStats
	{
		public int memoryUsed;
		public int pageCacheOverflo;
		public int largestMemAlloc;
	}

	/**
	 * Each of the six flags is assigned exactly once in the static initializer from Log.isLoggable
	 * at VERBOSE level, so later changes to the log property are not seen after class load.
	 */
	public static final boolean verboseLoggableA;
	public static final boolean verboseLoggableB;
	public static final boolean verboseLoggableC;
	public static final boolean verboseLoggableD;
	public static final boolean verboseLoggableE;
	public static final boolean verboseLoggableF;
	/**
	 * shortTable is never assigned in this class, so the shortTable branches in decodeString
	 * depend on it being set elsewhere.
	 */
	private static short[] shortTable;
	private static byte[] byteTable;
	private static int seedA;
	private static int seedB;
	private static int seedC;
	/**
	 * Reset to zero at the end of the static initializer and otherwise changed only under the
	 * class lock in bumpCounter.
	 */
	private static int counter;
	// junk state updated by the opaque branches
	private static int junkCounter;
	private static int junkStep;
	private static int initCounter;
	private static int initStep;
	private static final int literalLength = 246;
	private static final byte[] literalBytes = {};
	/**
	 * The order matters: initFields must run before the first decodeString call, because
	 * decodeString reads seedA, seedB, seedC and byteTable and would otherwise see zeros and null.
	 */
	static
	{
		junkCounter = 0;
		junkStep = 1;
		initCounter = 0;
		initStep = 1;
		initFields();

		final long g = SystemClock.uptimeMillis();
		// The nested ternary is a sign function that gives -1, 0 or 1. Uptime is positive once the
		// device has booted, so this gives 1 - 77 = -76, and the same pattern recurs in every
		// argument below.
		int g_offset = (g < 0L ? -1 : (g == 0L ? 0 : 1)) - 77;
		byte g_key = (byte) (96 - (ViewConfiguration.getMinimumFlingVelocity() >> 16));
		short g_seed = (short) (-100 - KeyEvent.getDeadChar(0, 0));
		int g_pos = TextUtils.indexOf("", "", 0) - 1879802344;
		final long gz = ViewConfiguration.getZoomControlsTimeout();
		int g_ENC_PRE_SEED = (gz < 0L ? -1 : (gz == 0L ? 0 : 1)) - 1854209861;
		Object[] g_data_holder = new Object[1];
		// decodeString writes its result into slot 0 of the one-element holder array, because it
		// returns void.
		decodeString(g_offset, g_key, g_seed, g_pos, g_ENC_PRE_SEED, g_data_holder);
		// intern() returns the canonical String instance for the tag before it is passed to
		// Log.isLoggable.
		verboseLoggableA = Log.isLoggable(((String) g_data_holder[0]).intern(), Log.VERBOSE);

		int h_offset = AndroidCharacter.getMirror('0') - 130;
		final long h = android.os.Process.getElapsedCpuTime();
		byte h_key = (byte) (99 - (h < 0L ? -1 : (h == 0L ? 0 : 1)));
		short h_seed = (short) (25 - TextUtils.indexOf("", ""));
		int h_pos = -1879802329 - Color.red(0);
		int h_ENC_PRE_SEED = -1854209860 - ExpandableListView.getPackedPositionGroup(0L);
		Object[] h_data_holder = new Object[1];
		decodeString(h_offset, h_key, h_seed, h_pos, h_ENC_PRE_SEED, h_data_holder);
		verboseLoggableB = Log.isLoggable(((String) h_data_holder[0]).intern(), Log.VERBOSE);

		int q_offset = TextUtils.indexOf("", '0', 0) - 74;
		byte q_key = (byte) (Color.argb(0, 0, 0, 0) + 84);
		final float r = TypedValue.complexToFraction(0, 0.0F, 0.0F);
		short q_seed = (short) (-92 - (r > 0.0F ? 1 : (r == 0.0F ? 0 : -1)));
		final long q = ViewConfiguration.getZoomControlsTimeout();
		int q_pos = -1879802319 - (q < 0L ? -1 : (q == 0L ? 0 : 1));
		int q_ENC_PRE_SEED = -1854209861 - TextUtils.indexOf("", '0');
		Object[] q_data_holder = new Object[1];
		decodeString(q_offset, q_key, q_seed, q_pos, q_ENC_PRE_SEED, q_data_holder);
		verboseLoggableC = Log.isLoggable(((String) q_data_holder[0]).intern(), Log.VERBOSE);

		int k_offset = -73 - View.getDefaultSize(0, 0);
		byte k_key = (byte) ((ViewConfiguration.getScrollDefaultDelay() >> 16) + 92);
		short k_seed = (short) (122 - (ViewConfiguration.getTouchSlop() >> 8));
		int k_pos = -1879802304 - View.combineMeasuredStates(0, 0);
		final float c = AudioTrack.getMinVolume();
		int k_ENC_PRE_SEED = -1854209860 - (c > 0.0F ? 1 : (c == 0.0F ? 0 : -1));
		Object[] k_data_holder = new Object[1];
		decodeString(k_offset, k_key, k_seed, k_pos, k_ENC_PRE_SEED, k_data_holder);
		verboseLoggableD = Log.isLoggable(((String) k_data_holder[0]).intern(), Log.VERBOSE);

		final long s = SystemClock.uptimeMillis();
		int s_offset = (s < 0L ? -1 : (s == 0L ? 0 : 1)) - 79;
		byte s_key = (byte) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) - 52);
		short s_seed = (short) (Color.blue(0) - 53);
		final long j = android.os.Process.getElapsedCpuTime();
		int s_pos = -1879802287 + (j < 0L ? -1 : (j == 0L ? 0 : 1));
		int s_ENC_PRE_SEED = ExpandableListView.getPackedPositionChild(0L) - 1854209859;
		Object[] s_data_holder = new Object[1];
		decodeString(s_offset, s_key, s_seed, s_pos, s_ENC_PRE_SEED, s_data_holder);
		verboseLoggableE = Log.isLoggable(((String) s_data_holder[0]).intern(), Log.VERBOSE);

		final float g1 = TypedValue.complexToFraction(0, 0.0F, 0.0F);
		int v_offset = -72 - (g1 > 0.0F ? 1 : (g1 == 0.0F ? 0 : -1));
		byte v_key = (byte) (12 - KeyEvent.normalizeMetaState(0));
		short v_seed = (short) ((byte) KeyEvent.getModifierMetaStateMask() + 92);
		final float v = AudioTrack.getMaxVolume();
		int v_pos = (v > 0.0F ? 1 : (v == 0.0F ? 0 : -1)) - 1879802274;
		int v_ENC_PRE_SEED = -1854209812 - AndroidCharacter.getMirror('0');
		Object[] v_data_holder = new Object[1];
		decodeString(v_offset, v_key, v_seed, v_pos, v_ENC_PRE_SEED, v_data_holder);
		verboseLoggableF = Log.isLoggable(((String) v_data_holder[0]).intern(), Log.VERBOSE);

		counter = 0;
		// With initStep fixed at 1 by the earlier assignment, step is 114, so initCounter becomes
		// 114 and the parity test below is false.
		int step = initStep + 113;
		initCounter = step % 128;
		if (step % 2 != 0)
		{
			int trap = 79 / 0;
		}
	}

	/**
	 * The decoded string is returned through data_holder[0]. offset and pos choose where in the
	 * tables to read, while seed and key transform each stored value into a character delta.
	 */
	private static void decodeString(int offset, byte key, short seed, int pos, int ENC_PRE_SEED, Object[] data_holder)
	{
		try
		{
			int unused = 2 % 2;
			DecodeState3 s_state = new DecodeState3();
			StringBuilder s_string = new StringBuilder();
			// Snapshots seedA, which goes into the first reflective call together with offset.
			int seedValue = seedA;
			Throwable failure;
			decode:
			{
				int arraysUsed;
				try
				{
					Object[] ctor_data_holder = new Object[2];
					ctor_data_holder[1] = seedValue;
					ctor_data_holder[0] = offset;
					// The same cache key is read again at the second lookup below, so once either
					// site resolves the Method, both sites reuse it and the per-site class
					// arguments are no longer used.
					Object ctor = ReflectionCache.methodCache.get(-1915690158);
					if (ctor == null)
					{
						int classIndex = 15 - MotionEvent.axisFromString("");
						long threadTime = SystemClock.currentThreadTimeMillis();
						float minVolume = AudioTrack.getMinVolume();
						ctor = ((Class<?>) ReflectionCache.findClass(classIndex,
							(char) (61967 - (threadTime < -1L ? -1 : (threadTime == -1L ? 0 : 1))),
							(minVolume > 0.0F ? 1 : (minVolume == 0.0F ? 0 : -1)) + 4)).getMethod("", int.class, int.class);
						ReflectionCache.methodCache.put(-1915690158, ctor);
					}
					// The null receiver means the resolved method must be static, and its result
					// is unboxed as Integer to give the character count.
					arraysUsed = (Integer) ((Method) ctor).invoke(null, ctor_data_holder);
				}
				catch (Throwable ex)
				{
					failure = ex;
					break decode;
				}
				boolean arrayUsedBool;
				// A count of -1 means the length is not returned directly and must instead be read
				// from byteTable or shortTable further down.
				if (arraysUsed == -1)
				{
					int step = junkStep + 25;
					junkCounter = step % 128;
					int parity = step % 2;
					arrayUsedBool = true;
				}
				else
				{
					arrayUsedBool = false;
				}
				if (arrayUsedBool)
				{
					byte[] _arr = byteTable;
					if (_arr != null)
					{
						// Copies every table byte through a reflectively resolved single-int
						// method into a fresh array, so byteTable itself is never modified.
						int length = _arr.length;
						byte[] _ret = new byte[length];
						for (int i = 0; i < length; i++)
						{
							int step = junkCounter + 5;
							junkStep = step % 128;
							int parity = step % 2;
							byte value = _arr[i];
							byte converted;
							try
							{
								Object[] ctor_data_holder = { (int) value };
								Object ctor = ReflectionCache.methodCache.get(1731243617);
								if (ctor == null)
								{
									long packed = ExpandableListView.getPackedPositionForChild(0, 0);
									int classIndex = 255 - (packed < 0L ? -1 : (packed == 0L ? 0 : 1));
									char classKey = (char) ((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 57663);
									long cpuTime = android.os.Process.getElapsedCpuTime();
									Class<?> target = (Class<?>) ReflectionCache.findClass(classIndex, classKey,
										(cpuTime < 0L ? -1 : (cpuTime == 0L ? 0 : 1)) + 3);
									byte nameStart = (byte) 0;
									byte nameKey = nameStart;
									Object[] name_holder = new Object[1];
									buildString(nameStart, nameKey, nameKey, name_holder);
									// buildString supplies the method name, which must match a
									// public method taking one int on the resolved class, or
									// getMethod throws NoSuchMethodException.
									ctor = target.getMethod((String) name_holder[0], int.class);
									ReflectionCache.methodCache.put(1731243617, ctor);
								}
								converted = (Byte) ((Method) ctor).invoke(null, ctor_data_holder);
							}
							catch (Throwable ex)
							{
								failure = ex;
								break decode;
							}
							_ret[i] = converted;
						}
						_arr = _ret;
					}
					if (_arr != null)
					{
						int step = junkCounter + 29;
						junkStep = step % 128;
						int parity = step % 2;
						byte[] table = byteTable;
						int seedValueB = seedB;
						int index;
						try
						{
							Object[] ctor_data_holder = new Object[2];
							ctor_data_holder[1] = seedValueB;
							ctor_data_holder[0] = pos;
							Object ctor = ReflectionCache.methodCache.get(-1915690158);
							if (ctor == null)
							{
								float minVolume = AudioTrack.getMinVolume();
								ctor = ((Class<?>) ReflectionCache.findClass((minVolume > 0.0F ? 1 : (minVolume == 0.0F ? 0 : -1)) + 16,
									(char) (61966 - KeyEvent.normalizeMetaState(0)),
									TextUtils.lastIndexOf("", '0', 0, 0) + 5)).getMethod("", int.class, int.class);
								ReflectionCache.methodCache.put(-1915690158, ctor);
							}
							// The returned index is used into byteTable outside this try, so an
							// out-of-range value fails there with ArrayIndexOutOfBoundsException
							// and reaches the outer catch.
							index = (Integer) ((Method) ctor).invoke(null, ctor_data_holder);
						}
						catch (Throwable ex)
						{
							failure = ex;
							break decode;
						}
						// The stored entry and seedA are each XORed with the same long constant
						// and narrowed before being added. The sum is truncated to a byte, so the
						// length read from byteTable is at most 127.
						arraysUsed = (byte) ((byte) (int) (table[index] ^ 0x2ad082eab15ec222L)
							+ (int) (seedA ^ 0x2ad082eab15ec222L));
					}
					else
					{
						arraysUsed = (short) ((short) (int) (shortTable[pos + (int) (seedB ^ 0x2ad082eab15ec222L)]
							^ 0x2ad082eab15ec222L) + (int) (seedA ^ 0x2ad082eab15ec222L));
					}
				}
				// A count of zero or less skips all decoding and leaves the result as an empty
				// string.
				if (arraysUsed > 0)
				{
					// The loop below reads with pos--, so start points at the last stored element
					// and the text is consumed from high indexes down to low ones.
					int start = pos + arraysUsed - 2 + (int) (seedB ^ 0x2ad082eab15ec222L);
					int extra;
					if (arrayUsedBool)
					{
						int step = junkCounter + 39;
						junkStep = step % 128;
						int parity = step % 2;
						extra = 1;
					}
					else
					{
						extra = 0;
					}
					s_state.pos = start + extra;
					int seedValueC = seedC;
					Object first;
					try
					{
						Object[] ctor_data_holder = new Object[4];
						ctor_data_holder[3] = s_string;
						ctor_data_holder[2] = seedValueC;
						ctor_data_holder[1] = ENC_PRE_SEED;
						ctor_data_holder[0] = s_state;
						Object ctor = ReflectionCache.methodCache.get(2093516494);
						if (ctor == null)
						{
							Class<?> target = (Class<?>) ReflectionCache.findClass((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 300,
								(char) TextUtils.getCapsMode("", 0, 0), TextUtils.indexOf("", '0', 0, 0) + 5);
							byte nameStart = (byte) 0;
							byte nameKey = (byte) (nameStart + 1);
							Object[] name_holder = new Object[1];
							buildString(nameStart, nameKey, (byte) (nameKey - 1), name_holder);
							ctor = target.getMethod((String) name_holder[0], Object.class, int.class, int.class, Object.class);
							ReflectionCache.methodCache.put(2093516494, ctor);
						}
						// The helper receives the shared state object, ENC_PRE_SEED, seedC and the
						// builder, and it is expected to set s_state.current to the first
						// character.
						first = ((Method) ctor).invoke(null, ctor_data_holder);
					}
					catch (Throwable ex)
					{
						// Method.invoke wraps the target's own exception, so the cause is rethrown
						// to surface the real error instead of the InvocationTargetException
						// wrapper.
						Throwable innerEx = ex.getCause();
						if (innerEx != null)
							throw innerEx;
						throw ex;
					}
					((StringBuilder) first).append(s_state.current);
					s_state.previous = s_state.current;
					byte[] _x = byteTable;
					if (_x != null)
					{
						int step = junkCounter + 101;
						junkStep = step % 128;
						int length;
						byte[] _ret;
						int i;
						// On an even step the copy starts at index 1, which leaves element 0 of
						// the new array as zero.
						if (step % 2 == 0)
						{
							length = _x.length;
							_ret = new byte[length];
							i = 1;
						}
						else
						{
							length = _x.length;
							_ret = new byte[length];
							i = 0;
						}
						for (; i < length; i++)
						{
							_ret[i] = (byte) (int) (_x[i] ^ 0x2ad082eab15ec222L);
						}
						_x = _ret;
					}
					boolean copy;
					if (_x != null)
					{
						copy = true;
					}
					else
					{
						int step = junkStep + 37;
						junkCounter = step % 128;
						if (step % 2 != 0)
						{
							int trap = 3 / 3;
						}
						copy = false;
					}
					// count starts at 1 because the first character was already appended above.
					// For example, with arraysUsed 3 the loop runs twice and the result has 3
					// characters.
					s_state.count = 1;
					while (s_state.count < arraysUsed)
					{
						if (copy)
						{
							int step = junkStep + 95;
							junkCounter = step % 128;
							int parity = step % 2;
							byte value = (byte) (int) (byteTable[s_state.pos--] ^ 0x2ad082eab15ec222L);
							// Each character is the previous one plus the transformed table value,
							// so an error in one position carries into every later character.
							s_state.current = (char) (s_state.previous + ((byte) (value + seed) ^ key));
						}
						else
						{
							short value = (short) (int) (shortTable[s_state.pos--] ^ 0x2ad082eab15ec222L);
							s_state.current = (char) (s_state.previous + ((short) (value + seed) ^ key));
						}
						s_string.append(s_state.current);
						s_state.previous = s_state.current;
						s_state.count++;
					}
				}
				data_holder[0] = s_string.toString();
				return;
			}
			// Reached only by a break out of the decode block, and rethrows the wrapped cause when
			// one exists.
			Throwable innerEx = failure.getCause();
			if (innerEx != null)
				throw innerEx;
			throw failure;
		}
		catch (Throwable undeclared)
		{
			// The outer catch lets checked throwables leave a method that declares none.
			throw sneakyThrow(undeclared);
		}
	}

	static void initFields()
	{
		seedB = -1051376694;
		seedA = -1319189890;
		byteTable = new byte[]
		{};
		seedC = -539345483;
	}

	/**
	 * Writes length = 1 - pos*3 bytes: pos 0 gives a single byte, pos -1 gives 4 bytes, and any
	 * positive pos gives a negative size, which throws NegativeArraySizeException.
	 */
	private static void buildString(int offset, short LEN, short pos, Object[] data_holder)
	{
		byte[] data = literalBytes;
		int key = LEN * 3 + 97;
		int i = offset * 4 + 4;
		int length = 1 - pos * 3;
		byte[] buf = new byte[length];
		build:
		{
			int c;
			int j;
			if (data == null)
			{
				c = i;
				j = 0;
			}
			else
			{
				j = 0;
				// The first byte is the key itself, and each later byte is the running key minus
				// the next data byte.
				buf[j++] = (byte) key;
				if (j == length)
					break build;
				c = data[i];
			}
			while (true)
			{
				i++;
				key += -c;
				buf[j++] = (byte) key;
				if (j == length)
					break;
				c = data[i];
			}
		}
		// The deprecated String(byte[], int) constructor uses 0 as the high byte, so each byte
		// becomes a char between 0 and 255 without any charset decoding.
		data_holder[0] = new String(buf, 0);
	}

	static void bumpCounter()
	{
		// Locks on the class object so that concurrent increments are not lost.
		synchronized (NativeMemory.class)
		{
			counter++;
		}
	}

	// rethrows a checked throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is unchecked and erased at runtime, so no ClassCastException occurs.
		// Declaring a RuntimeException return lets callers write throw sneakyThrow(x), which the
		// compiler treats as ending the method.
		throw (T) thrown;
	}
}
