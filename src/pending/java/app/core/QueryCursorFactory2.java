/*
 * Implements QueryCursorFactory on top of SQLCipher. It stores one database, SQL text and table
 * name and compiles a fresh SQLiteQuery on each cursor request. Each request either wraps the
 * query in a CursorImpl or, when a cursor factory is supplied, uses that factory's bNl result. The
 * query and the cursor are kept in fields as the most recent ones. If setup fails before that
 * handoff, the finally block closes the query. toString prefixes the SQL with a string produced by
 * decodeChars, which converts characters through reflected calls and then optionally rotates and
 * reverses them.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteQuery;

public final class QueryCursorFactory2
implements QueryCursorFactory {
    private static final byte[] nameBytes = new byte[]{};
    private static final int nameSeed = 163;
    private static int sequence = 0;
    private static int sequenceNext = 1;
    private static int sequenceAlt = 0;
    private static int sequenceAltNext = 1;
    /**
     * Set once in the static initializer and passed with every character to the reflected
     * converter in decodeChars.
     */
    private static int cipherKey;
    /**
     * Most recently created query, kept after it has been handed to the cursor.
     */
    private SQLiteQuery lastQuery;
    private SQLiteDatabase database;
    /**
     * Most recent cursor returned. clearCache sets it back to null.
     */
    private QueryResult cursor;
    private String sql;
    private String tableName;

    static {
        cipherKey = -1315236;
    }

    /**
     * Only stores references; no query is compiled until a cursor is requested.
     */
    public QueryCursorFactory2(SQLiteDatabase db, String sql, String tableName) {
        this.database = db;
        this.tableName = tableName;
        this.sql = sql;
    }

    /**
     * The arguments go both to the SQLiteQuery constructor and to the static SQLiteQuery.b call
     * before the cursor is chosen.
     */
    public final QueryResult rawQueryWithArgs(SQLiteDatabase.b cursorFactory, Object[] arguments) {
        SQLiteQuery sqLiteQuery = new SQLiteQuery(this.database, this.sql, arguments);
        try {
            SQLiteQuery.b(new Object[]{sqLiteQuery, arguments}, -129812738, 129812738, System.identityHashCode(sqLiteQuery));
            // A null factory means a CursorImpl is built around this factory, the table name and
            // the new query. Otherwise the factory's bNl result is used.
            if (cursorFactory == null) {
                this.cursor = new CursorImpl(this.database, this, this.tableName, sqLiteQuery);
            } else {
                this.cursor = cursorFactory.bNl();
                sequenceAlt = (sequenceAltNext + 1) % 128;
            }
            this.lastQuery = sqLiteQuery;
            // Clearing the local variable marks the query as handed over, so the finally block
            // does not close it on the success path.
            sqLiteQuery = null;
            return this.cursor;
        }
        finally {
            // Reached with a non-null query only if something above threw, which releases the
            // compiled query before the exception propagates.
            if (sqLiteQuery != null) {
                sqLiteQuery.close();
                sequenceAlt = (sequenceAltNext + 89) % 128;
                int n2 = (sequenceAltNext + 89) % 2;
            }
        }
    }

    /**
     * Same ownership pattern as rawQueryWithArgs, but the selection arguments are bound one by one
     * instead of through SQLiteQuery.b.
     */
    @Override
    public final QueryResult createCursor(SQLiteDatabase.b cursorFactory, String[] selectionArgs) {
        QueryResult result;
        SQLiteQuery sqLiteQuery = new SQLiteQuery(this.database, this.sql, selectionArgs);
        try {
            // A null selectionArgs array binds nothing, just like an empty one.
            int n = selectionArgs == null ? 0 : selectionArgs.length;
            for (int i = 0; i < n; ++i) {
                sequenceAlt = (sequenceAltNext + 17) % 128;
                int n2 = (sequenceAltNext + 17) % 2;
                // SQL parameter positions start at 1, so with two arguments element 0 is bound to
                // position 1 and element 1 to position 2.
                sqLiteQuery.h(i + 1, selectionArgs[i]);
                sequenceAltNext = (sequenceAlt + 71) % 128;
                int n3 = (sequenceAlt + 71) % 2;
            }
            // Once the cursor is assigned, the query belongs to it and is recorded as lastQuery.
            this.cursor = cursorFactory == null ? new CursorImpl(this.database, this, this.tableName, sqLiteQuery) : cursorFactory.bNl();
            this.lastQuery = sqLiteQuery;
            sqLiteQuery = null;
            result = this.cursor;
            sequenceAltNext = (sequenceAlt + 7) % 128;
            int n4 = (sequenceAlt + 7) % 2;
            return result;
        }
        finally {
            if (sqLiteQuery != null) {
                sqLiteQuery.close();
            }
        }
    }

    /**
     * Drops the reference to the last cursor without closing it or lastQuery.
     */
    @Override
    public final void clearCache() {
        int start = sequenceAltNext;
        int n = start + 29;
        sequenceAlt = n % 128;
        this.cursor = null;
        if (n % 2 != 0) {
            throw null;
        }
        start += 9;
        sequenceAlt = start % 128;
        if (start % 2 != 0) {
            throw null;
        }
    }

    /**
     * Decodes the characters, optionally rotating and reversing them, and stores the string in reflectionResult[0].
     */
    private static void decodeChars(char[] input, int length, boolean reverseResult, int shift, int keyOffset, Object[] reflectionResult) {
        // Each character is shifted by keyOffset and then replaced by a reflected call with
        // cipherKey. A second reflected call on state moves the loop forward. The result can then
        // be rotated and reversed.
        try {
            CharDecodeState state = new CharDecodeState();
            char[] result = new char[length];
            state.index = 0;
            Throwable failure;
            decode: {
                // the index is advanced by the reflected call
                while (state.index < length) {
                    sequenceNext = (sequence + 43) % 128;
                    state.value = input[state.index];
                    // keyOffset is added before the reflected conversion sees the character, and
                    // the int sum is narrowed to a char.
                    result[state.index] = (char) (keyOffset + state.value);
                    int position = state.index;
                    char plain = result[position];
                    int key = QueryCursorFactory2.cipherKey;
                    char converted;
                    try {
                        Object[] args = new Object[]{(int) plain, key};
                        Object method = ReflectiveBridge.classCache.get(-2072511395);
                        if (method == null) {
                            Class owner = (Class) ReflectiveBridge.invokeMixed(5 - (Process.myPid() >> 22),
                                    (char) (Long.signum(SystemClock.elapsedRealtimeNanos()) - 1),
                                    TextUtils.indexOf("", "") + 247);
                            method = owner.getMethod(buildName((byte) 0, (byte) 0, (byte) 0), int.class, int.class);
                            ReflectiveBridge.classCache.put(-2072511395, method);
                        }
                        // A static method taking two ints; its Character result replaces the
                        // shifted character at the same position.
                        converted = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        failure = t;
                        break decode;
                    }
                    result[position] = converted;
                    // This call receives only state, and the loop ends only through its effect on
                    // state.index.
                    try {
                        Object[] args = new Object[]{state, state};
                        Object method = ReflectiveBridge.classCache.get(818140888);
                        if (method == null) {
                            method = ((Class) ReflectiveBridge.invokeMixed(TextUtils.indexOf("", '0', 0, 0) + 6,
                                    (char) (ViewConfiguration.getJumpTapTimeout() >> 16),
                                    40 - Drawable.resolveOpacity(0, 0))).getMethod("", Object.class, Object.class);
                            ReflectiveBridge.classCache.put(818140888, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        failure = t;
                        break decode;
                    }
                    sequenceNext = (sequence + 35) % 128;
                }
                // Rotates the result left by shift positions. With length 5 and shift 2, the
                // characters at positions 0 to 4 end up in the order 2, 3, 4, 0, 1. A copy is
                // needed because source and destination overlap.
                if (shift > 0) {
                    state.shift = shift;
                    char[] copy = new char[length];
                    System.arraycopy(result, 0, copy, 0, length);
                    System.arraycopy(copy, 0, result, length - state.shift, state.shift);
                    System.arraycopy(copy, state.shift, result, 0, length - state.shift);
                }
                // Reverses after any rotation, filling from the end of result. As in the
                // conversion loop, the reflected call on state advances the index.
                if (reverseResult) {
                    char[] reversed = new char[length];
                    state.index = 0;
                    sequenceNext = (sequence + 59) % 128;
                    while (state.index < length) {
                        reversed[state.index] = result[length - state.index - 1];
                        try {
                            Object[] args = new Object[]{state, state};
                            Object method = ReflectiveBridge.classCache.get(818140888);
                            if (method == null) {
                                method = ((Class) ReflectiveBridge.invokeMixed(
                                        5 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                                        (char) TextUtils.getCapsMode("", 0, 0), View.getDefaultSize(0, 0) + 40))
                                        .getMethod("", Object.class, Object.class);
                                ReflectiveBridge.classCache.put(818140888, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decode;
                        }
                    }
                    result = reversed;
                }
                String string = new String(result);
                int n = sequenceNext + 87;
                sequence = n % 128;
                if (n % 2 != 0) {
                    int trap = 22 / 0;
                }
                reflectionResult[0] = string;
                return;
            }
            // Unwraps the cause that Method.invoke attaches to exceptions from the target method,
            // and falls back to the failure itself.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Builds a fixed prefix with decodeChars (reversed, with a rotation and an offset taken from
     * the expressions below) and appends this factory's SQL text.
     */
    @Override
    public final String toString() {
        int size = 0;
        char[] inChars = new char[]{};
        int val = 26 - (Process.getThreadPriority(size) + 20 >> 6);
        int key = (ViewConfiguration.getScrollBarSize() >> 8) + 11;
        int rKey = (byte)KeyEvent.getModifierMetaStateMask() + 139;
        Object[] currentResult = new Object[1];
        decodeChars(inChars, val, true, key, rKey, currentResult);
        String result = (String)currentResult[0];
        // Interning gives the canonical instance of the decoded prefix before it is concatenated.
        result = result.intern();
        String newResult = new StringBuilder(result).append(this.sql).toString();
        sequenceAlt = (sequenceAltNext + 19) % 128;
        int x2 = (sequenceAltNext + 19) % 2;
        return newResult;
    }

    /**
     * Assembles a reflected method name starting from 103 - 2 * value. Before each later byte it
     * subtracts the next source byte, reading from index currentStep after incrementing it.
     */
    private static String buildName(int step, int value, byte scale) {
        int currentStep = 3 - step * 3;
        byte[] source = nameBytes;
        int offset = 3 * scale;
        int multiplier = 103 - 2 * value;
        // With scale 0, the output holds one byte and last is 0, so the loop returns after the
        // first write and never reads source. For example, value 0 yields the single value 103.
        byte[] out = new byte[- 3 * scale + 1];
        int last = -offset;
        int written = 0;
        if (source == null) {
            multiplier = -currentStep + multiplier;
        }
        while (true) {
            ++currentStep;
            out[written] = (byte)multiplier;
            if (written++ == last) {
                return new String(out, 0);
            }
            multiplier -= source[currentStep];
        }
    }

    /**
     * Erased generic cast that throws any Throwable unchanged while looking unchecked to the
     * compiler.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
