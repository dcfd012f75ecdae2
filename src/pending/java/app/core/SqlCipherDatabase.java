/*
 * Opens a SQLCipher-encrypted database through an EncryptedOpenHelper built from a DatabaseConfig,
 * using a passphrase held as a byte array. The constructor loads the native libraries and creates
 * the helper; openEncrypted opens the database with the passphrase and can wipe it afterwards,
 * while getPath, setWriteAheadEnabled and close delegate to the same helper. Open failures are
 * rethrown, except that an all-zero passphrase turns the failure into an IllegalStateException
 * with a message built by decodeChars. decodeChars and decodeName assemble strings at run time
 * through methods found by reflection and cached in ReflectionCache.
 */
package app.core;

import android.graphics.Color;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public final class SqlCipherDatabase implements DatabaseSource {
    private static final int KEY_SEED = 196;
    private static final byte[] EMPTY = new byte[0];
    private static int counterA = 0;
    private static int counterB = 1;
    private static int stateHigh = 0;
    private static int stateLow = 1;
    private static int xorKey = 1374975112;
    /**
     * When true, openEncrypted overwrites the passphrase with zeros after a successful open.
     */
    private final boolean clearPassphrase;
    /**
     * Stored by reference to the caller's array, so zeroing it here also clears the caller's
     * bytes.
     */
    private byte[] passphrase;
    private EncryptedOpenHelper helper;

    /**
     * Native libraries are loaded before the helper is created; the helper takes name, version and
     * callbacks from config and only receives the passphrase at open time.
     */
    SqlCipherDatabase(DatabaseConfig config, byte[] passphrase, CipherMarker cipherMarker, boolean clearPassphrase) {
        SQLiteDatabase.loadLibs(config.context);
        this.passphrase = passphrase;
        this.clearPassphrase = clearPassphrase;
        this.helper = new OpenHelper(this, config.context, config.name, config.callback.version, cipherMarker, config);
    }

    @Override
    public final String getPath() {
        int i = 2 % 2;
        int i1 = stateLow + 103;
        stateHigh = i1 % 128;
        // The path reported is the helper's database name.
        String name = this.helper.getName();
        if (i1 % 2 != 0) {
            int i3 = 61 / 0;
        }
        return name;
    }

    @Override
    public final void setWriteAheadEnabled(boolean x) {
        int i = 2 % 2;
        int i1 = stateLow + 57;
        stateHigh = i1 % 128;
        if (i1 % 2 != 0) {
            this.helper.setWriteAheadLoggingEnabled(x);
            ((Object) null).hashCode();
            throw null;
        }
        // The setting is passed straight to the helper.
        this.helper.setWriteAheadLoggingEnabled(x);
        int i2 = stateLow + 11;
        stateHigh = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        }
    }

    @Override
    public final EncryptedDatabase openEncrypted() {
        boolean b;
        int i = 2 % 2;
        try {
            // A failure here skips the wipe below, so the passphrase bytes stay intact after a
            // failed open.
            SQLiteDatabase openDatabase = this.helper.openDatabase(this.passphrase);
            if (this.clearPassphrase) {
                int i1 = stateLow + 61;
                stateHigh = i1 % 128;
                if (i1 % 2 != 0) {
                    throw null;
                }
                // Wiping is done in place, one byte at a time; a null passphrase is left alone.
                if (this.passphrase != null) {
                    int i2 = 0;
                    while (true) {
                        if (!(i2 < this.passphrase.length)) {
                            break;
                        }
                        this.passphrase[i2] = 0;
                        i2++;
                    }
                }
            }
            return openDatabase;
        } catch (SQLiteException e) {
            if (this.passphrase != null) {
                int length = this.passphrase.length;
                boolean allZero = true;
                // allZero stays true only while every byte seen is zero and stays false once a
                // nonzero byte appears; a zero-length array leaves it true.
                for (int i3 = 0; i3 < length; i3++) {
                    byte value = this.passphrase[i3];
                    if (allZero) {
                        stateHigh = (stateLow + 63) % 128;
                        if (value == 0) {
                            b = true;
                            stateLow = (stateHigh + 107) % 128;
                            stateHigh = (stateLow + 117) % 128;
                            allZero = b;
                            continue;
                        }
                    }
                    b = false;
                    allZero = b;
                }
                // A passphrase of only zero bytes means it was already cleared.
                if (allZero) {
                    long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                    int offset = (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 256;
                    int shift = Process.getGidForName("") + 182;
                    int size = 474 - TextUtils.lastIndexOf("", '0');
                    // The original SQLiteException is kept as the cause; the message is built by
                    // decodeChars and interned.
                    throw new IllegalStateException(decodeChars(offset, shift, size, new char[]{}, false).intern(), e);
                }
            }
            // A null passphrase, or one with any nonzero byte, rethrows the original exception.
            throw e;
        }
    }

    // Decodes an obfuscated string; each character is transformed through reflectively resolved methods.
    private static String decodeChars(int i, int key_seed, int eventCode, char[] chars, boolean reverse) {
        // Each position up to eventCode gets i added to the source char, is transformed together
        // with xorKey by a cached reflective method, and then charState goes to a second cached
        // method; nothing else in the loop changes charState.index, so the loop ends only through
        // that call.
        try {
            int i2 = 2 % 2;
            CharState charState = new CharState();
            char[] decoded = new char[eventCode];
            charState.index = 0;
            while (true) {
                if (charState.index >= eventCode) {
                    break;
                }
                charState.value = chars[charState.index];
                decoded[charState.index] = (char) (i + charState.value);
                int position = charState.index;
                char current = decoded[position];
                int key = xorKey;
                char charValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = key;
                    args[0] = (int) current;
                    // Methods are cached under fixed keys in ReflectionCache.cache, so class
                    // loading and name building run only on first use.
                    Object method = ReflectionCache.cache.get(1642392406);
                    if (method == null) {
                        int classId = 121 - TextUtils.lastIndexOf("", '0', 0, 0);
                        char classKey = (char) (Process.getThreadPriority(0) + 20 >> 6);
                        float complexToFloat = TypedValue.complexToFloat(0);
                        Class type = (Class) ReflectionCache.loadClass(classId, classKey, 6 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
                        Object[] name = new Object[1];
                        decodeName((byte) -1, (byte) 0, 0, name);
                        method = type.getMethod((String) name[0], int.class, int.class);
                        ReflectionCache.cache.put(1642392406, method);
                    }
                    charValue = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable th) {
                    // Reflective calls wrap failures; the underlying cause is rethrown when
                    // present so callers see the real exception.
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    } else {
                        throw th;
                    }
                }
                decoded[position] = charValue;
                try {
                    Object[] args = {charState, charState};
                    Object method = ReflectionCache.cache.get(1390064316);
                    if (method == null) {
                        int classId = View.resolveSize(0, 0) + 222;
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        Class type = (Class) ReflectionCache.loadClass(classId, (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 8413), Color.argb(0, 0, 0, 0) + 6);
                        Object[] name = new Object[1];
                        decodeName((byte) -1, (byte) 0, 1, name);
                        method = type.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.cache.put(1390064316, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable th) {
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    } else {
                        throw th;
                    }
                }
            }
            // A positive key_seed rotates the result left by that many places: with eventCode 5
            // and shift 2, a b c d e becomes c d e a b. A shift above eventCode makes arraycopy
            // throw IndexOutOfBoundsException.
            if (key_seed > 0) {
                counterB = (counterA + 39) % 128;
                charState.shift = key_seed;
                char[] copy = new char[eventCode];
                System.arraycopy(decoded, 0, copy, 0, eventCode);
                System.arraycopy(copy, 0, decoded, eventCode - charState.shift, charState.shift);
                System.arraycopy(copy, charState.shift, decoded, 0, eventCode - charState.shift);
            }
            // Reversal runs after rotation, with reversed[k] = decoded[eventCode - 1 - k], so a b
            // c becomes c b a; this loop also relies on the reflective call to advance
            // charState.index.
            if (reverse) {
                char[] reversed = new char[eventCode];
                charState.index = 0;
                while (true) {
                    if (!(charState.index < eventCode)) {
                        break;
                    }
                    reversed[charState.index] = decoded[(eventCode - charState.index) - 1];
                    try {
                        Object[] args = {charState, charState};
                        Object method = ReflectionCache.cache.get(1390064316);
                        if (method == null) {
                            Class type = (Class) ReflectionCache.loadClass(TextUtils.getOffsetBefore("", 0) + 222, (char) (8414 - (ViewConfiguration.getTouchSlop() >> 8)), 6 - (ViewConfiguration.getEdgeSlop() >> 16));
                            Object[] name = new Object[1];
                            decodeName((byte) -1, (byte) 0, 1, name);
                            method = type.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.cache.put(1390064316, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable th) {
                        Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        } else {
                            throw th;
                        }
                    }
                }
                counterB = (counterA + 79) % 128;
                decoded = reversed;
            }
            String str = new String(decoded);
            counterB = (counterA + 11) % 128;
            return str;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public final void close() {
        int i = 2 % 2;
        int i1 = stateLow + 1;
        stateHigh = i1 % 128;
        // Closing is passed straight to the helper.
        this.helper.close();
        int i3 = stateHigh + 81;
        stateLow = i3 % 128;
        if (i3 % 2 == 0) {
            throw null;
        }
    }

    // Builds a method name from the byte table and stores it in result[0].
    private static void decodeName(byte b, byte b2, int i, Object[] result) {
        // Every call here passes b2 as 0, giving a one-byte output and last of 0, so the loop
        // stores value once and returns on its first pass without reading the table.
        int size = b2 * 4;
        int source = b + 4;
        int value = i * 4 + 117;
        byte[] table = EMPTY;
        byte[] output = new byte[1 - size];
        int last = 0 - size;
        int position;
        if (table == null) {
            position = 0;
            value = -source + last;
        } else {
            position = 0;
        }
        while (true) {
            output[position] = (byte) value;
            source++;
            int next = position + 1;
            if (position == last) {
                // The high-byte constructor turns each byte into a char whose high byte is zero.
                result[0] = new String(output, 0);
                return;
            }
            byte current = table[source];
            position = next;
            value = -current + value;
        }
    }

    /**
     * The erased generic cast lets a checked throwable escape without a throws clause; the
     * RuntimeException return type only lets callers write throw sneakyThrow(...), since the
     * method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
