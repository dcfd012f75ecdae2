/*
 * Counts references to a resource. Each instance starts with one reference, and acquire adds one
 * under a per-instance lock but fails once the count is zero or below. release runs the subclass
 * hook onAllReferencesReleased when the count drops to exactly zero. The failure is an
 * IllegalStateException whose message is a decoded prefix plus buildDescription, which joins the
 * class name with decoded strings and adds extra details for SQLCipher database, program,
 * statement and query subclasses. decrypt turns pairs of ints into four chars with a 16-round
 * block routine whose round function and index step are static methods loaded by reflection and
 * cached in ReflectionCache.methods.
 */
package app.core;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteProgram;
import net.sqlcipher.database.SQLiteQuery;
import net.sqlcipher.database.SQLiteStatement;

public abstract class RefCountedResource {
    /**
     * Byte deltas consumed by methodName, one per output byte after the first.
     */
    private static final byte[] METHOD_NAME_DATA = {};
    private static final int METHOD_NAME_SEED = 189;
    /**
     * Counters are stepped by fixed amounts and reduced modulo 128, and only their parity picks
     * branches. Being static, they are shared by every instance and thread.
     */
    private static int decryptStepA = 0;
    private static int decryptStepB = 1;
    private static int flowStepA = 0;
    private static int flowStepB = 1;
    /**
     * Every word is mapped through a reflected int-to-int method before use. decrypt reads
     * roundKeys[0] through roundKeys[17], so at least 18 words are needed.
     */
    private static int[] cipherKey = new int[]{};
    /**
     * Starts at 1, so the code that creates the object owns one reference without calling acquire.
     */
    private int refCount = 1;
    /**
     * Per-instance lock. acquire, release and the release hook all run while holding it.
     */
    private Object mLock = new Object();

    public final void acquire() {
        synchronized (this.mLock) {
            int count = this.refCount;
            // Once release has taken the count to zero or below, the resource cannot be brought
            // back. The message is built only on this path.
            if (count <= 0) {
                int[] encoded = {};
                // Color.red(0) is 0, so 45 decoded chars form the prefix.
                int length = Color.red(0) + 45;
                Object[] result = new Object[1];
                decrypt(encoded, length, result);
                String prefix = ((String) result[0]).intern();
                String message = new StringBuilder(prefix).append(buildDescription()).toString();
                throw new IllegalStateException(message);
            }
            this.refCount = count + 1;
        }
    }

    public final void release() {
        synchronized (this.mLock) {
            // Pre-decrement means only the release that moves the count from 1 to 0 calls the
            // hook. Further releases push the count negative without calling the hook again, and
            // acquire keeps failing after that.
            if (--this.refCount == 0) {
                onAllReferencesReleased();
            }
        }
    }

    /**
     * Produces the text appended to the acquire failure: the class name, a decoded string,
     * type-specific details, then a decoded suffix.
     */
    private String buildDescription() {
        int i = 2 % 2;
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getName());
        int[] encoded = {-382440459, -71126311};
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        // getPackedPositionForChild(0, 0) sets the top bit for the child type, so it is negative
        // and length is -1 + 3 = 2 of the four decoded chars.
        int length = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 3;
        Object[] result = new Object[1];
        decrypt(encoded, length, result);
        sb.append(((String) result[0]).intern());
        described: {
            // For a database, either parity branch appends a decoded label and then the string
            // SQLiteDatabase.b returns with this as its only argument. The branches differ only in
            // how the label length is computed.
            if (this instanceof SQLiteDatabase) {
                int step = flowStepB + 85;
                flowStepA = step % 128;
                Object path;
                if (step % 2 != 0) {
                    int[] labelEncoded = {};
                    int labelLength = 18 % TextUtils.getCapsMode("", 1, 1);
                    Object[] labelResult = new Object[1];
                    decrypt(labelEncoded, labelLength, labelResult);
                    sb.append(((String) labelResult[0]).intern());
                    Object[] args = new Object[1];
                    // The assignment inside the call stores this into args before identityHashCode
                    // reads it.
                    path = SQLiteDatabase.b(args, -1534051498, 1534051503,
                            System.identityHashCode(args[0] = (SQLiteDatabase) this));
                } else {
                    int[] labelEncoded = {};
                    int labelLength = 11 - TextUtils.getCapsMode("", 0, 0);
                    Object[] labelResult = new Object[1];
                    decrypt(labelEncoded, labelLength, labelResult);
                    sb.append(((String) labelResult[0]).intern());
                    Object[] args = new Object[1];
                    path = SQLiteDatabase.b(args, -1534051498, 1534051503,
                            System.identityHashCode(args[0] = (SQLiteDatabase) this));
                }
                sb.append((String) path);
                int nextStep = flowStepB + 67;
                flowStepA = nextStep % 128;
                if (nextStep % 2 != 0) {
                    int unused = 4 / 3;
                }
            } else {
                // Programs and statements get the label and field directly. Any other type adds
                // details only when it is a SQLiteQuery; otherwise it leaves the block with
                // nothing added.
                if (!(this instanceof SQLiteProgram) && !(this instanceof SQLiteStatement)) {
                    int step = flowStepA + 83;
                    flowStepB = step % 128;
                    if (step % 2 == 0) {
                        boolean isQuery = this instanceof SQLiteQuery;
                        ((Object) null).hashCode();
                        throw null;
                    }
                    if (!(this instanceof SQLiteQuery)) {
                        break described;
                    }
                }
                int[] labelEncoded = {};
                // keyCodeFromString("") gives KEYCODE_UNKNOWN, 0, so 7 chars of the label are
                // kept.
                int labelLength = KeyEvent.keyCodeFromString("") + 7;
                Object[] labelResult = new Object[1];
                decrypt(labelEncoded, labelLength, labelResult);
                sb.append(((String) labelResult[0]).intern());
                // The cast requires every type that reaches this line to be a SQLiteProgram.
                sb.append(((SQLiteProgram) this).hZU);
            }
        }
        int[] suffixEncoded = {1620291905, 1890777860};
        // indexOf finds no '0' in the empty string and returns -1, so 2 chars of the suffix are
        // kept.
        int suffixLength = 1 - TextUtils.indexOf("", '0', 0, 0);
        Object[] suffixResult = new Object[1];
        decrypt(suffixEncoded, suffixLength, suffixResult);
        return sb.append(((String) suffixResult[0]).intern()).toString();
    }

    /** Decodes an obfuscated string block-wise and stores the first {@code length} chars in result[0]. */
    private static void decrypt(int[] encoded, int length, Object[] result) {
        // Each pair of ints is one 64-bit block split into 32-bit halves. Each of 16 rounds XORs
        // the left half with a round key, feeds mix(left) to a reflected function and swaps the
        // halves; a final swap and XOR with roundKeys[16] and [17] finish the block. roundKeys is
        // reversed before each block and reversed back after, so every block starts from the same
        // order.
        try {
            int i = 2 % 2;
            IntCipherState state = new IntCipherState();
            char[] block = new char[4];
            // Two chars per int. encoded must have even length because each block reads index and
            // index + 1, and block i lands at chars 2i to 2i + 3.
            char[] chars = new char[encoded.length * 2];
            int[] key = cipherKey;
            Throwable error;
            decode: {
                // Only the length of this first mapping is used below; the round keys come from
                // mapping cipherKey again in the next loop.
                if (key != null) {
                    int keyLength = key.length;
                    int[] resolved = new int[keyLength];
                    for (int k = 0; k < keyLength; k++) {
                        int step = decryptStepA + 65;
                        decryptStepB = step % 128;
                        int parity = step % 2;
                        int keyWord = key[k];
                        int intValue;
                        try {
                            Object[] args = {keyWord};
                            Object method = ReflectionCache.methods.get(-395008931);
                            if (method == null) {
                                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                // With a positive timeout and uptime, and indexOf returning -1,
                                // the arguments are 5, (char) 0 and 45. These match the other
                                // lookup (Color.red(0) + 5, getSize(0), getPackedPositionGroup(0L)
                                // + 45), which shares the same cache key.
                                int classIndex = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 4;
                                char classKey = (char) (TextUtils.indexOf("", '0') + 1);
                                long uptimeMillis = SystemClock.uptimeMillis();
                                method = ((Class) ReflectionCache.loadClass(classIndex, classKey,
                                        46 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)))
                                        .getMethod("", int.class);
                                ReflectionCache.methods.put(-395008931, method);
                            }
                            intValue = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            error = thrown;
                            break decode;
                        }
                        resolved[k] = intValue;
                    }
                    key = resolved;
                }
                int keyLength = key.length;
                int[] roundKeys = new int[keyLength];
                int[] sourceKey = cipherKey;
                if (sourceKey != null) {
                    int step = decryptStepB + 57;
                    decryptStepA = step % 128;
                    int parity = step % 2;
                    int sourceLength = sourceKey.length;
                    int[] resolved = new int[sourceLength];
                    for (int k = 0; k < sourceLength; k++) {
                        int keyWord = sourceKey[k];
                        int intValue;
                        try {
                            Object[] args = {keyWord};
                            Object method = ReflectionCache.methods.get(-395008931);
                            if (method == null) {
                                method = ((Class) ReflectionCache.loadClass(Color.red(0) + 5, (char) View.MeasureSpec.getSize(0),
                                        ExpandableListView.getPackedPositionGroup(0L) + 45)).getMethod("", int.class);
                                ReflectionCache.methods.put(-395008931, method);
                            }
                            intValue = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            error = thrown;
                            break decode;
                        }
                        resolved[k] = intValue;
                    }
                    sourceKey = resolved;
                }
                // Both mappings have the length of cipherKey, so this copies every mapped word.
                System.arraycopy(sourceKey, 0, roundKeys, 0, keyLength);
                state.index = 0;
                blocks: while (true) {
                    // The loop ends when the reflected call at the end of a block has moved
                    // state.index to or past encoded.length, since nothing else here advances it.
                    if (state.index < encoded.length) {
                        block[0] = (char) (encoded[state.index] >> 16);
                        block[1] = (char) encoded[state.index];
                        block[2] = (char) (encoded[state.index + 1] >> 16);
                        block[3] = (char) encoded[state.index + 1];
                        // The chars are zero-extended, so this rebuilds the original int:
                        // 0x12345678 splits into 0x1234 and 0x5678 and recombines to 0x12345678.
                        state.left = (block[0] << 16) + block[1];
                        state.right = (block[2] << 16) + block[3];
                        // Reversing puts the keys in the opposite order for this block, and the
                        // matching call after the block restores them.
                        IntCipherState.reverseKeys(roundKeys);
                        int round = 0;
                        while (round < 16) {
                            int step = decryptStepB + 1;
                            decryptStepA = step % 128;
                            if (step % 2 != 0) {
                                state.left ^= roundKeys[round];
                                int mixed = IntCipherState.mix(state.left);
                                int intValue;
                                try {
                                    Object[] args = new Object[4];
                                    args[3] = state;
                                    args[2] = state;
                                    args[1] = mixed;
                                    args[0] = state;
                                    Object method = ReflectionCache.methods.get(112831487);
                                    if (method == null) {
                                        // Typical values (touch slop below 256, empty-string
                                        // offsets of 0) give 7, (char) 0 and 180, the same as the
                                        // lookup in the other branch. methodName(0, 1, 0) returns
                                        // one byte of value 119.
                                        Class cipherClass = (Class) ReflectionCache.loadClass((ViewConfiguration.getTouchSlop() >> 8) + 7,
                                                (char) TextUtils.getOffsetAfter("", 0),
                                                180 - TextUtils.indexOf("", "", 0));
                                        byte offset = (byte) 0;
                                        byte base = (byte) (offset + 1);
                                        method = cipherClass.getMethod(methodName(offset, base, (byte) (base - 1)), Object.class,
                                                int.class, Object.class, Object.class);
                                        ReflectionCache.methods.put(112831487, method);
                                    }
                                    intValue = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    error = thrown;
                                    break blocks;
                                }
                                state.left = state.right;
                                state.right = intValue;
                                round += 109;
                                continue;
                            }
                            // One round: the keyed left half goes through mix, the reflected
                            // method returns the new right half, and the old right half becomes
                            // the left.
                            state.left ^= roundKeys[round];
                            int mixed = IntCipherState.mix(state.left);
                            int intValue;
                            try {
                                Object[] args = new Object[4];
                                args[3] = state;
                                args[2] = state;
                                args[1] = mixed;
                                args[0] = state;
                                Object method = ReflectionCache.methods.get(112831487);
                                if (method == null) {
                                    Class cipherClass = (Class) ReflectionCache.loadClass(7 - View.MeasureSpec.getMode(0),
                                            (char) (TextUtils.lastIndexOf("", '0') + 1),
                                            180 - (ViewConfiguration.getLongPressTimeout() >> 16));
                                    byte offset = (byte) 0;
                                    byte base = (byte) (offset + 1);
                                    method = cipherClass.getMethod(methodName(offset, base, (byte) (base - 1)), Object.class,
                                            int.class, Object.class, Object.class);
                                    ReflectionCache.methods.put(112831487, method);
                                }
                                intValue = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                error = thrown;
                                break blocks;
                            }
                            state.left = state.right;
                            state.right = intValue;
                            round++;
                        }
                        // Undoes the swap made by the last round, then XORs right with key 16 and
                        // left with key 17.
                        int temp = state.left;
                        state.left = state.right;
                        state.right = temp;
                        state.right ^= roundKeys[16];
                        state.left ^= roundKeys[17];
                        int finalLeft = state.left;
                        int finalRight = state.right;
                        // The halves are split back into four 16-bit chars with unsigned shifts.
                        block[0] = (char) (state.left >>> 16);
                        block[1] = (char) state.left;
                        block[2] = (char) (state.right >>> 16);
                        block[3] = (char) state.right;
                        IntCipherState.reverseKeys(roundKeys);
                        chars[state.index * 2] = block[0];
                        chars[state.index * 2 + 1] = block[1];
                        chars[state.index * 2 + 2] = block[2];
                        chars[state.index * 2 + 3] = block[3];
                        try {
                            Object[] args = {state, state};
                            Object method = ReflectionCache.methods.get(-472676349);
                            if (method == null) {
                                // These trace to 5, (char) 0 and 334 while the thread id is below
                                // 2^22; methodName(0, 0, 0) is one byte of value 117.
                                Class cipherClass = (Class) ReflectionCache.loadClass(5 - KeyEvent.keyCodeFromString(""),
                                        (char) (MotionEvent.axisFromString("") + 1),
                                        (android.os.Process.myTid() >> 22) + 334);
                                byte offset = (byte) 0;
                                byte base = (byte) offset;
                                method = cipherClass.getMethod(methodName(offset, base, (byte) base), Object.class, Object.class);
                                ReflectionCache.methods.put(-472676349, method);
                            }
                            ((Method) method).invoke(null, args);
                            // Moves on to the next block once the reflected call has run.
                            continue;
                        } catch (Throwable thrown) {
                            error = thrown;
                            break;
                        }
                    }
                    // Keeps only the first length chars of the decoded output.
                    result[0] = new String(chars, 0, length);
                    return;
                }
            }
            // Prefers the wrapped cause, so exceptions thrown inside an invoked method surface as
            // themselves.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Only advances the static counters and reads or changes no instance state.
     */
    public void ping() {
        int i = 2 % 2;
        int step = flowStepB + 71;
        flowStepA = step % 128;
        int parity = step % 2;
    }

    /** Builds a reflective method name from the encoded byte table. */
    private static String methodName(int offset, short base, short count) {
        // out gets count * 4 + 1 bytes. Byte 0 is 117 + 2 * base, and each later byte adds
        // data[pos] starting at offset * 3 + 4. Every call in this class passes count 0, so one
        // byte comes back and data is not read.
        int pos = offset * 3 + 4;
        int last = count * 4;
        int value = base * 2 + 117;
        byte[] data = METHOD_NAME_DATA;
        byte[] out = new byte[last + 1];
        int index;
        if (data == null) {
            int start = pos;
            index = 0;
            pos++;
            value += start;
        } else {
            index = 0;
        }
        while (true) {
            out[index] = (byte) value;
            if (index == last) {
                return new String(out, 0);
            }
            index++;
            byte b = data[pos];
            pos++;
            value += b;
        }
    }

    /**
     * Runs once per drop of refCount to zero, inside release and under mLock. Calling acquire from
     * it throws, because the count is already zero.
     */
    protected abstract void onAllReferencesReleased();

    /**
     * The erased cast lets any Throwable, checked or not, pass through callers that declare none,
     * and callers write throw rethrow(...) to end their method body there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
