/*
 * Builds SQLCipher queries from a stored database, SQL text and table name, and returns cursors
 * over them. createCursor binds the arguments to a fresh SQLiteQuery, then either wraps it in a
 * SqliteCursor that points back to this factory or takes a cursor from the supplied factory, and
 * keeps both cursor and query as instance state. release drops the cursor reference. toString puts
 * a prefix before the SQL; decryptChars builds that prefix, resolving its helper methods by
 * reflection through ReflectionCache and getting their names from unpackString.
 */
package app.core;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteQuery;

public final class CipherQuery implements QueryFactory {
    // Source bytes for the reflectively looked-up method names
    private static final byte[] nameBytes = {};
    private static final int nameBase;
    /**
     * These three keys are set in the static block and are XORed with fixed masks in decryptChars;
     * together they form part of every output character's mask.
     */
    private static long keyLong;
    private static int keyInt;
    private static char keyChar;

    /**
     * The constructor sets the database, table name and SQL once and never reassigns them.
     */
    private SQLiteDatabase database;
    private String tableName;
    private String sql;

    /**
     * This is the cursor from the most recent createCursor call; release sets it back to null.
     */
    private Cursor2 cursor;

    /**
     * This query is handed over by createCursor on success, and nothing here closes it after that.
     */
    private SQLiteQuery statement;

    static {
        nameBase = 105;
        counterA = 0;
        counterB = 1;
        stateA = 0;
        stateB = 1;
        keyLong = 32161732505087675L;
        keyInt = -514609477;
        keyChar = '\u6767';
    }

    /**
     * The references are stored as they are, with no null checks, so a null database or SQL only
     * causes trouble later, when createCursor builds its query.
     */
    public CipherQuery(SQLiteDatabase database, String sql, String tableName) {
        this.database = database;
        this.tableName = tableName;
        this.sql = sql;
    }

    @Override
    public final Cursor2 createCursor(SQLiteDatabase.e factory, String[] args) {
        SQLiteQuery query = new SQLiteQuery(this.database, this.sql, args);

        try {
            // A null args array counts as zero bindings; otherwise each argument goes to query.c
            // with a 1-based position, so args {"a","b"} gives the calls (1,"a") and (2,"b").
            int count = args == null ? 0 : args.length;

            for(int index = 0; index < count; ++index) {
                int next = stateA + 75;
                stateB = next % 128;
                query.c(index + 1, args[index]);
            }

            if (factory == null) {

                // Passing this lets the cursor refer back to the factory that built its query.
                this.cursor = new SqliteCursor(this.database, this, this.tableName, query);
            }else {

                // With a supplied factory the cursor comes from factory.LC(), and the bound query
                // is not given to it.
                this.cursor = factory.LC();
                int next = stateA + 11;
                stateB = next % 128;
            }

            // Storing the query and clearing the local hands ownership to this object, so the
            // finally block closes the query only when an earlier step threw; for example, a
            // failure while binding the second argument closes the half-bound query and the
            // exception then propagates.
            this.statement = query;
            query = null;
        } finally {
            if (query != null) {
                query.close();
            }

        }

        return this.cursor;
    }
    private static int stateA, stateB, counterA, counterB;
    @Override
    public final void release() {
        int previous = stateB;
        int next = previous + 101;
        stateA = next % 128;
        int parity = next % 2;
        this.cursor = null;
        if (parity != 0) {
            int fault = 3 / 0;
        }
        previous += 17;
        stateA = previous % 128;
        if (previous % 2 != 0) {
            throw null;
        }
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        char[] seed = {};
        long uptimeNanos = SystemClock.elapsedRealtimeNanos();
        // The offset is 1 minus the sign of the elapsed nanoseconds: 0 when the clock is positive
        // and 1 when it reads zero.
        int offset = 1 - (uptimeNanos < 0L ? -1 : uptimeNanos == 0L ? 0 : 1);
        // getMode(0) yields 0, so the mask is the character with code 40569.
        char mask = (char) (View.MeasureSpec.getMode(0) + 40569);
        char[] input = {};
        char[] table = {};
        Object[] out = new Object[1];
        decryptChars(seed, offset, mask, input, table, out);
        // The result of decryptChars is interned and the stored SQL is appended right after it.
        String text = builder.append(((String) out[0]).intern()).append(this.sql).toString();
        int next = stateB + 111;
        stateA = next % 128;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return text;
    }

    // Decodes an obfuscated string into out[0], using reflectively resolved helpers
    private static void decryptChars(char[] seed, int offset, char mask, char[] input, char[] table, Object[] out) {
        try {
            DecodeState2 data = new DecodeState2();
            int seedLength = seed.length;
            char[] keys = new char[seedLength];
            int tableLength = table.length;
            char[] mixed = new char[tableLength];
            System.arraycopy(seed, 0, keys, 0, seedLength);
            System.arraycopy(table, 0, mixed, 0, tableLength);
            keys[0] ^= mask;
            mixed[2] += (char) offset;
            int inputLength = input.length;
            char[] result = new char[inputLength];
            data.index = 0;
            while (data.index < inputLength) {
                int next = counterA + 57;
                counterB = next % 128;
                int firstIndex;
                try {
                    Object[] args0 = {data};
                    // Each helper method is looked up once and then cached in
                    // ReflectionCache.cache under a fixed integer key, so later iterations skip
                    // loadClass and unpackString.
                    Object m0 = ReflectionCache.cache.get(255926590);
                    if (m0 == null) {
                        Class c0 = (Class) ReflectionCache.loadClass((ViewConfiguration.getLongPressTimeout() >> 16) + 236,
                                (char) View.getDefaultSize(0, 0), 4 - (ViewConfiguration.getLongPressTimeout() >> 16));
                        byte zero = (byte) 0;
                        byte minusOne = (byte) (zero - 1);
                        Object[] name = new Object[1];
                        unpackString(zero, minusOne, (byte) (minusOne + 1), name);
                        m0 = c0.getMethod((String) name[0], Object.class);
                        ReflectionCache.cache.put(255926590, m0);
                    }
                    firstIndex = (Integer) ((Method) m0).invoke(null, args0);
                }catch (Throwable t) {
                    Throwable err = t.getCause();
                    if (err != null) {
                        throw err;
                    }
                    throw t;
                }
                int secondIndex;
                try {
                    Object[] args1 = {data};
                    Object m1 = ReflectionCache.cache.get(735038438);
                    if (m1 == null) {
                        Class c1 = (Class) ReflectionCache.loadClass((android.os.Process.myTid() >> 22) + 66,
                                (char) (ExpandableListView.getPackedPositionChild(0L) + 18416),
                                4 - (ViewConfiguration.getJumpTapTimeout() >> 16));
                        byte zero = (byte) 0;
                        byte minusOne = (byte) (zero - 1);
                        Object[] name = new Object[1];
                        unpackString(zero, minusOne, (byte) (minusOne + 3), name);
                        m1 = c1.getMethod((String) name[0], Object.class);
                        ReflectionCache.cache.put(735038438, m1);
                    }
                    secondIndex = (Integer) ((Method) m1).invoke(null, args1);
                }catch (Throwable t) {
                    Throwable err = t.getCause();
                    if (err != null) {
                        throw err;
                    }
                    throw t;
                }
                // index % 4 selects one of the first four keys (index 5 uses keys[1]), so the seed
                // needs at least four characters once the input is four or more characters long.
                int product = keys[data.index % 4] * 32718;
                char tableChar = mixed[firstIndex];
                try {
                    Object[] args2 = new Object[3];
                    args2[2] = (int) tableChar;
                    args2[1] = product;
                    args2[0] = data;
                    Object m2 = ReflectionCache.cache.get(-1692846077);
                    if (m2 == null) {
                        long now = SystemClock.elapsedRealtime();
                        Class c2 = (Class) ReflectionCache.loadClass((now < 0L ? -1 : now == 0L ? 0 : 1) + 61,
                                (char) (ViewConfiguration.getTapTimeout() >> 16), TextUtils.getOffsetAfter("", 0) + 4);
                        byte zero = (byte) 0;
                        byte minusOne = (byte) (zero - 1);
                        Object[] name = new Object[1];
                        unpackString(zero, minusOne, (byte) (minusOne + 4), name);
                        m2 = c2.getMethod((String) name[0], Object.class, int.class, int.class);
                        ReflectionCache.cache.put(-1692846077, m2);
                    }
                    ((Method) m2).invoke(null, args2);
                }catch (Throwable t) {
                    Throwable err = t.getCause();
                    if (err != null) {
                        throw err;
                    }
                    throw t;
                }
                int secondProduct = keys[secondIndex] * 32718;
                char secondTableChar = mixed[firstIndex];
                char mixedValue;
                try {
                    Object[] args3 = new Object[2];
                    args3[1] = (int) secondTableChar;
                    args3[0] = secondProduct;
                    Object m3 = ReflectionCache.cache.get(-2120956253);
                    if (m3 == null) {
                        Class c3 = (Class) ReflectionCache.loadClass((ViewConfiguration.getPressedStateDuration() >> 16) + 214,
                                (char) (-16776075 - Color.rgb(0, 0, 0)), View.MeasureSpec.getSize(0) + 4);
                        byte zero = (byte) 0;
                        byte minusOne = (byte) (zero - 1);
                        Object[] name = new Object[1];
                        unpackString(zero, minusOne, (byte) -minusOne, name);
                        m3 = c3.getMethod((String) name[0], int.class, int.class);
                        ReflectionCache.cache.put(-2120956253, m3);
                    }
                    mixedValue = (Character) ((Method) m3).invoke(null, args3);
                }catch (Throwable t) {
                    Throwable err = t.getCause();
                    if (err != null) {
                        throw err;
                    }
                    throw t;
                }
                // The returned character replaces the table slot and the key slot at secondIndex
                // is overwritten with data.value, so each step changes the state that the next
                // character reads.
                mixed[secondIndex] = mixedValue;
                keys[secondIndex] = data.value;
                int position = data.index;
                char inputChar = input[data.index];
                // The output character is the updated key XOR the input character XOR the three
                // masked static keys, and the result is narrowed to a char.
                result[position] = (char) (int) (keys[secondIndex] ^ inputChar ^ (keyLong ^ 0x7242ece153aebbL)
                        ^ (int) (keyInt ^ 0x7242ece153aebbL) ^ (char) (int) (keyChar ^ 0x7242ece153aebbL));
                data.index++;
                int after = counterB + 33;
                counterA = after % 128;
            }
            String text = new String(result);
            int next = counterA + 81;
            counterB = next % 128;
            out[0] = text;
        } catch (Throwable thrown) {
            // rethrow never returns normally; the throw only marks this path as ending, and any
            // checked throwable from the loop leaves undeclared.
            throw rethrow(thrown);
        }
    }

    // Rebuilds a name from nameBytes into out[0]
    private static void unpackString(byte lengthSeed, short start, byte base, Object[] out) {
        int position = start + 4;
        int value = base + 113;
        int length = 1 - lengthSeed * 3;
        byte[] source = nameBytes;
        byte[] bytes = new byte[length];
        int written;
        if (source == null) {
            written = 0;
            value = -position + length;
        } else {
            written = 0;
        }
        while (true) {
            position++;
            int nextWritten = written + 1;
            bytes[written] = (byte) value;
            if (nextWritten == length) {
                // This constructor uses 0 as the high byte, so each character's code is the byte's
                // unsigned value.
                out[0] = new String(bytes, 0);
                return;
            }
            byte delta = source[position];
            written = nextWritten;
            value = -delta + value;
        }
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
