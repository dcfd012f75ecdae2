package app.core;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.regex.Pattern;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Builds a single-line text message from a code, optional extra parts and up to five labeled
 * values, and rejects some inputs with IllegalArgumentException before building. Every fixed
 * label, separator and error message is produced at run time by decodeString, which reads
 * keyedChars, or by decodeMasked, which reads maskedChars. Both decoders call static helper
 * methods found by reflection and keep each Method in ReflectionCache.methods under an integer
 * key, so the reflective lookup runs once per key. All state is static: the two tables, keySeed
 * and four counters that each call steps modulo 128. The static initializer must call initTables
 * before its first decodeString call, because decoding reads the tables and seed that initTables
 * assigns.
 */
public final class MessageBuilder {
    /**
     * Source table for decodeMasked; when non-null, every entry is mapped through a helper before
     * a slice is taken.
     */
    private static char[] maskedChars;
    /**
     * Source table for decodeString, indexed from the caller's start value.
     */
    private static char[] keyedChars;
    /**
     * Passed as the seed argument to every call of the four-argument helper in decodeString.
     */
    private static long keySeed;
    /**
     * Delta table read by decodeName: each byte after the first is added to a running value.
     */
    private static final byte[] nameBytes = {};
    private static final int nameSeed;
    /**
     * Counter pairs that each method steps by a constant and reduces modulo 128; decodeString only
     * writes decodeCounter, while decodeMasked also writes decodeToggle.
     */
    private static int decodeCounter;
    private static int decodeToggle;
    private static int flagIndexA;
    private static int flagIndexB;
    /**
     * Compiled once during class initialization and shared by every buildMessage call to validate
     * the location argument.
     */
    private static final Pattern locationPattern;
    private Map<String, String> extras = null;
    private String backup = "";
    private StringBuilder textBuilder = null;
    private boolean iBackups = false;
    private SQLiteDatabase.e core = null;

    static {
        // Counter start values; decodeToggle starts at 1, and decodeString's branch choice depends
        // on it.
        nameSeed = 60;
        decodeCounter = 0;
        decodeToggle = 1;
        flagIndexA = 0;
        flagIndexB = 1;
        // Has to run before the decodeString call below, which reads keyedChars and keySeed.
        initTables();
        // The key, start and length arguments for decodeString are each built from a platform call
        // combined with a constant.
        char key = (char) (ExpandableListView.getPackedPositionChild(0L) + 61848);
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        // Reduces the float to its sign, -1, 0 or 1, so start takes that sign value.
        int start = complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1;
        // The shift drops the low eight bits, so any touch slop under 256 adds 0 and the length is
        // 22.
        int length = (ViewConfiguration.getTouchSlop() >> 8) + 22;
        Object[] result = new Object[1];
        decodeString(key, start, length, result);
        // The decoded text is compiled once here, and buildMessage reuses the same Pattern on
        // every call.
        locationPattern = Pattern.compile(((String) result[0]).intern());
        // Steps flagIndexB from flagIndexA modulo 128; the parity computed next is not read
        // afterwards.
        int step = flagIndexA + 71;
        flagIndexB = step % 128;
        int parity = step % 2;
    }

    // Decodes a string from the keyed character table through reflectively resolved helper methods.
    private static void decodeString(char key, int start, int length, Object[] out) {
        // Any Throwable, checked or not, leaves through sneakyThrow, so this method needs no
        // throws clause.
        try {
            int unusedParity = 2 % 2;
            // The cursor holds the shared position. Nothing in this method increments cursor.index
            // inside either loop, so progress depends on the helper invoked with (cursor, cursor)
            // changing it.
            DecodeCursor cursor = new DecodeCursor();
            // One long per output character; the first phase fills it and the second narrows each
            // value to a char.
            long[] values = new long[length];
            cursor.index = 0;
            Throwable failure;
            // The labeled loop runs the fill phase until the index reaches length, then converts
            // and returns; a helper failure breaks out to the unwrap-and-rethrow code below.
            decoding: while (true) {
                if (cursor.index >= length) {
                    char[] chars = new char[length];
                    // Resets the shared cursor, which the fill phase left at length, so the
                    // conversion pass starts at slot 0.
                    cursor.index = 0;
                    int finishStep = decodeToggle + 19;
                    decodeCounter = finishStep % 128;
                    int finishParity = finishStep % 2;
                    while (cursor.index < length) {
                        // The cast to char keeps only the low 16 bits of each decoded long.
                        chars[cursor.index] = (char) (int) values[cursor.index];
                        try {
                            Object[] args = {cursor, cursor};
                            // Cache lookup by integer key. On a miss, the owner class is loaded
                            // through ReflectionCache.loadClass, the method name is built by
                            // decodeName, and the Method is stored, so later calls skip the
                            // reflective lookup.
                            Object method = ReflectionCache.methods.get(1238112170);
                            if (method == null) {
                                Class owner = (Class) ReflectionCache.loadClass(116 - Color.red(0),
                                        (char) ExpandableListView.getPackedPositionGroup(0L),
                                        TextUtils.getOffsetAfter("", 0) + 6);
                                byte zero = (byte) 0;
                                Object[] name = new Object[1];
                                decodeName(zero, (byte) (zero | 0x32), zero, name);
                                // The signature of two Object parameters matches the two-element
                                // args array that passes the cursor twice.
                                method = owner.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methods.put(1238112170, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            // Keeps the Throwable and leaves both loops, so it can be unwrapped
                            // below instead of being lost inside the loop.
                            failure = e;
                            break decoding;
                        }
                        int nextStep = decodeToggle + 121;
                        decodeCounter = nextStep % 128;
                        int nextParity = nextStep % 2;
                    }
                    // The result is returned through slot 0 of the caller's array because the
                    // method is void.
                    out[0] = new String(chars);
                    return;
                }
                // decodeString never writes decodeToggle, so this parity is the same on every pass
                // of one call. With decodeToggle at its initial 1, loopStep is 32, which is even,
                // and the else branch runs.
                int loopStep = decodeToggle + 31;
                decodeCounter = loopStep % 128;
                if (loopStep % 2 != 0) {
                    int slot = cursor.index;
                    char source = keyedChars[start / cursor.index];
                    long mixed;
                    try {
                        Object[] args = {(int) source};
                        Object method = ReflectionCache.methods.get(-1232934175);
                        if (method == null) {
                            int classId = (ViewConfiguration.getFadingEdgeLength() >> 16) + 122;
                            char classKey = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            Class owner = (Class) ReflectionCache.loadClass(classId, classKey,
                                    (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) + 5);
                            byte zero = (byte) 0;
                            Object[] name = new Object[1];
                            decodeName(zero, (byte) (zero | 0x34), zero, name);
                            method = owner.getMethod((String) name[0], int.class);
                            ReflectionCache.methods.put(-1232934175, method);
                        }
                        // Applies the one-int helper to the table character; its Long result feeds
                        // the next helper as the mixed value.
                        mixed = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break;
                    }
                    long position = cursor.index;
                    long seed = keySeed;
                    long decoded;
                    try {
                        // Argument order is mixed, position, seed, key, matching the long, long,
                        // long, int parameter list looked up for this key.
                        Object[] args = new Object[4];
                        args[3] = (int) key;
                        args[2] = seed;
                        args[1] = position;
                        args[0] = mixed;
                        Object method = ReflectionCache.methods.get(264741268);
                        if (method == null) {
                            float complexToFloat = TypedValue.complexToFloat(0);
                            Class owner = (Class) ReflectionCache.loadClass((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 338,
                                    (char) ExpandableListView.getPackedPositionGroup(0L), Color.blue(0) + 4);
                            byte zero = (byte) 0;
                            Object[] name = new Object[1];
                            decodeName(zero, (byte) (zero | 0x33), zero, name);
                            method = owner.getMethod((String) name[0], long.class, long.class, long.class, int.class);
                            ReflectionCache.methods.put(264741268, method);
                        }
                        decoded = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break;
                    }
                    // slot was read before any helper ran, so the value lands at the index that
                    // was current when the character was fetched, even if a helper moves the
                    // cursor.
                    values[slot] = decoded;
                    try {
                        Object[] args = {cursor, cursor};
                        Object method = ReflectionCache.methods.get(1238112170);
                        if (method == null) {
                            float length0 = PointF.length(0.0F, 0.0F);
                            Class owner = (Class) ReflectionCache.loadClass(116 - (length0 > 0.0F ? 1 : length0 == 0.0F ? 0 : -1),
                                    (char) View.getDefaultSize(0, 0), Color.alpha(0) + 6);
                            byte zero = (byte) 0;
                            Object[] name = new Object[1];
                            decodeName(zero, (byte) (zero | 0x32), zero, name);
                            method = owner.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methods.put(1238112170, method);
                        }
                        ((Method) method).invoke(null, args);
                        // Returns to the top of the loop, which checks the length again after the
                        // advance helper has run.
                        continue;
                    } catch (Throwable e) {
                        failure = e;
                    }
                } else {
                    int slot = cursor.index;
                    // Reads consecutive table entries from start onward; for example, start 23 and
                    // length 7 read entries 23 through 29.
                    char source = keyedChars[start + cursor.index];
                    long mixed;
                    try {
                        Object[] args = {(int) source};
                        Object method = ReflectionCache.methods.get(-1232934175);
                        if (method == null) {
                            Class owner = (Class) ReflectionCache.loadClass(122 - TextUtils.indexOf("", ""),
                                    (char) Drawable.resolveOpacity(0, 0),
                                    (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 6);
                            byte zero = (byte) 0;
                            Object[] name = new Object[1];
                            decodeName(zero, (byte) (zero | 0x34), zero, name);
                            method = owner.getMethod((String) name[0], int.class);
                            ReflectionCache.methods.put(-1232934175, method);
                        }
                        mixed = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break;
                    }
                    long position = cursor.index;
                    long seed = keySeed;
                    long decoded;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) key;
                        args[2] = seed;
                        args[1] = position;
                        args[0] = mixed;
                        Object method = ReflectionCache.methods.get(264741268);
                        if (method == null) {
                            int classId = 338 - TextUtils.getOffsetAfter("", 0);
                            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            Class owner = (Class) ReflectionCache.loadClass(classId,
                                    (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)
                                    - 1), 4 - (ViewConfiguration.getScrollBarSize() >> 8));
                            byte zero = (byte) 0;
                            Object[] name = new Object[1];
                            decodeName(zero, (byte) (zero | 0x33), zero, name);
                            method = owner.getMethod((String) name[0], long.class, long.class, long.class, int.class);
                            ReflectionCache.methods.put(264741268, method);
                        }
                        decoded = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break;
                    }
                    values[slot] = decoded;
                    try {
                        Object[] args = {cursor, cursor};
                        Object method = ReflectionCache.methods.get(1238112170);
                        if (method == null) {
                            Class owner = (Class) ReflectionCache.loadClass(116 - (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                    (char) View.resolveSize(0, 0), View.getDefaultSize(0, 0) + 6);
                            byte zero = (byte) 0;
                            Object[] name = new Object[1];
                            decodeName(zero, (byte) (zero | 0x32), zero, name);
                            method = owner.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methods.put(1238112170, method);
                        }
                        ((Method) method).invoke(null, args);
                        continue;
                    } catch (Throwable e) {
                        failure = e;
                    }
                }
                // Reached only when the advance helper threw, since each successful path ends with
                // continue.
                break;
            }
            // Method.invoke wraps a helper's own exception in InvocationTargetException;
            // rethrowing the cause surfaces the original exception.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Rethrows unchanged; the returned value is never produced, but the throw lets the
            // compiler treat this path as ending.
            throw sneakyThrow(undeclared);
        }
    }

    // Decodes a string from the masked character table: mapping, masking, rotation, reversal and shift.
    private static void decodeMasked(byte[] mask, int[] params, boolean reverse, Object[] out) {
        try {
            int unusedParity = 2 % 2;
            MaskCursor cursor = new MaskCursor();
            // params layout is offset, count, shift, rotation; shift is read again from params[2]
            // in the shift loop.
            int offset = params[0];
            int count = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] table = maskedChars;
            Throwable failure;
            decoding: {
                // When the table is non-null, each character is first passed through a one-int
                // helper returning Character, and the mapped copy replaces the table for the steps
                // below.
                if (table != null) {
                    int length = table.length;
                    char[] mapped = new char[length];
                    for (int index = 0; index < length; index++) {
                        char source = table[index];
                        char mappedChar;
                        try {
                            Object[] args = {(int) source};
                            Object method = ReflectionCache.methods.get(-1246127331);
                            if (method == null) {
                                float complexToFloat = TypedValue.complexToFloat(0);
                                Class owner = (Class) ReflectionCache.loadClass((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1)
                                        + 214, (char) ((ViewConfiguration.getScrollDefaultDelay() >> 16) + 1141),
                                        4 - Color.alpha(0));
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                Object[] name = new Object[1];
                                decodeName(zero, zeroCopy, (byte) zeroCopy, name);
                                method = owner.getMethod((String) name[0], int.class);
                                ReflectionCache.methods.put(-1246127331, method);
                            }
                            mappedChar = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decoding;
                        }
                        mapped[index] = mappedChar;
                    }
                    table = mapped;
                }
                char[] chars = new char[count];
                // Takes count characters starting at offset, so offset plus count must not exceed
                // the table length.
                System.arraycopy(table, offset, chars, 0, count);
                // With a mask, each character is decoded by one of two helpers, chosen by whether
                // its mask byte is 1. Both receive the character and the previously decoded
                // character, so each output depends on the one before it.
                if (mask != null) {
                    char[] masked = new char[count];
                    cursor.index = 0;
                    char previous = '\0';
                    while (cursor.index < count) {
                        // Only the byte value 1 selects the first helper; every other value
                        // selects the second.
                        if (mask[cursor.index] == 1) {
                            int step = decodeCounter + 83;
                            decodeToggle = step % 128;
                            int parity = step % 2;
                            int slot = cursor.index;
                            char source = chars[cursor.index];
                            char decodedChar;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) source;
                                Object method = ReflectionCache.methods.get(1077132909);
                                if (method == null) {
                                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                    method = ((Class) ReflectionCache.loadClass(19
                                            - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                                            (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 21165),
                                            4 - Gravity.getAbsoluteGravity(0, 0))).getMethod("", int.class, int.class);
                                    ReflectionCache.methods.put(1077132909, method);
                                }
                                decodedChar = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decoding;
                            }
                            masked[slot] = decodedChar;
                        } else {
                            int slot = cursor.index;
                            char source = chars[cursor.index];
                            char decodedChar;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) source;
                                Object method = ReflectionCache.methods.get(-1120436988);
                                if (method == null) {
                                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                    Class owner = (Class) ReflectionCache.loadClass(257 - (currentThreadTimeMillis < -1L ? -1
                                            : currentThreadTimeMillis == -1L ? 0 : 1),
                                            (char) ((android.os.Process.myTid() >> 22) + 57663),
                                            (android.os.Process.myPid() >> 22) + 4);
                                    byte zero = (byte) 0;
                                    Object[] name = new Object[1];
                                    decodeName(zero, (byte) (zero | 0x36), zero, name);
                                    method = owner.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methods.put(-1120436988, method);
                                }
                                decodedChar = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decoding;
                            }
                            masked[slot] = decodedChar;
                        }
                        // The chain uses the decoded output, not the source character, so a wrong
                        // result at one position carries into the next.
                        previous = masked[cursor.index];
                        // Advances the cursor through the cached helper; without it the while
                        // condition above would not change.
                        try {
                            Object[] args = {cursor, cursor};
                            Object method = ReflectionCache.methods.get(1316225589);
                            if (method == null) {
                                int classId = (ViewConfiguration.getScrollBarSize() >> 8) + 210;
                                char classKey = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
                                float complexToFloat = TypedValue.complexToFloat(0);
                                Class owner = (Class) ReflectionCache.loadClass(classId, classKey,
                                        4 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
                                byte zero = (byte) 0;
                                Object[] name = new Object[1];
                                decodeName(zero, (byte) (zero | 0x35), zero, name);
                                method = owner.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methods.put(1316225589, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decoding;
                        }
                    }
                    chars = masked;
                }
                int nextIndex;
                // Left rotation: with count 5, rotation 2 and "abcde", split is 3, copy[0..1]
                // moves to positions 3 and 4, and copy[2..4] moves to positions 0 through 2,
                // giving "cdeab". Rotation must not exceed count.
                if (rotation > 0) {
                    int step = decodeCounter + 49;
                    decodeToggle = step % 128;
                    int parity = step % 2;
                    char[] copy = new char[count];
                    nextIndex = 0;
                    System.arraycopy(chars, 0, copy, 0, count);
                    int split = count - rotation;
                    System.arraycopy(copy, 0, chars, split, rotation);
                    System.arraycopy(copy, rotation, chars, 0, split);
                } else {
                    nextIndex = 0;
                }
                // Reversal runs after rotation, so rotating and then reversing gives a different
                // result than reversing first.
                if (reverse) {
                    char[] reversed = new char[count];
                    while (true) {
                        cursor.index = nextIndex;
                        if (cursor.index >= count) {
                            break;
                        }
                        int step = decodeToggle + 65;
                        decodeCounter = step % 128;
                        if (step % 2 != 0) {
                            reversed[cursor.index] = chars[cursor.index + count << 1];
                            nextIndex = cursor.index << 1;
                            continue;
                        }
                        // Mirrors the index: with count 3, position 0 takes chars[2], so "abc"
                        // becomes "cba".
                        reversed[cursor.index] = chars[count - cursor.index - 1];
                        nextIndex = cursor.index + 1;
                    }
                    chars = reversed;
                }
                // Subtracts the shift from each character code; for example, shift 4 turns 'e'
                // (101) into 'a' (97).
                if (shift > 0) {
                    int step = decodeCounter + 21;
                    decodeToggle = step % 128;
                    int parity = step % 2;
                    int shiftIndex = 0;
                    while (true) {
                        cursor.index = shiftIndex;
                        if (cursor.index >= count) {
                            break;
                        }
                        chars[cursor.index] = (char) (chars[cursor.index] - params[2]);
                        shiftIndex = cursor.index + 1;
                    }
                }
                out[0] = new String(chars);
                return;
            }
            // Same unwrapping as in decodeString: the helper's original exception is rethrown when
            // one is wrapped.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Checks the inputs, then appends the decoded prefix, optional decoded text, the extra parts
     * or a fallback, a separator, the code, and labeled values in the order ignoreA, ignoreB,
     * desc, cn, location.
     */
    public static String buildMessage(boolean withTime, String code, String[] extraParts, String ignoreA, String ignoreB, String desc, String cn, String location) {
        int unusedParity = 2 % 2;
        // Steps flagIndexB from flagIndexA; the parity of step picks which form of the ignoreB
        // check runs.
        int step = flagIndexA + 1;
        flagIndexB = step % 128;
        checked: {
            if (step % 2 == 0) {
                boolean empty = TextUtils.isEmpty(ignoreB);
                int unusedQuotient = 89 / 0;
                if (!empty) {
                    break checked;
                }
            } else if (!TextUtils.isEmpty(ignoreB)) {
                break checked;
            }
            // When ignoreB is empty but desc is not, the call fails with a decoded message, so
            // desc is only accepted together with ignoreB.
            if (!TextUtils.isEmpty(desc)) {
                byte[] mask = {0, 0, 0, 0, 1, 1, 1, 1, 1, 0, 1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 1, 0, 1, 1, 1, 1, 0, 1,
                        1, 0, 1, 0, 1, 1, 1, 0, 1, 1, 0, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1};
                int[] params = {};
                Object[] result = new Object[1];
                decodeMasked(mask, params, true, result);
                String message = ((String) result[0]).intern();
                throw new IllegalArgumentException(message);
            }
        }
        // A null or empty location passes. Otherwise the whole string must match, since matches()
        // anchors both ends, and the exception message is a decoded text followed by the location
        // itself.
        if (!TextUtils.isEmpty(location) && !locationPattern.matcher(location).matches()) {
            StringBuilder messageBuilder = new StringBuilder();
            byte[] mask = {};
            int[] params = {};
            Object[] result = new Object[1];
            decodeMasked(mask, params, false, result);
            String message = messageBuilder.append(((String) result[0]).intern()).append(location).toString();
            throw new IllegalArgumentException(message);
        }
        // 120 is only the starting capacity; the builder grows if the message is longer.
        StringBuilder stringBuilder = new StringBuilder(120);
        char prefixKey = (char) (android.os.Process.myPid() >> 22);
        int prefixStart = 23 - TextUtils.lastIndexOf("", '0', 0);
        int prefixLength = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 7;
        Object[] prefix = new Object[1];
        // The decoded prefix is always the first text in the message.
        decodeString(prefixKey, prefixStart, prefixLength, prefix);
        stringBuilder.append(((String) prefix[0]).intern());
        // Appends another decoded fragment; no clock value enters the message, because
        // elapsedRealtime only feeds the decoding key.
        if (withTime) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            char timeKey = (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) - 1);
            int timeStart = View.MeasureSpec.getSize(0) + 31;
            int timeLength = 9 - (ViewConfiguration.getTouchSlop() >> 8);
            Object[] timeText = new Object[1];
            decodeString(timeKey, timeStart, timeLength, timeText);
            stringBuilder.append(((String) timeText[0]).intern());
        }
        appended: {
            noParts: {
                // A non-null, non-empty array goes through appendAll; null or an empty array falls
                // through to the decoded fallback text instead.
                if (extraParts != null) {
                    int partsStep = flagIndexB + 117;
                    flagIndexA = partsStep % 128;
                    if (partsStep % 2 != 0) {
                        int length = extraParts.length;
                        int unusedQuotient = 10 / 0;
                        if (length == 0) {
                            break noParts;
                        }
                    } else if (extraParts.length == 0) {
                        break noParts;
                    }
                    appendAll(stringBuilder, extraParts);
                    int doneStep = flagIndexA + 75;
                    flagIndexB = doneStep % 128;
                    if (doneStep % 2 == 0) {
                        int unusedQuotient = 4 / 3;
                    }
                    // Skips the fallback block, so parts and fallback never both appear.
                    break appended;
                }
            }
            char fallbackKey = (char) ((ViewConfiguration.getPressedStateDuration() >> 16) + 26413);
            int fallbackStart = 40 - View.combineMeasuredStates(0, 0);
            int fallbackLength = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 2;
            Object[] fallback = new Object[1];
            decodeString(fallbackKey, fallbackStart, fallbackLength, fallback);
            stringBuilder.append(((String) fallback[0]).intern());
        }
        // The separator comes from decodeMasked and is followed by the code as given;
        // StringBuilder appends a null code as the text "null".
        byte[] separatorMask = {};
        int[] separatorParams = {};
        Object[] separator = new Object[1];
        decodeMasked(separatorMask, separatorParams, false, separator);
        stringBuilder.append(((String) separator[0]).intern());
        stringBuilder.append(code);
        char ignoreAKey = (char) (-1 - ExpandableListView.getPackedPositionChild(0L));
        int ignoreAStart = 42 - TextUtils.getCapsMode("", 0, 0);
        int ignoreALength = (ViewConfiguration.getJumpTapTimeout() >> 16) + 7;
        Object[] ignoreALabel = new Object[1];
        decodeString(ignoreAKey, ignoreAStart, ignoreALength, ignoreALabel);
        // appendPart writes the label and value only when the value is non-empty, so omitted
        // fields leave no label behind.
        appendPart(stringBuilder, ((String) ignoreALabel[0]).intern(), ignoreA);
        char ignoreBKey = (char) (-1 - android.os.Process.getGidForName(""));
        int ignoreBStart = TextUtils.lastIndexOf("", '0') + 50;
        int ignoreBLength = View.resolveSize(0, 0) + 10;
        Object[] ignoreBLabel = new Object[1];
        decodeString(ignoreBKey, ignoreBStart, ignoreBLength, ignoreBLabel);
        appendPart(stringBuilder, ((String) ignoreBLabel[0]).intern(), ignoreB);
        char descKey = (char) (-1 - ImageFormat.getBitsPerPixel(0));
        int descStart = 59 - View.MeasureSpec.getMode(0);
        int descLength = TextUtils.indexOf("", "", 0, 0) + 8;
        Object[] descLabel = new Object[1];
        decodeString(descKey, descStart, descLength, descLabel);
        appendPart(stringBuilder, ((String) descLabel[0]).intern(), desc);
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        char cnKey = (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 50376);
        int cnStart = AndroidCharacter.getMirror('0') + 19;
        int cnLength = View.combineMeasuredStates(0, 0) + 10;
        Object[] cnLabel = new Object[1];
        decodeString(cnKey, cnStart, cnLength, cnLabel);
        appendPart(stringBuilder, ((String) cnLabel[0]).intern(), cn);
        char locationKey = (char) Drawable.resolveOpacity(0, 0);
        int locationStart = (ViewConfiguration.getJumpTapTimeout() >> 16) + 77;
        int locationLength = 6 - TextUtils.indexOf("", '0', 0, 0);
        Object[] locationLabel = new Object[1];
        decodeString(locationKey, locationStart, locationLength, locationLabel);
        appendPart(stringBuilder, ((String) locationLabel[0]).intern(), location);
        // The labeled values are the last text appended, in the fixed order above.
        return stringBuilder.toString();
    }

    /**
     * Appends label directly followed by value, with nothing between them, and appends nothing at
     * all when the value is null or empty.
     */
    private static void appendPart(StringBuilder stringBuilder, String label, String value) {
        int unusedParity = 2 % 2;
        if (!TextUtils.isEmpty(value)) {
            // Steps the shared counters on the non-empty path only; an empty value leaves
            // flagIndexA and flagIndexB unchanged.
            int step = flagIndexB + 31;
            flagIndexA = step % 128;
            if (step % 2 != 0) {
                stringBuilder.append(label);
                stringBuilder.append(value);
                int unusedQuotient = 95 / 0;
            } else {
                stringBuilder.append(label);
                stringBuilder.append(value);
            }
            int nextStep = flagIndexA + 13;
            flagIndexB = nextStep % 128;
            int parity = nextStep % 2;
        }
    }

    /**
     * strArr must not be null, since its length is read first. The caller guarantees this.
     */
    private static void appendAll(StringBuilder stringBuilder, String[] strArr) {
        int unusedParity = 2 % 2;
        int length = strArr.length;
        for (int index = 0; index < length; index++) {
            String part = strArr[index];
            // Null entries are skipped without output, but the separator test below uses the array
            // index, not the number of parts written. For {null, "a"}, "a" is still preceded by
            // the decoded separator.
            if (part != null) {
                int state = flagIndexB;
                int step = state + 41;
                flagIndexA = step % 128;
                if (step % 2 != 0) {
                    ((Object) null).hashCode();
                    throw null;
                }
                // A decoded two-character-long separator goes before each non-null part after
                // index 0, so the first part at index 0 has none.
                if (index > 0) {
                    state += 107;
                    flagIndexA = state % 128;
                    int parity = state % 2;
                    char key = (char) ((ViewConfiguration.getScrollDefaultDelay() >> 16) + 5392);
                    long uptimeMillis = SystemClock.uptimeMillis();
                    int start = 23 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
                    int count = 2 - View.MeasureSpec.getSize(0);
                    Object[] result = new Object[1];
                    decodeString(key, start, count, result);
                    stringBuilder.append(((String) result[0]).intern());
                }
                stringBuilder.append(part);
            }
        }
        // A trailing space is always appended, even when every part was null.
        stringBuilder.append(' ');
        int step = flagIndexA + 13;
        flagIndexB = step % 128;
        int parity = step % 2;
    }

    /**
     * Assigns both character tables and the seed used by the decoders. The static initializer
     * calls this before any decoding.
     */
    static void initTables() {
        maskedChars = new char[]{};
        keyedChars = new char[]{};
        keySeed = 1315261591862081287L;
    }

    // Builds a reflective method name from the name byte table.
    private static void decodeName(short lengthKey, short valueKey, short positionKey, Object[] out) {
        // The first output byte value is 119 minus valueKey; later bytes add successive deltas
        // from nameBytes.
        int value = 119 - valueKey;
        int position = positionKey * 4 + 4;
        byte[] source = nameBytes;
        // Output length is 1 minus four times lengthKey. Every caller passes 0, giving a single
        // byte whose last index is 0.
        int scaled = lengthKey * 4;
        byte[] bytes = new byte[1 - scaled];
        int last = 0 - scaled;
        int index;
        // With no table, the start position and value are rebuilt from position and last before
        // the loop.
        if (source == null) {
            int previous = position;
            position++;
            value = previous + last;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            // With last at 0, the first pass writes the one byte and returns before any delta is
            // read from source.
            bytes[index] = (byte) value;
            int next = index + 1;
            if (index == last) {
                // This String constructor takes a high byte of 0, so each char is the byte's value
                // masked to 0 to 255.
                out[0] = new String(bytes, 0);
                return;
            }
            // Each further byte adds the next delta, and position walks forward through the table.
            byte delta = source[position];
            position++;
            value += delta;
            index = next;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased at run time, so a checked exception passes
        // through without a throws clause; the RuntimeException return type lets callers write
        // throw sneakyThrow(e).
        throw (T) thrown;
    }
}
