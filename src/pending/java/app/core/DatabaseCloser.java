/*
 * Closes a SQLCipher database and then deletes the file named by the string that SQLiteDatabase.b
 * returns for it. closeAndDelete closes the database only when isOpen reports true and swallows
 * any failure from close. On every path that does not throw, it then passes that string to
 * deleteFile. deleteFile skips deletion when the string matches a value from decryptString,
 * ignoring case, or is blank after trimming. decryptString rebuilds chars two at a time through 16
 * rounds per pair, calling static methods found by reflection and kept in ReflectionCache.methods.
 * Static step counters, shared by all instances, are advanced along the way, and their parity
 * picks some branches.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.io.File;
import java.lang.reflect.Method;

import net.sqlcipher.database.SQLiteDatabase;

public final class DatabaseCloser implements DatabaseCallback {
    /**
     * Byte deltas read by methodName, one per output byte after the first.
     */
    private static final byte[] METHOD_NAME_DATA = {};
    private static final int METHOD_NAME_SEED = 39;
    /**
     * Counters are stepped by fixed amounts and reduced modulo 128, and only the parity of a step
     * picks a branch. Because they are static, every instance and thread shares them.
     */
    private static int decryptStepA = 0;
    private static int decryptStepB = 1;
    private static int flowStepA = 0;
    private static int flowStepB = 1;
    /**
     * Round constants. roundKey1 and roundKey3 are XORed with a long and cut to their low 16 bits
     * inside the mixed value, and roundKey2 and roundKey4 go to the reflected method as its last
     * argument.
     */
    private static char roundKey3 = '\u2ef3';
    private static char roundKey4 = '\u3c6d';
    private static char roundKey1 = '\u748c';
    private static char roundKey2 = '\ud152';
    /**
     * Simple name of the runtime class, taken once per instance.
     */
    private final String mTag = getClass().getSimpleName();

    @Override // app.core.DatabaseCallback
    public final void closeAndDelete(SQLiteDatabase database) {
        int i = 2 % 2;
        int step = flowStepA + 1;
        flowStepB = step % 128;
        if (step % 2 == 0) {
            ViewConfiguration.getScrollBarSize();
            String path = (String) SQLiteDatabase.b(new Object[]{database}, -1534051498, 1534051503,
                    System.identityHashCode(database));
            database.isOpen();
            throw null;
        }
        ViewConfiguration.getScrollBarSize();
        String path = (String) SQLiteDatabase.b(new Object[]{database}, -1534051498, 1534051503,
                System.identityHashCode(database));
        // A database that is already closed skips close and goes straight to deletion at the end.
        if (database.isOpen()) {
            android.os.Process.myPid();
            // If close throws, the exception is dropped and the file is still deleted. The method
            // then returns before the counter update, so a failed close never stops the delete.
            try {
                database.close();
            } catch (Exception e) {
                TextUtils.indexOf("", '0');
                deleteFile((String) SQLiteDatabase.b(new Object[]{database}, -1534051498, 1534051503,
                        System.identityHashCode(database)));
                return;
            }
            int nextStep = flowStepB + 83;
            flowStepA = nextStep % 128;
            int parity = nextStep % 2;
        }
        // Reached after a successful close or when the database was not open. SQLiteDatabase.b is
        // called again here rather than reusing the earlier value.
        deleteFile((String) SQLiteDatabase.b(new Object[]{database}, -1534051498, 1534051503,
                System.identityHashCode(database)));
    }

    /**
     * Removes the file at path unless it is excluded. A null path throws NullPointerException at
     * the equalsIgnoreCase call, before any file work.
     */
    private void deleteFile(String path) {
        int i = 2 % 2;
        int step = flowStepA + 21;
        flowStepB = step % 128;
        if (step % 2 == 0) {
            char[] encoded = {};
            long uptimeMillis = SystemClock.uptimeMillis();
            // The ternary gives the sign of uptimeMillis, so length is 57, 58 or 59; uptime since
            // boot is positive, which gives 59.
            int length = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 58;
            Object[] result = new Object[1];
            decryptString(encoded, length, result);
            // A case-insensitive match ends the method without deleting, and intern does not
            // change the comparison.
            if (path.equalsIgnoreCase(((String) result[0]).intern())) {
                return;
            }
        } else {
            char[] encoded = {};
            long uptimeMillis = SystemClock.uptimeMillis();
            // Here the sign is subtracted, so a positive uptime gives 9 - 1 = 8 chars.
            int length = 9 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
            Object[] result = new Object[1];
            decryptString(encoded, length, result);
            if (path.equalsIgnoreCase(((String) result[0]).intern())) {
                return;
            }
        }
        // Empty or whitespace-only paths are never turned into a File.
        if (path.trim().length() != 0) {
            ExpandableListView.getPackedPositionGroup(0L);
            // Any exception from File.delete, such as a SecurityException, is caught and the
            // method returns. The boolean that delete returns is ignored, so a file that does not
            // exist raises no error.
            try {
                new File(path).delete();
            } catch (Exception e) {
                KeyEvent.getDeadChar(0, 0);
                e.getMessage();
                return;
            }
            int nextStep = flowStepB + 35;
            flowStepA = nextStep % 128;
            int parity = nextStep % 2;
            return;
        }
    }

    /** Decodes an obfuscated string pairwise and stores the first {@code length} chars in result[0]. */
    private static void decryptString(char[] encoded, int length, Object[] result) {
        // Each iteration takes encoded[index] and encoded[index + 1], so encoded must have even
        // length. In each of 16 rounds, pair[1] is replaced using pair[0], then pair[0] is
        // replaced using the new pair[1], both through the same reflected four-int method. The
        // loop never increments state.index itself, so the method cached under -1573545550, called
        // with state after each pair, must advance it or the loop does not end.
        try {
            int i = 2 % 2;
            CharCipherState state = new CharCipherState();
            char[] chars = new char[encoded.length];
            state.index = 0;
            char[] pair = new char[2];
            while (state.index < encoded.length) {
                pair[0] = encoded[state.index];
                pair[1] = encoded[state.index + 1];
                // sum falls by 40503 per round in plain int arithmetic: 58224, then 17721, then
                // -22782, and so on for 16 rounds.
                int sum = 58224;
                int round = 0;
                while (true) {
                    Throwable error;
                    failed: {
                        if (round < 16) {
                            int step = decryptStepA + 117;
                            decryptStepB = step % 128;
                            int parity = step % 2;
                            char high = pair[1];
                            char low = pair[0];
                            // By precedence this is (low + sum) ^ ((low << 4) + k), where k is the
                            // low 16 bits of roundKey1 XOR the long; low >>> 5 is passed as a
                            // separate argument.
                            int mixed = low + sum ^ (low << 4) + (char) (int) (roundKey1 ^ 0x214ebf5e90743f59L);
                            int shifted = low >>> 5;
                            char key = roundKey2;
                            char charValue;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) key;
                                args[2] = shifted;
                                args[1] = mixed;
                                args[0] = (int) high;
                                // The reflective lookup runs only while the cache has no entry for
                                // this key, and the result is stored, so later rounds and calls
                                // reuse it.
                                Object method = ReflectionCache.methods.get(2127482964);
                                if (method == null) {
                                    float minVolume = AudioTrack.getMinVolume();
                                    // With the usual platform results (getMinVolume 0.0,
                                    // resolveOpacity(0, 0) 0, axisFromString("") -1), the
                                    // arguments are 5, (char) 53133 and 107. The lookup for the
                                    // other half computes the same values, which matters because
                                    // both store under one cache key.
                                    Class cipherClass = (Class) ReflectionCache.loadClass(
                                            5 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                            (char) (Drawable.resolveOpacity(0, 0) + 53133),
                                            106 - MotionEvent.axisFromString(""));
                                    byte offset = (byte) 0;
                                    byte base = (byte) offset;
                                    // With count 0, methodName returns a one-byte string of value
                                    // 120 - 2 * base without reading METHOD_NAME_DATA; here base
                                    // is 0, giving 120.
                                    method = cipherClass.getMethod(methodName(offset, base, (byte) base), int.class,
                                            int.class, int.class, int.class);
                                    ReflectionCache.methods.put(2127482964, method);
                                }
                                // Invoked as a static method with a null receiver, and the
                                // returned Character is unboxed into the new half.
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                error = thrown;
                                break failed;
                            }
                            pair[1] = charValue;
                            char current = pair[0];
                            // The same mixing as for the first half, now keyed on the updated
                            // pair[1] with roundKey3, and it produces the new pair[0].
                            int mixedNext = charValue + sum ^ (charValue << 4) + (char) (int) (roundKey3 ^ 0x214ebf5e90743f59L);
                            int shiftedNext = charValue >>> 5;
                            char keyNext = roundKey4;
                            char charValueNext;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) keyNext;
                                args[2] = shiftedNext;
                                args[1] = mixedNext;
                                args[0] = (int) current;
                                Object method = ReflectionCache.methods.get(2127482964);
                                if (method == null) {
                                    float complexToFloat = TypedValue.complexToFloat(0);
                                    Class cipherClass = (Class) ReflectionCache.loadClass(5
                                            - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                            (char) (53133 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)),
                                            (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 107);
                                    byte offset = (byte) 0;
                                    byte base = (byte) offset;
                                    method = cipherClass.getMethod(methodName(offset, base, (byte) base), int.class,
                                            int.class, int.class, int.class);
                                    ReflectionCache.methods.put(2127482964, method);
                                }
                                charValueNext = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                error = thrown;
                                break failed;
                            }
                            pair[0] = charValueNext;
                            sum -= 40503;
                            round++;
                            int stepNext = decryptStepA + 105;
                            decryptStepB = stepNext % 128;
                            int parityNext = stepNext % 2;
                            continue;
                        }
                        // All 16 rounds are done, so the decoded pair is stored at its position
                        // before the index-advancing call.
                        chars[state.index] = pair[0];
                        chars[state.index + 1] = pair[1];
                        try {
                            Object[] args = {state, state};
                            Object method = ReflectionCache.methods.get(-1573545550);
                            if (method == null) {
                                // Arguments trace to 5 (lastIndexOf returns -1), (char) 0 and 287
                                // (the packed position type of 0L is 0); methodName(0, 1, 0)
                                // yields the single byte 118.
                                Class cipherClass = (Class) ReflectionCache.loadClass(4 - TextUtils.lastIndexOf("", '0'),
                                        (char) View.resolveSize(0, 0),
                                        287 - ExpandableListView.getPackedPositionType(0L));
                                byte offset = (byte) 0;
                                byte base = (byte) (offset + 1);
                                method = cipherClass.getMethod(methodName(offset, base, (byte) (base - 1)), Object.class,
                                        Object.class);
                                ReflectionCache.methods.put(-1573545550, method);
                            }
                            ((Method) method).invoke(null, args);
                            // Breaks only the inner loop, so the outer while checks state.index
                            // against encoded.length again.
                            break;
                        } catch (Throwable thrown) {
                            error = thrown;
                        }
                    }
                    // Reflection wraps exceptions thrown by the invoked method, so the cause is
                    // rethrown when present, which surfaces the exception the method itself
                    // raised.
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                }
            }
            // Only the first length chars are kept, and a length above encoded.length or below
            // zero throws StringIndexOutOfBoundsException.
            result[0] = new String(chars, 0, length);
        } catch (Throwable thrown) {
            // Passes any Throwable on unchanged, checked ones included, without wrapping.
            throw rethrow(thrown);
        }
    }

    /** Builds a reflective method name from the encoded byte table. */
    private static String methodName(byte offset, byte base, byte count) {
        // out gets count * 2 + 1 bytes. Byte 0 is 120 - 2 * base, and each later byte adds the
        // next entry of data from offset * 4 + 4 onward, wrapping as a signed byte. For count 0
        // the loop returns at once with one byte.
        int value = 120 - base * 2;
        int last = count * 2;
        byte[] data = METHOD_NAME_DATA;
        int pos = offset * 4 + 4;
        byte[] out = new byte[last + 1];
        int index;
        if (data == null) {
            index = 0;
            value += last;
            pos++;
        } else {
            index = 0;
        }
        while (true) {
            out[index] = (byte) value;
            if (index == last) {
                // The high byte 0 makes each char equal its byte masked to the range 0 to 255.
                return new String(out, 0);
            }
            index++;
            value += data[pos];
            pos++;
        }
    }

    /**
     * The cast to T is erased, so the throw lets any Throwable through without a declared checked
     * exception. The RuntimeException return type only lets callers write throw rethrow(...) so
     * their method body ends there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
