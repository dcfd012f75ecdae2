/*
 * Helpers for SQLCipher that bind Java values to a compiled statement, read one long from a query,
 * and copy cursor rows into a CursorWindow. Class initialization first sets three mask fields,
 * then decodes one string into queryArgs, which queryLong passes with every query. That decoder is
 * a per-character loop driven by reflected methods cached in ReflectionCache.methods, with method
 * names produced by decodeText. The counter fields are shared by all static methods and change on
 * each call.
 */
package app.core;

import android.database.CursorWindow;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteProgram;

public final class SqlHelper {
    /**
     * Masks folded into every decoded char. They stay zero until initMasks runs, so it must
     * precede any decodeChars call; the static block guarantees this by calling it first.
     */
    private static long maskLong;
    private static char maskChar;
    private static int maskInt;

    private static final byte[] decodeBuffer = {};
    private static final int decodeSeed = 199;
    private static int counterA = 0;
    private static int counterB = 1;
    private static int counterC = 0;
    private static int counterD = 1;
    /**
     * Built once in the static block and shared by every queryLong call, so its element must not
     * be replaced.
     */
    private static final String[] queryArgs;

    static {
        initMasks();
        Color.alpha(0);
        ViewConfiguration.getPressedStateDuration();
        char[] data = {};
        // Jump tap timeouts are small millisecond values, so shifting right by 16 gives 0; for
        // example 500 >> 16 = 0.
        char key = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
        char[] table = {};
        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
        // Only the sign of the packed position is kept, giving -1, 0 or 1 as the table shift.
        int shift = packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1;
        char[] seed = {};
        String[] queryPlaceholders = new String[1];
        Object[] output = new Object[1];
        decodeChars(data, key, table, shift, seed, output);
        queryPlaceholders[0] = ((String) output[0]).intern();
        queryArgs = queryPlaceholders;
        int step = counterD + 47;
        counterC = step % 128;
        if (step % 2 != 0) {
            int crash = 10 / 0;
        }
    }

    /**
     * Decodes data into out[0], one char per position. seed and table are copied first, so the
     * caller's arrays stay untouched while mixed and lookup are rewritten each step. For each
     * index, two reflected calls on state pick firstSlot and secondSlot, and a third updates state
     * from a scaled mixed char and a lookup char. A fourth combines values into a new lookup
     * entry, and state.value becomes mixed[secondSlot]. The output char is that entry XORed with
     * the source char and the three masks.
     */
    private static void decodeChars(char[] data, char key, char[] table, int shift, char[] seed, Object[] out) {
        try {
            int unused = 2 % 2;
            CharDecodeState state = new CharDecodeState();
            int seedLength = seed.length;
            char[] mixed = new char[seedLength];
            int tableLength = table.length;
            char[] lookup = new char[tableLength];
            System.arraycopy(seed, 0, mixed, 0, seedLength);
            System.arraycopy(table, 0, lookup, 0, tableLength);
            // The key changes only the first mixed char and the shift only the third lookup entry;
            // mixed needs at least four entries because it is indexed by index % 4, and lookup
            // needs at least three.
            mixed[0] ^= key;
            lookup[2] += (char) shift;
            int length = data.length;
            char[] result = new char[length];
            state.index = 0;
            int step = counterB + 5;
            counterA = step % 128;
            int parity = step % 2;
            while (state.index < length) {
                int firstSlot;
                try {
                    Object[] args = {state};
                    Object method = ReflectionCache.methods.get(395024623);
                    if (method == null) {
                        int classId = 5 - KeyEvent.normalizeMetaState(0);
                        char classKey = (char) KeyEvent.getDeadChar(0, 0);
                        float minVolume = AudioTrack.getMinVolume();
                        Class target = (Class) ReflectionCache.loadClass(classId, classKey,
                                (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 127);
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        method = target.getMethod(decodeText(first, second, (byte) second), Object.class);
                        ReflectionCache.methods.put(395024623, method);
                    }
                    firstSlot = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int secondSlot;
                try {
                    Object[] args = {state};
                    Object method = ReflectionCache.methods.get(694309674);
                    if (method == null) {
                        Class target = (Class) ReflectionCache.loadClass(5 - TextUtils.getTrimmedLength(""),
                                (char) (20614 - TextUtils.indexOf("", "", 0)), TextUtils.indexOf("", "") + 87);
                        byte first = (byte) (decodeSeed & 0xa);
                        byte second = (byte) (first - 2);
                        method = target.getMethod(decodeText(first, second, (byte) second), Object.class);
                        ReflectionCache.methods.put(694309674, method);
                    }
                    secondSlot = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int scaledMixed = mixed[state.index % 4] * 32718;
                char tableChar = lookup[firstSlot];
                try {
                    Object[] args = new Object[3];
                    args[2] = (int) tableChar;
                    args[1] = scaledMixed;
                    args[0] = state;
                    Object method = ReflectionCache.methods.get(2110563963);
                    if (method == null) {
                        Class target = (Class) ReflectionCache.loadClass(4 - TextUtils.indexOf("", '0', 0),
                                (char) Gravity.getAbsoluteGravity(0, 0), Drawable.resolveOpacity(0, 0) + 142);
                        byte first = (byte) (decodeSeed & 0xb);
                        byte second = (byte) (first - 3);
                        method = target.getMethod(decodeText(first, second, (byte) second),
                                Object.class, int.class, int.class);
                        ReflectionCache.methods.put(2110563963, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int scaledSecond = mixed[secondSlot] * 32718;
                char tableChar2 = lookup[firstSlot];
                char mixedChar;
                try {
                    Object[] args = new Object[2];
                    args[1] = (int) tableChar2;
                    args[0] = scaledSecond;
                    Object method = ReflectionCache.methods.get(-480022325);
                    if (method == null) {
                        int classId = 5 - TextUtils.getTrimmedLength("");
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        method = ((Class) ReflectionCache.loadClass(classId,
                                (char) (5114 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)),
                                10 - TextUtils.indexOf("", "", 0))).getMethod("", int.class, int.class);
                        ReflectionCache.methods.put(-480022325, method);
                    }
                    mixedChar = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // Both tables change as decoding proceeds, so each output char depends on all
                // earlier positions and decoding must run in order from index 0.
                lookup[secondSlot] = mixedChar;
                mixed[secondSlot] = state.value;
                int pos = state.index;
                char source = data[state.index];
                // Each mask field is XORed with the same constant before use. The whole expression
                // is narrowed to char, so only the low 16 bits of maskLong and maskInt matter.
                result[pos] = (char) (int) (mixed[secondSlot] ^ source ^ (maskLong ^ 0x79b633f09c11ebe2L)
                        ^ (int) (maskInt ^ 0x79b633f09c11ebe2L) ^ (char) (int) (maskChar ^ 0x79b633f09c11ebe2L));
                // The index advances here, once per output char.
                state.index++;
                int step2 = counterA + 59;
                counterB = step2 % 128;
                int parity2 = step2 % 2;
            }
            out[0] = new String(result);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Binds arg at the 1-based parameter index by runtime type. null binds NULL, Double and Float
     * bind as doubles, and other Numbers bind as longs. Boolean binds as 1 or 0, byte[] as a blob,
     * and anything else as its toString text. The floating checks must come before the Number
     * check, since longValue would truncate a Float 2.5 to 2.
     */
    public static void bindArgument(SQLiteProgram program, int index, Object arg) {
        int unused = 2 % 2;
        if (arg == null) {
            int step = counterD + 57;
            counterC = step % 128;
            int parity = step % 2;
            program.bindNull(index);
            return;
        }
        if (!(arg instanceof Double)) {
            int current = counterD;
            int step = current + 61;
            counterC = step % 128;
            if (step % 2 != 0) {
                boolean isFloat = arg instanceof Float;
                ((Object) null).hashCode();
                throw null;
            }
            if (!(arg instanceof Float)) {
                if (arg instanceof Number) {
                    program.bindLong(index, ((Number) arg).longValue());
                    return;
                }
                if (arg instanceof Boolean) {
                    // SQLite has no boolean type, so true binds 1L and false 0L.
                    if ((Boolean) arg) {
                        program.bindLong(index, 1L);
                        return;
                    }
                    program.bindLong(index, 0L);
                    return;
                }
                if (arg instanceof byte[]) {
                    current += 103;
                    counterC = current % 128;
                    byte[] bytes = (byte[]) arg;
                    if (current % 2 != 0) {
                        program.bindBlob(index, bytes);
                        int crash = 40 / 0;
                    } else {
                        program.bindBlob(index, bytes);
                    }
                    return;
                }
                // Strings and every other object fall through to toString, so enums or custom
                // types bind as their text form.
                String str = arg.toString();
                program.bindString(index, str);
                return;
            }
        }
        // Reached only for Double or Float; doubleValue widens a Float exactly.
        program.bindDouble(index, ((Number) arg).doubleValue());
    }

    /**
     * Runs query with the shared queryArgs and returns a long from the first row. The cursor is
     * closed in finally even when reading fails, and any error escapes unwrapped through rethrow.
     */
    public static long queryLong(SQLiteDatabase database, String query) {
        try {
            int unused = 2 % 2;
            int step = counterD + 99;
            counterC = step % 128;
            RowCursor cursor;
            long result;
            if (step % 2 != 0) {
                cursor = (RowCursor) SQLiteDatabase.b(new Object[]{database, query, queryArgs}, -91028272, 91028273,
                        System.identityHashCode(database));
                try {
                    cursor.moveToFirst();
                    result = cursor.getLong(1);
                } finally {
                    cursor.close();
                }
            } else {
                cursor = (RowCursor) SQLiteDatabase.b(new Object[]{database, query, queryArgs}, -91028272, 91028273,
                        System.identityHashCode(database));
                try {
                    cursor.moveToFirst();
                    // Reads column 0 of the first row.
                    result = cursor.getLong(0);
                } finally {
                    cursor.close();
                }
            }
            return result;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Copies rows from cursor into window, starting at startPos. The window is reset to that start
     * and to the cursor's column count. Nothing happens when startPos is outside 0..count-1. Rows
     * are added until allocRow fails or the cursor runs out, and the cursor's original position is
     * restored afterwards.
     */
    public static void fillWindow(RowCursor cursor, int startPos, CursorWindow window) {
        int unused = 2 % 2;
        if (startPos >= 0 && startPos < cursor.getCount()) {
            int step = counterD + 121;
            counterC = step % 128;
            int savedPosition;
            filling: {
                int columnCount;
                if (step % 2 != 0) {
                    savedPosition = cursor.getPosition();
                    columnCount = cursor.getColumnCount();
                    window.clear();
                    window.setStartPosition(startPos);
                    window.setNumColumns(columnCount);
                    boolean moved = cursor.moveToPosition(startPos);
                    int crash = 80 / 0;
                    if (!moved) {
                        break filling;
                    }
                } else {
                    savedPosition = cursor.getPosition();
                    columnCount = cursor.getColumnCount();
                    // Clearing before setting the start position and column count discards rows
                    // from any earlier fill.
                    window.clear();
                    window.setStartPosition(startPos);
                    window.setNumColumns(columnCount);
                    if (!cursor.moveToPosition(startPos)) {
                        break filling;
                    }
                }
                // allocRow returns false once the window is full, which ends the fill without
                // error.
                while (window.allocRow()) {
                    int rowStep = counterC + 23;
                    counterD = rowStep % 128;
                    int rowParity = rowStep % 2;
                    int columnIdx = 0;
                    while (columnIdx < columnCount) {
                        // Type codes follow Cursor.FIELD_TYPE_*: 0 null, 1 integer, 2 float, 4
                        // blob; 3 (string) and any other code are read as text.
                        int column = cursor.getType(columnIdx);
                        boolean stored;
                        if (column == 0) {
                            // startPos is the absolute cursor row and grows with each row;
                            // CursorWindow subtracts its own start position, so the first row
                            // written lands at window row 0.
                            stored = window.putNull(startPos, columnIdx);
                        } else if (column == 1) {
                            stored = window.putLong(cursor.getLong(columnIdx), startPos, columnIdx);
                        } else if (column == 2) {
                            stored = window.putDouble(cursor.getDouble(columnIdx), startPos, columnIdx);
                        } else if (column == 4) {
                            byte[] blob = cursor.getBlob(columnIdx);
                            // A null blob or string is stored as NULL, so the cell is not left
                            // unset.
                            stored = blob != null ? window.putBlob(blob, startPos, columnIdx)
                                    : window.putNull(startPos, columnIdx);
                        } else {
                            String text = cursor.getString(columnIdx);
                            if (text != null) {
                                stored = window.putString(text, startPos, columnIdx);
                                int textStep = counterD + 73;
                                counterC = textStep % 128;
                                int textParity = textStep % 2;
                            } else {
                                stored = window.putNull(startPos, columnIdx);
                            }
                        }

                        if (!stored) {
                            // A put returns false when the window has no room; the half-filled row
                            // is removed so it does not stay in the window.
                            window.freeLastRow();
                            break;
                        }
                        columnIdx++;
                        int columnStep = counterC + 75;
                        counterD = columnStep % 128;
                        int columnParity = columnStep % 2;
                    }
                    startPos++;
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
            // Restores the position saved before moving, also when moveToPosition failed.
            cursor.moveToPosition(savedPosition);
        }
    }

    /**
     * Sets the three masks that decodeChars folds into every char; the static block calls this
     * before its decode.
     */
    static void initMasks() {
        maskLong = 8770254432854207458L;
        maskInt = 673539244;
        maskChar = '\uebe2';
    }

    // Builds a method name from the encoded byte table.
    private static String decodeText(int v0, byte v1, int v2) {
        // The result has v1 * 3 + 1 bytes. The first is v0 + 97, and each later byte subtracts the
        // next table byte, read from index v2 * 3 + 4 onward. With v1 = 0 the table is never read.
        int value = v0 + 97;
        byte[] localBuf = decodeBuffer;
        int last = v1 * 3;
        int pos = v2 * 3 + 4;
        byte[] result = new byte[last + 1];
        int outIdx = -1;
        if (localBuf == null) {
            // Without a table the first byte becomes last minus the starting value.
            value = -value + last;
            pos++;
            outIdx = -1;
        }
        while (true) {
            outIdx++;
            result[outIdx] = (byte) value;
            if (outIdx == last) {
                // The hibyte 0 constructor maps each byte to one char in 0..255.
                return new String(result, 0);
            }
            value = -localBuf[pos] + value;
            pos++;
        }
    }

    /**
     * Throws t without wrapping through an unchecked cast to T, so decode and query failures keep
     * their original type.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
