/*
 * Provides two array helpers: an unmodifiable list built from a copied array, and an
 * order-preserving intersection of two arrays. The static initializer builds DEFAULT_CHARSET from
 * a name that decode produces. decode runs a CharDecodeState through helper methods found by
 * reflection, caching each Method in ReflectionCache.methodCache under a fixed integer key, and
 * uses decodeName to build the method names. initKeys must run before decode, because decode mixes
 * keyLong, keyInt and keyChar into every output char.
 */
package app.core;

import android.os.Process;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unused")
public final class CollectionUtils {
    /**
     * The clone means later writes to the caller's array do not show through. Arrays.asList gives
     * a fixed-size view, and the unmodifiable wrapper also blocks set. A null array throws
     * NullPointerException at clone.
     */
    public static <T> List<T> immutableList(T[] array) {
        return Collections.unmodifiableList(Arrays.asList(array.clone()));
    }

    /**
     * clazz is needed because T is erased. Array.newInstance makes a correctly typed array of
     * exactly the result size, so toArray fills it in place. Example: {"a","b","c"} with {"c","a"}
     * gives {"a","c"}.
     */
    public static <T> T[] intersect(Class<T> clazz, T[] array1, T[] array2) {
        List<T> inter = intersect(array1, array2);
        return inter.toArray((T[]) Array.newInstance(clazz, inter.size()));
    }

    /**
     * For each item of array1 in order, scans array2 and adds the first equal element, which is
     * the array2 instance, then stops. Duplicates in array1 each match again: {"a","a"} with {"a"}
     * gives ["a","a"]. A null item in array1 throws from equals.
     */
    private static <T> List<T> intersect(T[] array1, T[] array2) {
        List<T> inter = new ArrayList<>();
        for (T item1 : array1) {
            for (T item2 : array2) {
                if (item1.equals(item2)) {
                    inter.add(item2);
                    break;
                }
            }
        }
        return inter;
    }

    private static final byte[] EMPTY_BYTES = {};
    private static final int CHAR_BITS = 16;

    /* START KEYS */
    private static long keyLong;
    private static int keyInt;
    private static char keyChar;
    /**
     * decode reads these fields, so the static initializer calls this first.
     */
    static void initKeys() {
        keyLong = 100351487949955350L;
        keyInt = -1676547102;
        keyChar = '\uebe2';
    }
    /* END KEYS */

    public static final String[] EMPTY_STRINGS;
    public static final Charset DEFAULT_CHARSET;

    static {
        initKeys();
        EMPTY_STRINGS = new String[0];
        // The one-element holder lets decode hand its String result back to the caller.
        Object[] ret = new Object[1];
        decode(new char[]{}, (char) (15955 - KeyEvent.normalizeMetaState(0)), new char[]{},
                -452952133 - (KeyEvent.getMaxKeyCode() >> 16), new char[]{}, ret);
        // Charset.forName throws if the decoded name is illegal or unsupported, which would fail
        // class initialization.
        DEFAULT_CHARSET = Charset.forName(((String) ret[0]).intern());
    }

    // Decodes input into ret[0], stepping a key stream through reflectively resolved helpers.
    private static void decode(char[] input, char firstKeyChar, char[] table, int offset, char[] seed, Object[] ret) {
        // The working copies keep the caller's seed and table arrays unchanged while decode
        // rewrites first and second on each pass.
        try {
            CharDecodeState cds = new CharDecodeState();
            char[] first = new char[seed.length];
            char[] second = new char[table.length];
            System.arraycopy(seed, 0, first, 0, first.length);
            System.arraycopy(table, 0, second, 0, second.length);
            // Folding firstKeyChar and offset into the copies before the loop means the same
            // tables give different output for different arguments.
            first[0] ^= firstKeyChar;
            second[2] += (char) offset;
            char[] third = new char[input.length];
            // cds.index is both the loop counter and shared state that each reflective helper
            // receives through cds.
            cds.index = 0;
            while (cds.index < third.length) {
                int i;
                int j;
                try {
                    // Each helper is resolved once through findClass and getMethod and then reused
                    // from the cache. The two int results, i and j, index the second and first
                    // arrays below.
                    Object method = ReflectionCache.methodCache.get(395024623);
                    if (method == null) {
                        Class<?> owner = (Class<?>) ReflectionCache.findClass(
                                (ViewConfiguration.getJumpTapTimeout() >> 16) + 5,
                                (char) (ViewConfiguration.getTouchSlop() >> 8),
                                127 - ExpandableListView.getPackedPositionType(0L));
                        method = owner.getMethod(decodeName(0, 0, (byte) 3), Object.class);
                        ReflectionCache.methodCache.put(395024623, method);
                    }
                    i = (Integer) ((Method) method).invoke(null, new Object[]{cds});
                    method = ReflectionCache.methodCache.get(694309674);
                    if (method == null) {
                        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                        Class<?> owner = (Class<?>) ReflectionCache.findClass(
                                5 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
                                (char) (20613 - TextUtils.lastIndexOf("", '0', 0)),
                                87 - (Process.myPid() >> 22));
                        method = owner.getMethod(decodeName(0, 0, (byte) 1), Object.class);
                        ReflectionCache.methodCache.put(694309674, method);
                    }
                    j = (Integer) ((Method) method).invoke(null, new Object[]{cds});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // The first array is read cyclically: index 5 reads first[1].
                int scaled = first[cds.index % 4] * 32718;
                char tableChar = second[i];
                try {
                    Object method = ReflectionCache.methodCache.get(2110563963);
                    if (method == null) {
                        float complexValue = TypedValue.complexToFloat(0);
                        Class<?> owner = (Class<?>) ReflectionCache.findClass(
                                MotionEvent.axisFromString("") + 6,
                                (char) (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1),
                                View.MeasureSpec.getSize(0) + 142);
                        method = owner.getMethod(decodeName(0, 0, (byte) 0), Object.class, int.class, int.class);
                        ReflectionCache.methodCache.put(2110563963, method);
                    }
                    ((Method) method).invoke(null, new Object[]{cds, scaled, (int) tableChar});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int scaledNext = first[j] * 32718;
                char tableCharNext = second[i];
                char mixed;
                try {
                    Object method = ReflectionCache.methodCache.get(-480022325);
                    if (method == null) {
                        method = ((Class<?>) ReflectionCache.findClass(
                                TextUtils.getCapsMode("", 0, 0) + 5,
                                (char) (5112 - ExpandableListView.getPackedPositionChild(0L)),
                                10 - View.resolveSizeAndState(0, 0, 0))).getMethod("", int.class, int.class);
                        ReflectionCache.methodCache.put(-480022325, method);
                    }
                    mixed = (Character) ((Method) method).invoke(null, new Object[]{scaledNext, (int) tableCharNext});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // Writing back the mixed char and cds.value changes second and first, so each
                // later position depends on all earlier steps.
                second[j] = mixed;
                first[j] = cds.value;
                int index = cds.index;
                char inputChar = input[cds.index];
                // Each key field is XORed with the same long mask, then all three are XORed with
                // first[j] and the input char. The result is truncated to a char.
                third[index] = (char) (int) (first[j] ^ inputChar ^ (keyLong ^ 0x79b633f09c11ebe2L)
                        ^ (int) (keyInt ^ 0x79b633f09c11ebe2L) ^ (char) (int) (keyChar ^ 0x79b633f09c11ebe2L));
                cds.index++;
            }
            // The output string has the same length as input, one char per position.
            ret[0] = new String(third);
        } catch (Throwable t) {
            // sneakyThrow lets any throwable, checked or not, leave decode without a throws
            // clause.
            throw sneakyThrow(t);
        }
    }

    // Builds a name from the byte table as a running difference sequence.
    private static String decodeName(int start, int size, byte base) {
        // Example: size 0 gives length 1, so only the first byte, 100 minus base, is written and
        // the method returns before reading source.
        int length = size * 2 + 1;
        int position = start * 3 + 4;
        int value = 100 - base;
        byte[] source = EMPTY_BYTES;
        byte[] bytes = new byte[length];
        int step;
        int count;
        // A null source would leave count at 0 and use length as the step for every byte.
        if (source == null) {
            step = length;
            count = 0;
        } else {
            count = 1;
            bytes[0] = (byte) value;
            if (count == length) {
                return new String(bytes, 0);
            }
            step = source[position];
        }
        // Each later byte is the previous value minus a step read from source at an advancing
        // position.
        while (true) {
            value += -step;
            position++;
            bytes[count++] = (byte) value;
            if (count == length) {
                break;
            }
            step = source[position];
        }
        // The String(byte[], int) constructor makes each char from one byte, with a high byte of
        // 0.
        return new String(bytes, 0);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to an erased T lets a checked throwable pass without a declaration.
        // The method never returns, so callers can write "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
