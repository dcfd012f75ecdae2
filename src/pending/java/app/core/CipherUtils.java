/*
 * Binds Java values to SQLCipher statement parameters by their runtime type, reads a single long
 * from a query, and copies cursor rows into a CursorWindow. The static initializer runs
 * initConstants, then decryptString, whose result becomes the column-name array that
 * simpleQueryForLong passes along with its SQL. decryptString looks up helper methods through
 * reflection, caches them in ReflectCache.methodCache, decodes characters in pairs, and finally
 * XORs each one. Most methods also step the shared static counters, and the parity of each new
 * value picks between two branch variants.
 */
package app.core;

import android.database.Cursor;
import android.database.CursorWindow;
import android.graphics.Color;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteProgram;

public final class CipherUtils {
    private static final byte[] encodedBytes = "".getBytes();
    private static final int constantSeed = 73;
    /**
     * counterA/counterB and stateA/stateB are shared across every call: each update adds a
     * constant and takes the sum mod 128, so the stored values stay in 0..127, and the parity of
     * the sum picks a branch.
     */
    private static int counterA = 0;
    private static int counterB = 1;
    private static int stateA = 0;
    private static int stateB = 1;
    /**
     * keyChar and encodedChars start unset and are filled by initConstants; decryptString reads
     * both, so initConstants must run first.
     */
    private static char keyChar;
    private static char[] encodedChars;
    /**
     * Has a single slot, filled once by the static initializer and passed with the SQL in
     * simpleQueryForLong.
     */
    private static final String[] columnNames = new String[1];

    static {
        // Must come before decryptString, which reads keyChar and encodedChars.
        initConstants();

        CdmaCellLocation.convertQuartSecToDecDegrees(0);

        View.MeasureSpec.getSize(0);

        // comp becomes decryptString's length argument and therefore the length of the decoded
        // string.
        int comp = (KeyEvent.getMaxKeyCode() >> 16) + 8;

        char[] encodedValue = "".toCharArray();
        // keyValue is the amount decryptString subtracts from equal-pair and odd-tail characters.
        byte keyValue = (byte) ((byte) KeyEvent.getModifierMetaStateMask() + 87);
        Object[] raw = new Object[1];
        decryptString(comp, encodedValue, keyValue, raw);
        // decryptString returns its result through raw[0]; the interned string is stored as the
        // only column name.
        String decoded = ((String) raw[0]).intern();
        columnNames[0] = decoded;
        // stateA is still 0 at this point, because the field initializers run first and
        // decryptString touches only counterA/counterB; so v is 47, stateB becomes 47, and the odd
        // sum skips the branch below.
        int v = stateA + 47;
        stateB = v % 128;
        if (v % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Chooses the bind call from value's runtime type: null uses bindNull, Double or Float use
     * bindDouble, any other Number uses bindLong of longValue(), Boolean binds 1 or 0, byte[] uses
     * bindBlob, and anything else binds its toString().
     */
    public static void bindObject(SQLiteProgram statement, int index, Object value) {
        int v = 2 % 2;
        if (value == null) {
            statement.bindNull(index);
            int v2 = stateB + 83;
            stateA = v2 % 128;
            if (v2 % 2 != 0) {
                Object o = null;
                o.hashCode();
            }
            return;
        }

        // Double and Float are tested before the general Number case, so they reach bindDouble at
        // the end rather than being truncated by longValue().
        if (!(value instanceof Double)) {
            int v3 = stateA + 23;
            stateB = v3 % 128;
            int v4 = v3 % 2;
            if (!(value instanceof Float)) {
                int v5 = stateB + 45;
                stateA = v5 % 128;
                boolean v6;
                if (v5 % 2 != 0) {
                    v6 = value instanceof Number;
                    int v7 = 95 / 0;
                } else {
                    v6 = value instanceof Number;
                }

                // Integer, Long, Short, Byte and any other Number subclass are bound through
                // longValue(), which drops the fraction; a BigDecimal of 2.7 binds as 2.
                if (v6) {
                    int v8 = stateA + 77;
                    stateB = v8 % 128;
                    if (v8 % 2 == 0) {
                        statement.bindLong(index, ((Number) value).longValue());
                        ((Object) null).hashCode();
                        throw null;
                    }
                    statement.bindLong(index, ((Number) value).longValue());
                    return;
                }

                if (value instanceof Boolean) {
                    int v9 = stateA + 67;
                    stateB = v9 % 128;
                    if (v9 % 2 == 0) {
                        ((Boolean) value).booleanValue();
                        throw null;
                    }
                    boolean v10 = ((Boolean) value).booleanValue();

                    // Booleans are stored as the integers 1 and 0.
                    if (v10) {
                        statement.bindLong(index, 1L);
                    } else {
                        statement.bindLong(index, 0L);
                    }
                    return;
                }

                if (value instanceof byte[]) {
                    statement.bindBlob(index, (byte[]) value);
                    return;
                }

                // Fallback for String and every other type: the text from toString() is bound.
                statement.bindString(index, value.toString());
                return;
            }
        }

        // Only a Double or a Float reaches this line.
        statement.bindDouble(index, ((Number) value).doubleValue());
    }

    // Decodes an obfuscated string into result[0].
    private static void decryptString(int length, char[] encodedValue, byte keyValue, Object[] result) {
        int v = 2 % 2;
        // state carries pos and the pair characters, and is passed as arguments to the
        // reflectively invoked helpers; the rowOne/rowTwo/colOne/colTwo values read below come
        // from that shared object.
        CipherState2 state = new CipherState2();
        char[] chars = encodedChars;

        char[] output = null;
        // Maps each char of encodedChars through a reflectively resolved int-to-Character method,
        // which is looked up once and then cached under its key; with the empty array set by
        // initConstants the loop runs zero times and output has length 0.
        if (chars != null) {
            output = new char[chars.length];
            int v9 = counterB + 29;
            counterA = v9 % 128;
            int v10 = v9 % 2;
            for (int i = 0; i < chars.length; i++) {
                char converted;
                try {
                    Object[] args = {(int) chars[i]};
                    Object method = ReflectCache.methodCache.get(-1790289737);
                    if (method == null) {
                        int classId = 48 - (ViewConfiguration.getTouchSlop() >> 8);
                        char classKey = (char) (-1 - (byte) KeyEvent.getModifierMetaStateMask());
                        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                        Class<?> cls = (Class<?>) ReflectCache.resolveClass(classId, classKey,
                                4 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1));
                        Object[] name = new Object[1];
                        unpackString(0, (byte) 0, (byte) -1, name);
                        method = cls.getMethod((String) name[0], int.class);
                        ReflectCache.methodCache.put(-1790289737, method);
                    }
                    converted = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    // rethrowCause unwraps the reflection wrapper, so callers see the exception
                    // thrown inside the invoked method.
                    throw rethrowCause(t);
                }
                output[i] = converted;
            }
        }

        // keyChar goes through the same cached method to give oddValue, which then serves as the
        // row width in every row * oddValue + col index below.
        char decodeKey = keyChar;
        char oddValue;
        try {
            Object[] args = {(int) decodeKey};
            Object method = ReflectCache.methodCache.get(-1790289737);
            if (method == null) {
                int classId = 48 - Color.red(0);
                float complexValue = TypedValue.complexToFloat(0);
                Class<?> cls = (Class<?>) ReflectCache.resolveClass(classId,
                        (char) (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1),
                        TextUtils.getCapsMode("", 0, 0) + 4);
                Object[] name = new Object[1];
                unpackString(0, (byte) 0, (byte) -1, name);
                method = cls.getMethod((String) name[0], int.class);
                ReflectCache.methodCache.put(-1790289737, method);
            }
            oddValue = (Character) ((Method) method).invoke(null, args);
        } catch (Throwable t) {
            throw rethrowCause(t);
        }

        // processed holds length chars; when length is odd the last char is handled apart from the
        // pairs, so the pair loop covers only processLength.
        char[] processed = new char[length];
        int processLength = length;

        if (length % 2 != 0) {
            int v11 = counterB + 25;
            counterA = v11 % 128;
            if (v11 % 2 != 0) {
                processLength = length + 84;
                processed[processLength] = (char) (encodedValue[processLength] / keyValue);
            } else {
                // For length 5, processLength becomes 4, processed[4] is encodedValue[4] -
                // keyValue, and the pairs cover indices 0..3.
                processLength = length - 1;
                processed[processLength] = (char) (encodedValue[processLength] - keyValue);
            }
        }

        if ((processLength > 1)) {
            int v12 = counterA + 75;
            counterB = v12 % 128;
            int v13 = v12 % 2;

            // Walks the input two chars at a time, keeping the position in state.pos so that the
            // helpers invoked below can read it.
            for (state.pos = 0; state.pos < processLength; state.pos += 2) {
                int v14 = counterA + 73;
                counterB = v14 % 128;
                if (v14 % 2 != 0) {
                    state.charA = encodedValue[state.pos];
                    state.charB = encodedValue[(state.pos + 1)];
                } else {
                    state.charA = encodedValue[state.pos];
                    state.charB = encodedValue[state.pos];
                }

                // When both chars of a pair are equal, each is shifted down by keyValue and no
                // lookup in output is made.
                if (state.charA == state.charB) {
                    processed[state.pos] = (char) (state.charA - keyValue);
                    processed[(state.pos + 1)] = (char) (state.charB - keyValue);
                } else {
                    int firstIndex;
                    try {
                        // The helper gets state and oddValue; its returned index is compared with
                        // state.colOne to choose between the lookup cases below.
                        Object[] args = {state, state, (int) oddValue, state, state, (int) oddValue, state,
                                state, (int) oddValue, state, state, (int) oddValue, state};
                        Object method = ReflectCache.methodCache.get(1868284406);
                        if (method == null) {
                            Class<?> cls = (Class<?>) ReflectCache.resolveClass(
                                    206 - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                    (char) View.resolveSize(0, 0),
                                    (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 4);
                            byte nameLength = (byte) encodedBytes.length;
                            Object[] name = new Object[1];
                            unpackString(0, nameLength, (byte) (nameLength - 5), name);
                            method = cls.getMethod((String) name[0], Object.class, Object.class, int.class,
                                    Object.class, Object.class, int.class, Object.class, Object.class,
                                    int.class, Object.class, Object.class, int.class, Object.class);
                            ReflectCache.methodCache.put(1868284406, method);
                        }
                        firstIndex = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        throw rethrowCause(t);
                    }

                    if (firstIndex == state.colOne) {
                        int secondIndex;
                        try {
                            Object[] args = {state, state, (int) oddValue, (int) oddValue, state, state,
                                    (int) oddValue, (int) oddValue, state, (int) oddValue, state};
                            Object method = ReflectCache.methodCache.get(2042074509);
                            if (method == null) {
                                Class<?> cls = (Class<?>) ReflectCache.resolveClass(
                                        268 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                        (char) (56259 - (ViewConfiguration.getEdgeSlop() >> 16)),
                                        4 - TextUtils.getOffsetAfter("", 0));
                                Object[] name = new Object[1];
                                unpackString(0, (byte) 3, (byte) -1, name);
                                method = cls.getMethod((String) name[0], Object.class, Object.class, int.class,
                                        int.class, Object.class, Object.class, int.class, int.class,
                                        Object.class, int.class, Object.class);
                                ReflectCache.methodCache.put(2042074509, method);
                            }
                            secondIndex = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            throw rethrowCause(t);
                        }
                        // In this case the first char comes from output at the second helper's
                        // index, and the second char from cell (rowOne, colOne).
                        int row1Col1 = state.rowOne * oddValue + state.colOne;
                        processed[state.pos] = output[secondIndex];
                        processed[(state.pos + 1)] = output[row1Col1];
                    } else {
                        // When both chars share a row, each column steps back one with wraparound,
                        // (col + w - 1) % w: with w = 5, column 0 becomes 4 and column 3 becomes
                        // 2.
                        if (state.rowTwo == state.rowOne) {
                            state.colTwo = ((state.colTwo + oddValue - 1) % oddValue);
                            state.colOne = ((state.colOne + oddValue - 1) % oddValue);
                            int row2Col2 = state.rowTwo * oddValue + state.colTwo;
                            int row1Col1 = state.rowOne * oddValue + state.colOne;
                            processed[state.pos] = output[row2Col2];
                            processed[(state.pos + 1)] = output[row1Col1];
                        } else {
                            // When the rows differ, the columns are swapped: the first char is
                            // taken from (rowTwo, colOne) and the second from (rowOne, colTwo).
                            int row1Col2 = state.rowOne * oddValue + state.colTwo;
                            int row2Col1 = state.rowTwo * oddValue + state.colOne;
                            processed[state.pos] = output[row2Col1];
                            processed[(state.pos + 1)] = output[row1Col2];
                        }
                    }
                }
            }
        }

        // Every position up to length, including an odd tail, is XORed with the same fixed mask as
        // the final step.
        for (int i = 0; i < length; i++) {
            processed[i] ^= 0x359A;
        }

        result[0] = new String(processed);
    }

    /**
     * Runs sql with the single-entry column array and returns column 0 of the first row as a long;
     * the finally block closes the cursor even when getLong throws.
     */
    public static long simpleQueryForLong(SQLiteDatabase db, String sql) {
        int v = 2 % 2;
        int v9 = stateA + 103;
        stateB = v9 % 128;
        int v10 = v9 % 2;
        CipherCursor cursor = db.c(sql, columnNames);
        long result;
        try {
            cursor.moveToFirst();
            result = cursor.getLong(0);
        } finally {
            cursor.close();
        }
        int v11 = stateA + 19;
        stateB = v11 % 128;
        int v12 = v11 % 2;
        return result;
    }

    /**
     * Copies rows, starting at startPosition, into window until allocRow reports no room or the
     * cursor runs out, then puts the cursor back at its earlier position.
     */
    public static void fillWindow(CipherCursor cursor, int startPosition, CursorWindow window) {
        int v = 2 % 2;
        int v8 = stateB + 109;
        stateA = v8 % 128;
        if (v8 % 2 != 0) {
            Object o = null;
            o.hashCode();
        }

        // An out-of-range start, which covers every start on an empty cursor, leaves the window
        // untouched and moves nothing.
        if ((startPosition < 0) || (startPosition >= cursor.getCount())) {
            return;
        }

        int oldPos = cursor.getPosition();
        int numColumns = cursor.getColumnCount();
        // The window is cleared and given its start row and column count before any row is
        // allocated.
        window.clear();
        window.setStartPosition(startPosition);
        window.setNumColumns(numColumns);

        // startPosition doubles as the window row number for every put call and goes up by one per
        // copied row.
        if (cursor.moveToPosition(startPosition)) {
            do {
                // A false from allocRow means the window is full, so copying stops.
                if (!window.allocRow()) {
                    break;
                }

                for (int i = 0; i < numColumns; i++) {
                    int type = cursor.getType(i);
                    boolean success;

                    // Dispatches on column type: NULL, INTEGER via getLong, FLOAT via getDouble,
                    // BLOB via getBlob, and anything else as a string; a null blob or null string
                    // is stored as a null cell.
                    if (type == Cursor.FIELD_TYPE_NULL) {
                        success = window.putNull(startPosition, i);
                    } else {
                        int v19 = stateA + 115;
                        stateB = v19 % 128;
                        boolean notInteger = v19 % 2 == 0
                                ? type != Cursor.FIELD_TYPE_NULL
                                : type != Cursor.FIELD_TYPE_INTEGER;

                        if (!notInteger) {
                            success = window.putLong(cursor.getLong(i), startPosition, i);
                        } else if (type == Cursor.FIELD_TYPE_FLOAT) {
                            success = window.putDouble(cursor.getDouble(i), startPosition, i);
                        } else if (type == Cursor.FIELD_TYPE_BLOB) {
                            byte[] blob = cursor.getBlob(i);
                            if (blob != null) {
                                success = window.putBlob(blob, startPosition, i);
                                int v27 = stateA + 59;
                                stateB = v27 % 128;
                                if (v27 % 2 == 0) {
                                    int v29 = 2 / 4;
                                }
                            } else {
                                success = window.putNull(startPosition, i);
                            }
                        } else {
                            String value = cursor.getString(i);
                            if (value != null) {
                                int v30 = stateA + 53;
                                stateB = v30 % 128;
                                if (v30 % 2 == 0) {
                                    success = window.putString(value, startPosition, i);
                                    Object o2 = null;
                                    o2.hashCode();
                                } else {
                                    success = window.putString(value, startPosition, i);
                                }
                            } else {
                                success = window.putNull(startPosition, i);
                                int v32 = stateB + 79;
                                stateA = v32 % 128;
                                int v33 = v32 % 2;
                            }
                        }
                    }

                    // A failed put frees the partly written row; break leaves only the column
                    // loop, and the do-while still moves on to the next cursor row.
                    if (!success) {
                        window.freeLastRow();
                        break;
                    }
                }

                startPosition += 1;
            } while (cursor.moveToNext());
        }

        // Restoring oldPos leaves the caller's cursor position as it was before the copy.
        cursor.moveToPosition(oldPos);
    }

    /**
     * Sets the values that decryptString reads; the static initializer calls it before
     * decryptString.
     */
    static void initConstants() {
        keyChar = '\u3b58';
        encodedChars = new char[]{};
    }

    /**
     * Builds a byte array of 1 - 4 * reverseIndex bytes. The first byte is l * 2 + 112, and each
     * later byte adds the next byte of encodedBytes, read from startOffset + 5 onward. The bytes
     * become a String through the String(byte[], int) constructor with a high byte of 0. Every
     * call here passes a reverseIndex of 0, so the result has one byte, the loop returns on its
     * first pass, and encodedBytes is never read.
     */
    private static void unpackString(int reverseIndex, byte l, byte startOffset, Object[] output) {
        int length = reverseIndex * 4;
        int sum = l * 2 + 112;

        byte[] b = encodedBytes;
        int currentOffset = startOffset + 4;
        byte[] decodedValue = new byte[(1 - length)];

        int endIndex = 0 - length;

        int index;
        if (b == null) {
            sum += currentOffset;
            index = 0;
        } else {
            index = 0;
        }

        while (true) {
            decodedValue[index] = (byte) sum;
            if (index == endIndex) {
                output[0] = new String(decodedValue, 0);
                return;
            }
            currentOffset++;
            byte next = b[currentOffset];
            index++;
            sum = next + sum;
        }
    }

    // Rethrows the cause of a reflective failure, or the failure itself when it has none.
    private static RuntimeException rethrowCause(Throwable thrown) {
        // Unwrapping the cause hands the caller the exception that the invoked method threw, not
        // the reflection wrapper around it.
        Throwable cause = thrown.getCause();
        if (cause != null) {
            return rethrow(cause);
        }
        return rethrow(thrown);
    }

    /**
     * The unchecked cast to the inferred T lets any Throwable, checked ones included, be thrown
     * without a throws clause; it never returns, and its RuntimeException return type lets callers
     * write throw rethrowCause(t) so the compiler treats that path as ending.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
