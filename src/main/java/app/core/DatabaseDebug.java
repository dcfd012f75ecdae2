/*
 * Holds Android native heap and pager statistics entry points and six verbose-logging flags that
 * are fixed when the class loads. The static initializer first calls initLookup, then builds six
 * tag strings with decodeString and asks Log.isLoggable whether each one is enabled at verbose
 * level. decodeString turns the lookup characters into a grid through reflected helper calls. It
 * then rebuilds the output two characters at a time from row and column positions and finishes
 * with a fixed XOR. Reflected Method objects are cached by integer key, and checked exceptions are
 * rethrown unchecked through sneakyThrow.
 */
package app.core;

import android.graphics.Color;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

public final class DatabaseDebug {
    /**
     * Character grid that decodeString reads. Each entry is first passed through a reflected
     * converter before it is indexed, and initLookup assigns it.
     */
    private static char[] lookupChars;
    /**
     * Converted by the same reflected method into the grid width used for all row and column
     * arithmetic in decodeString.
     */
    private static char lookupChar;
    private static final byte[] nameBytes = new byte[]{};
    private static final int nameSeed = 145;
    private static int sequence = 0, sequenceNext = 1, sequenceAlt = 0, sequenceAltNext = 1;
    /**
     * These flags are static final, so they are fixed at class initialization. Changing a log
     * tag's level afterwards does not affect them until the process restarts.
     */
    public static final boolean verboseHeap;
    public static final boolean verboseStats;
    public static final boolean verboseQuery;
    public static final boolean verbosePager;
    public static final boolean verboseCache;
    public static final boolean verboseTrace;
    /**
     * Reset to zero during class initialization. After that it only grows, through
     * incrementCounter.
     */
    private static int counter;

    static {
        // Must run before any decodeString call, because decodeString reads lookupChars and
        // lookupChar directly from the static fields.
        initLookup();
        char[] heapTagChars = new char[]{};
        int heapTagLength = Long.signum(SystemClock.elapsedRealtimeNanos()) + 15;
        byte heapTagKey = (byte) ((Process.myPid() >> 22) + 125);
        byte scrambledArgument = 0;
        Object[] heapTagOut = new Object[1];
        // decodeString returns nothing. It stores its string in element 0 of the one-element
        // array, which is read back on the next line.
        decodeString(heapTagChars, heapTagLength, heapTagKey, heapTagOut);
        String heapTag = (String)heapTagOut[0];
        char[] statsTagChars = new char[]{};
        int statsTagLength = (Process.getThreadPriority(scrambledArgument) + 20 >> 6) + 10;
        byte statsTagKey = (byte) (78 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
        Object[] statsTagOut = new Object[1];
        decodeString(statsTagChars, statsTagLength, statsTagKey, statsTagOut);
        String statsTag = (String)statsTagOut[scrambledArgument];
        char scrambledArgument2 = '0';
        int startOffset3 = scrambledArgument;
        char[] queryTagChars = new char[]{};
        int queryTagLength = 16 - TextUtils.indexOf("", scrambledArgument2, startOffset3);
        byte queryTagKey = (byte) (72 + TextUtils.lastIndexOf("", scrambledArgument2, startOffset3, startOffset3));
        Object[] queryTagOut = new Object[1];
        decodeString(queryTagChars, queryTagLength, queryTagKey, queryTagOut);
        String queryTag = (String)queryTagOut[scrambledArgument];
        char[] pagerTagChars = new char[]{};
        int pagerTagLength = (ViewConfiguration.getFadingEdgeLength() >> 16) + 19;
        byte pagerTagKey = (byte) (Long.signum(ViewConfiguration.getZoomControlsTimeout()) + 2);
        Object[] pagerTagOut = new Object[1];
        decodeString(pagerTagChars, pagerTagLength, pagerTagKey, pagerTagOut);
        String pagerTag = (String)pagerTagOut[scrambledArgument];
        char[] cacheTagChars = new char[]{};
        int cacheTagLength = TextUtils.getOffsetBefore("", startOffset3) + 14;
        byte cacheTagKey = (byte) (12 - (ViewConfiguration.getTouchSlop() >> 8));
        Object[] cacheTagOut = new Object[1];
        decodeString(cacheTagChars, cacheTagLength, cacheTagKey, cacheTagOut);
        String cacheTag = (String)cacheTagOut[scrambledArgument];
        char[] traceTagChars = new char[]{};
        int traceTagLength = 20 - (ViewConfiguration.getLongPressTimeout() >> 16);
        byte traceTagKey = (byte) (33 - (ViewConfiguration.getTapTimeout() >> 16));
        Object[] traceTagOut = new Object[1];
        decodeString(traceTagChars, traceTagLength, traceTagKey, traceTagOut);
        String traceTag = (String)traceTagOut[scrambledArgument];
        // Level 2 is Log.VERBOSE, so each flag is true only when that tag is loggable at verbose
        // level. Interning gives the canonical String instance for the tag.
        verboseHeap = Log.isLoggable(heapTag.intern(), 2);
        verboseStats = Log.isLoggable(statsTag.intern(), 2);
        verboseQuery = Log.isLoggable(queryTag.intern(), 2);
        verbosePager = Log.isLoggable(pagerTag.intern(), 2);
        verboseCache = Log.isLoggable(cacheTag.intern(), 2);
        verboseTrace = Log.isLoggable(traceTag.intern(), 2);
        // scrambledArgument is 0, so the counter starts from zero.
        counter = scrambledArgument;
        sequenceAltNext = (sequenceAlt + 121) % 128;
        if ((sequenceAlt + 121) % 2 == 0) {
            int trap = 30 / 0;
        }
    }

    /**
     * Implemented in native code; the caller owns the array passed in.
     */
    public static native void getHeapDirtyPages(int[] pages);

    public static native long getHeapSize();

    public static native long getHeapFreeSize();

    public static native long getHeapAllocatedSize();

    /**
     * Takes a caller-created PagerStats object for the native implementation to work with.
     */
    public static native void getPagerStats(PagerStats stats);

    /**
     * Decodes pairs of characters through the lookup table and stores the resulting string in outResult[0].
     */
    private static void decodeString(char[] input, int length, byte magic, Object[] outResult) {
        try {
            // This single state object is passed to each reflected pair helper. Its index,
            // first/second characters and row/column fields are read back after those calls.
            PairDecodeState state = new PairDecodeState();
            char[] table = lookupChars;
            Throwable failure;
            decode: {
                // The grid is only remapped when a table is present. Every character goes through
                // the same reflected converter and is written into a new array of the same length.
                if (table != null) {
                    int tableLength = table.length;
                    char[] mapped = new char[tableLength];
                    for (int i = 0; i < tableLength; i++) {
                        char entry = table[i];
                        char converted;
                        try {
                            Object[] args = {(int) entry};
                            // The Method is resolved once, then served from classCache under this
                            // fixed key. Both this lookup and the width lookup below share the
                            // key.
                            Object method = ReflectionCache.classCache.get(-423935992);
                            if (method == null) {
                                method = ((Class) ReflectionCache.invokeMixed(Color.red(0) + 5,
                                        (char) ExpandableListView.getPackedPositionGroup(0L), Color.blue(0) + 40))
                                        .getMethod("", int.class);
                                ReflectionCache.classCache.put(-423935992, method);
                            }
                            // The method is static (null receiver). Any exception it throws
                            // arrives wrapped, is caught below and ends the decode block.
                            converted = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decode;
                        }
                        mapped[i] = converted;
                    }
                    sequenceNext = (sequence + 75) % 128;
                    table = mapped;
                }
                char key = lookupChar;
                char width;
                try {
                    Object[] args = {(int) key};
                    Object method = ReflectionCache.classCache.get(-423935992);
                    if (method == null) {
                        method = ((Class) ReflectionCache.invokeMixed(5 - Color.green(0),
                                (char) ExpandableListView.getPackedPositionGroup(0L),
                                Long.signum(SystemClock.elapsedRealtimeNanos()) + 39))
                                .getMethod("", int.class);
                        ReflectionCache.classCache.put(-423935992, method);
                    }
                    width = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    failure = t;
                    break decode;
                }
                char[] result = new char[length];
                int pairEnd;
                // an odd trailing character is only shifted by the key
                if (length % 2 != 0) {
                    pairEnd = length - 1;
                    result[pairEnd] = (char) (input[pairEnd] - magic);
                } else {
                    pairEnd = length;
                }
                // With fewer than two characters left for pairing, there is no pair to process and
                // only the XOR pass below applies.
                if (pairEnd > 1) {
                    state.index = 0;
                    while (state.index < pairEnd) {
                        state.first = input[state.index];
                        state.second = input[state.index + 1];
                        // A pair of identical characters bypasses the grid, and both are decoded
                        // by subtracting magic.
                        if (state.first == state.second) {
                            result[state.index] = (char) (state.first - magic);
                            result[state.index + 1] = (char) (state.second - magic);
                        } else {
                            int position;
                            try {
                                // The argument list repeats state and width in a fixed pattern
                                // that must match the parameter types given to getMethod exactly,
                                // or the lookup fails.
                                Object[] args = {state, state, (int) width, state, state, (int) width, state, state,
                                        (int) width, state, state, (int) width, state};
                                Object method = ReflectionCache.classCache.get(-1442981686);
                                if (method == null) {
                                    Class owner = (Class) ReflectionCache.invokeMixed(
                                            5 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                                            (char) TextUtils.indexOf("", ""), (Process.myPid() >> 22) + 329);
                                    method = owner.getMethod(buildName((byte) 0, (byte) 1, (short) 0), Object.class,
                                            Object.class, int.class, Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class, Object.class,
                                            int.class, Object.class);
                                    ReflectionCache.classCache.put(-1442981686, method);
                                }
                                position = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break decode;
                            }
                            // When the reflected result equals the second column, a second
                            // reflected call supplies the first grid index. The second index comes
                            // from the row and column stored in state.
                            if (position == state.secondColumn) {
                                int firstIndex;
                                try {
                                    Object[] args = {state, state, (int) width, (int) width, state, state,
                                            (int) width, (int) width, state, (int) width, state};
                                    Object method = ReflectionCache.classCache.get(-460938690);
                                    if (method == null) {
                                        Class owner = (Class) ReflectionCache.invokeMixed(
                                                4 - ExpandableListView.getPackedPositionChild(0L),
                                                (char) (28774 - KeyEvent.normalizeMetaState(0)), 102 - Color.blue(0));
                                        method = owner.getMethod(buildName((byte) 0, (byte) 0, (short) 0),
                                                Object.class, Object.class, int.class, int.class, Object.class,
                                                Object.class, int.class, int.class, Object.class, int.class,
                                                Object.class);
                                        ReflectionCache.classCache.put(-460938690, method);
                                    }
                                    firstIndex = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable t) {
                                    failure = t;
                                    break decode;
                                }
                                // Row-major indexing: an element in row r and column c sits at r *
                                // width + c.
                                int secondIndex = state.secondRow * width + state.secondColumn;
                                result[state.index] = table[firstIndex];
                                result[state.index + 1] = table[secondIndex];
                            } else if (state.firstRow == state.secondRow) {
                                // When both characters share a row, each column moves one step
                                // left with wrap-around.
                                sequence = (sequenceNext + 7) % 128;
                                // Adding width - 1 instead of subtracting 1 keeps the value
                                // non-negative before the modulo. With width 5, column 0 becomes
                                // (0 + 4) % 5 = 4 and column 3 becomes 2.
                                state.firstColumn = (state.firstColumn + width - 1) % width;
                                state.secondColumn = (state.secondColumn + width - 1) % width;
                                int firstIndex = state.firstRow * width + state.firstColumn;
                                int secondIndex = state.secondRow * width + state.secondColumn;
                                result[state.index] = table[firstIndex];
                                result[state.index + 1] = table[secondIndex];
                            } else {
                                int firstIndex = state.firstRow * width + state.secondColumn;
                                int secondIndex = state.secondRow * width + state.firstColumn;
                                result[state.index] = table[firstIndex];
                                result[state.index + 1] = table[secondIndex];
                            }
                        }
                        // Pairs are consumed two at a time, so the loop relies on pairEnd being
                        // even.
                        state.index += 2;
                    }
                }
                // Every output character, including an odd trailing one, is XORed with the same
                // constant after grid decoding.
                for (int i = 0; i < length; i++) {
                    result[i] ^= 0x359a;
                }
                outResult[0] = new String(result);
                return;
            }
            // Method.invoke wraps exceptions raised by the target, so the underlying cause is
            // rethrown when there is one. Otherwise the failure itself is rethrown.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable t) {
            // Rethrows the original Throwable without declaring it, so checked exceptions escape
            // this method unchanged.
            throw sneakyThrow(t);
        }
    }

    /**
     * Locks on the class object so that concurrent increments of the shared static counter are not
     * lost.
     */
    static void incrementCounter() {
        synchronized (DatabaseDebug.class) {
            ++counter;
        }
    }

    /**
     * Assigns both lookup fields that decodeString reads. It must have run before the first
     * decode.
     */
    static void initLookup() {
        lookupChars = new char[]{};
        lookupChar = '\ude55';
    }

    /**
     * Builds the reflected method name byte by byte. It starts at 109 + base and adds the next
     * source byte before each following byte.
     */
    private static String buildName(byte offset, byte base, short lengthFactor) {
        int value = 109 + base;
        byte[] source = nameBytes;
        int position = 4 - 2 * offset;
        // With lengthFactor 0, the output holds one byte, so the loop writes once and exits
        // without reading source. For example, base 1 gives the single value 110.
        byte[] out = new byte[1 - 3 * lengthFactor];
        if (source == null) {
            ++position;
            value += (int) out.length;
        }
        int written = 0;
        while (true) {
            out[written] = (byte) value;
            if (++written == out.length) break;
            value += source[position];
            ++position;
        }
        // The hibyte constructor maps each byte to a character with high byte 0, so the value is
        // taken as an unsigned 0 to 255 character.
        return new String(out, 0);
    }

    /**
     * The unchecked cast to a type variable is erased, so any Throwable is thrown as-is. The
     * RuntimeException return type lets callers write throw sneakyThrow(t) to satisfy flow
     * analysis.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Plain mutable holder with public int fields, passed to getPagerStats.
     */
    public static class PagerStats {
        public int largestMemAlloc;
        public int memoryUsed;
        public int pageCacheOverflo;
    }

}
