/*
 * Builds an index-out-of-range exception whose message joins two strings, decoded at construction,
 * around the offending index and the array length. buildMessage decodes each piece through
 * decodeString. decodeString runs a per-character loop whose transform and state update are
 * methods found by reflection. Their names come from decodeText, and they are cached in
 * ReflectionCache.methods under fixed integer keys. The static counters and cipherKey are shared
 * by every decode call. Any failure during decoding, checked or not, comes out of the constructor
 * unchanged through rethrow.
 */
package app.core;

import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;

public final class IndexMessageException extends IndexOutOfBoundsException {
    /**
     * Byte table that decodeText walks to build reflected method names; it is read only when the
     * requested name is longer than one character.
     */
    private static final byte[] decodeBuffer = {};
    private static final int decodeSeed = 59;
    private static int counterA = 0;
    private static int counterB = 1;

    /**
     * Key shared by all decodes: prepare gets it XORed with a constant, and the reflected
     * per-character method gets it unchanged.
     */
    private static long cipherKey = -3869715880843367261L;

    public IndexMessageException(int index, int arrayLen) {
        // The message is computed before the superclass constructor runs, so a decoding failure
        // propagates out of this constructor.
        super(buildMessage(index, arrayLen));
    }

    // Joins the decoded prefix, the index, the decoded suffix and the length.
    private static String buildMessage(int index, int arrayLen) {
        char[] prefix = {};
        // Thread priorities run from -20 to 19, so adding 20 gives 0..39 and shifting right by 6
        // yields 0; for priority 0, 20 >> 6 = 0.
        int prefixShift = android.os.Process.getThreadPriority(0) + 20 >> 6;
        Object[] tmp = new Object[1];
        decodeString(prefix, prefixShift, tmp);
        // decodeString reports through a one-slot array rather than a return value, so the string
        // is read from slot 0 and interned.
        StringBuilder builder = new StringBuilder(((String) tmp[0]).intern()).append(index);
        char[] suffix = {};
        long nanos = SystemClock.elapsedRealtimeNanos();
        // elapsedRealtimeNanos is positive after boot, so its sign is 1 and the shift is 1 - 1 =
        // 0.
        int suffixShift = (nanos < 0L ? -1 : nanos == 0L ? 0 : 1) - 1;
        Object[] tmp2 = new Object[1];
        decodeString(suffix, suffixShift, tmp2);
        return builder.append(((String) tmp2[0]).intern()).append(arrayLen).toString();
    }

    /**
     * Decodes cipherText into out[0]. The first four chars of the prepared array act as a key:
     * each later char is XORed with data[i % 4], passed with i - 4 and cipherKey to the reflected
     * transform, and overwritten with the result. The loop never advances state.index itself, so
     * the second reflected call, which receives the state, must move it forward or the loop would
     * not end.
     */
    private static void decodeString(char[] cipherText, int shift, Object[] out) {
        try {
            int unused = 2 % 2;
            DecodeState3 state = new DecodeState3();
            char[] data = DecodeState3.prepare(cipherKey ^ 0xaa0d52d5adeef49fL, cipherText, shift);
            state.index = 4;
            int step = counterA + 57;
            counterB = step % 128;
            int parity = step % 2;
            while (state.index < data.length) {
                state.offset = state.index - 4;
                int idx = state.index;
                long value = data[state.index] ^ data[state.index % 4];
                long temp = state.offset;
                long k = cipherKey;
                char decoded;
                try {
                    Object[] args = {value, temp, k};
                    // A null entry means first use: the class and method are then resolved once
                    // and cached, and getMethod requires three long parameters to match the boxed
                    // longs in args.
                    Object method = ReflectionCache.methods.get(302803658);
                    if (method == null) {
                        int classId = 5 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                        long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                        float maxVolume = AudioTrack.getMaxVolume();
                        Class target = (Class) ReflectionCache.loadClass(classId,
                                (char) ((zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1) + 36508),
                                (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 64);
                        byte first = (byte) -1;
                        byte second = (byte) (first + 1);
                        method = target.getMethod(decodeText(first, second, (byte) (second + 1)),
                                long.class, long.class, long.class);
                        ReflectionCache.methods.put(302803658, method);
                    }
                    decoded = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable err) {
                    // Method.invoke wraps exceptions thrown by the target in
                    // InvocationTargetException, so the cause is rethrown to expose the original
                    // error; a throwable without a cause is rethrown as is.
                    Throwable cause = err.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw err;
                }
                // Overwriting in place is harmless to the key, because the loop starts at 4 while
                // the XOR only reads indices 0..3.
                data[idx] = decoded;
                try {
                    Object[] args = {state, state};
                    Object method = ReflectionCache.methods.get(-1629843759);
                    if (method == null) {
                        long nanos = SystemClock.elapsedRealtimeNanos();
                        Class target = (Class) ReflectionCache.loadClass((nanos < 0L ? -1 : nanos == 0L ? 0 : 1) + 4,
                                (char) (TextUtils.getOffsetAfter("", 0) + 64348),
                                AndroidCharacter.getMirror('0') + 144);
                        byte first = (byte) -1;
                        byte second = (byte) (first + 1);
                        method = target.getMethod(decodeText(first, second, (byte) second), Object.class, Object.class);
                        ReflectionCache.methods.put(-1629843759, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable err) {
                    Throwable cause = err.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw err;
                }
            }
            // The four leading key chars are dropped, so data must hold at least four chars or the
            // length would be negative.
            String result = new String(data, 4, data.length - 4);
            int step2 = counterA + 93;
            counterB = step2 % 128;
            int parity2 = step2 % 2;
            out[0] = result;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Builds a method name from the encoded byte table.
    private static String decodeText(byte len, short offset, byte key) {
        // The output has offset * 4 + 1 bytes. The first byte is 102 - key, and each later byte is
        // the previous one minus the next table byte, read from index len + 5 onward. Without a
        // table the first byte is len + 4 - offset * 4 instead.
        byte[] buf = decodeBuffer;
        int start = len + 4;
        int c = 102 - key;
        int last = offset * 4;
        byte[] out = new byte[last + 1];
        int i2 = 0;
        if (buf == null) {
            c = start + -last;
        }
        while (true) {
            start++;
            out[i2] = (byte) c;
            if (i2 == last) {
                // String(byte[], int) is the hibyte constructor: with hibyte 0 each byte becomes
                // one char in 0..255.
                return new String(out, 0);
            }
            byte next = buf[start];
            i2++;
            c += -next;
        }
    }

    /**
     * The cast to T is unchecked and erased, so any Throwable is thrown without a throws clause,
     * and the RuntimeException return type lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
