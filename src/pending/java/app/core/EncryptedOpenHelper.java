/*
 * Opens an SQLCipher database under the context's database directory, caches one open instance per
 * helper and runs subclass callbacks to create, upgrade or downgrade its schema to the helper's
 * version. Callers reach openDatabase either directly with a byte key or through openNamed, which
 * sends a string password through dispatch, openFromArguments and openDatabaseWithPassword. Every
 * method that reads or replaces the cached database holds the helper's monitor. An opening flag
 * rejects close and nested opens made from inside the callbacks. Error messages are built at run
 * time by decodeString, which reads a character table through reflectively found methods cached in
 * ReflectionCache.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioTrack;
import android.telephony.cdma.CdmaCellLocation;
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
import net.sqlcipher.database.SQLiteException;

/**
 * Opens, creates and versions an encrypted database.
 */

public abstract class EncryptedOpenHelper {

    /**
     * Character table read by decodeString; it is filled by initStringTables from the static
     * initializer, so it is set before any constructor can build an error message.
     */
    private static char[] stringData;
    /**
     * Value passed to every per-character mixing call in decodeString, together with the position
     * and the caller's key.
     */
    private static long stringKey;
    /**
     * Byte table whose entries decodeName adds up one after another to produce method names.
     */
    private static final byte[] nameData = {};

    /**
     * Cached instance handed back by openDatabase while it still passes the checks there; it is
     * replaced only after a new open has fully succeeded.
     */
    private SQLiteDatabase database = null;
    private final Context context;
    private final String name;
    private final SQLiteDatabase.e factory;
    private final int version;
    /**
     * True only while openDatabase is running the open and the version callbacks, so that
     * re-entrant calls from those callbacks can be refused.
     */
    private boolean opening = false;
    private final CipherMarker errorHandler;
    private final ConnectionHook connectionHook;

    /**
     * Write-ahead state last applied to an open database.
     */
    private boolean writeAheadEnabled;
    /**
     * Write-ahead state requested while no usable database was open; openDatabase applies it after
     * the next successful open.
     */
    private boolean pendingWriteAhead;

    static {
        // Must run before any decodeString call, because decodeString indexes stringData and reads
        // stringKey.
        initStringTables();
    }

    /**
     * Called inside a transaction when the stored version is 0; the helper then writes its own
     * version and commits.
     */
    public abstract void onCreate(SQLiteDatabase cipherDatabase);


    /**
     * Called inside a transaction when the stored version is lower than the helper's. For example,
     * stored 3 with helper version 5 gives onUpgrade(db, 3, 5) and then setVersion(5).
     */
    public abstract void onUpgrade(SQLiteDatabase cipherDatabase, int oldVersion, int newVersion);


    /**
     * Runs after any version change has been committed and before the database is cached, so an
     * exception here discards the new connection.
     */
    public void onOpen(SQLiteDatabase cipherDatabase) {
    }


    public final String getName() {
        return name;
    }

    public EncryptedOpenHelper(Context context, String name) {
        // Uses version 14, no factory, no error handler and a new DatabaseFileCleaner as the
        // connection hook.
        this(context, name, null, 14, null, new DatabaseFileCleaner() );
    }

    public EncryptedOpenHelper(Context context, String name,
                               SQLiteDatabase.e factory, int version,
                               CipherMarker errorHandler) {
        this(context, name, factory, version, errorHandler, new DatabaseFileCleaner() );
    }

    /**
     * The hook is supplied only by the public constructors, and each of them passes a new
     * DatabaseFileCleaner.
     */
    private EncryptedOpenHelper(Context context, String name,
                        SQLiteDatabase.e factory, int version,
                        CipherMarker errorHandler, ConnectionHook hook) {
        // Versions below 1 are refused because the stored version 0 is what selects onCreate; a
        // helper version of 0 would never trigger creation.
        if (version < 1) {
            StringBuilder message = new StringBuilder();
            Object[] out = new Object[1];
            decodeString((char) (-1 - MotionEvent.axisFromString("")), Color.alpha(0) + 47,
                    26 - View.MeasureSpec.getSize(0), out);
            // The message is the decoded text followed by the rejected version number.
            message.append(((String) out[0]).intern()).append(version);
            throw new IllegalArgumentException(message.toString());
        }

        this.context = context;
        this.name = name;
        this.factory = factory;
        this.version = version;
        this.errorHandler = errorHandler;
        this.connectionHook = hook;
    }

    /** Entry point that unpacks {helper, password} and opens the database. */
    public static Object dispatch(Object[] args, int id, int idComplement, int seed) {
        // The three int arguments do not affect the result; only args reaches openFromArguments.
        return openFromArguments(args);
    }

    private static Object openFromArguments(Object[] args) {
        // Expects args[0] to be the helper and args[1] a String or null; any other layout fails
        // with ClassCastException or ArrayIndexOutOfBoundsException.
        EncryptedOpenHelper helper = (EncryptedOpenHelper) args[0];
        String password = (String) args[1];
        SQLiteDatabase opened;
        // Locks the helper so the password conversion and the open run under the same monitor that
        // openDatabase and close use.
        synchronized (helper) {
            opened = helper.openDatabaseWithPassword(password == null ? null : password.toCharArray());
        }
        return opened;
    }

    public final void setWriteAheadLoggingEnabled(boolean enabled) {
        synchronized (this) {
            // A request that matches the current state changes nothing.
            if (writeAheadEnabled != enabled) {
                // Applies the change right away only when the cached database passes the same two
                // checks openDatabase uses for reuse; otherwise it records the request for the
                // next open.
                if (database != null && (Boolean) SQLiteDatabase.a(new Object[]{database}, -358628973, 358628984, System.identityHashCode(database)) && !database.Lt()) {
                    if (enabled) {
                        ((Boolean) SQLiteDatabase.a(new Object[]{database}, 673099756, -673099753, System.identityHashCode(database))).booleanValue();
                    } else {
                        SQLiteDatabase.a(new Object[]{database}, 1845254997, -1845254992, System.identityHashCode(database));
                    }
                    // Records the requested state in both branches, whatever the call's return
                    // value was.
                    writeAheadEnabled = enabled;
                } else {
                    // Deferred requests are applied by openDatabase only when true, so a pending
                    // false leaves a newly opened database as it was.
                    pendingWriteAhead = enabled;
                }
            }
        }
    }

    public final SQLiteDatabase openNamed(String str) {
        // Goes through dispatch so the string password is turned into a byte key before
        // openDatabase runs.
        return (SQLiteDatabase) dispatch(new Object[]{this, str}, 1281818931, -1281818931, System.identityHashCode(this));
    }

    private SQLiteDatabase openDatabaseWithPassword(char[] password) {
        synchronized (this) {
            byte[] key = null;
            // A null password reaches openDatabase as a null key, and no conversion call is made.
            if (password != null) {
                key = (byte[]) SQLiteDatabase.a(new Object[]{password}, -2116325479, 2116325483, (int) System.currentTimeMillis());
            }
            return openDatabase(key);
        }
    }

    public final SQLiteDatabase openDatabase(byte[] password) {
        synchronized (this) {
            // Returns the cached database when the call on it returns true and Lt() returns false;
            // any other state falls through to a fresh open.
            if (database != null && (Boolean) SQLiteDatabase.a(new Object[]{database}, -358628973, 358628984, System.identityHashCode(database)) && !database.Lt()) {
                return database;
            } else if (opening) {
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                Object[] out = new Object[1];
                decodeString((char) View.getDefaultSize(0, 0), View.resolveSizeAndState(0, 0, 0) + 101,
                        39 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1), out);
                throw new IllegalStateException(((String) out[0]).intern());
            } else {
                // A cached database that failed the reuse checks gets a further call before the
                // new open starts.
                if (database != null) {
                    SQLiteDatabase.a(new Object[]{database}, -1871643726, 1871643734, System.identityHashCode(database));
                }

                SQLiteDatabase opened = null;
                // Stays true until onOpen returns, so the finally block can tell whether any step
                // threw.
                boolean failed = true;

                try {
                    opening = true;
                    // With no name, the database comes from a separate call with an empty string
                    // instead of a file path, so no directory is created.
                    if (this.name == null) {
                        opened = (SQLiteDatabase) SQLiteDatabase.a(new Object[]{""}, 1294239738, -1294239737, (int) System.currentTimeMillis());
                    } else {
                        String path = this.context.getDatabasePath(this.name).getPath();
                        File file = new File(path);
                        // Creates the parent directories only for a file that does not exist yet,
                        // so the open call gets a path whose directory is present.
                        if (!file.exists()) {
                            file.getParentFile().mkdirs();
                        }

                        opened = SQLiteDatabase.d(path, password, this.factory, this.errorHandler, this.connectionHook);
                    }

                    if (pendingWriteAhead) {
                        // Stores the call's result, so writeAheadEnabled reflects whether the
                        // change took effect on the new connection.
                        writeAheadEnabled = (Boolean) SQLiteDatabase.a(new Object[]{opened}, 673099756, -673099753, System.identityHashCode(opened));
                    }

                    int currentVersion = opened.getVersion();
                    // Matching versions skip the transaction entirely and go straight to onOpen.
                    if (currentVersion != this.version) {
                        opened.beginTransaction();

                        try {
                            if (currentVersion == 0) {
                                this.onCreate(opened);
                            } else if (currentVersion > this.version) {
                                this.onDowngrade(opened, currentVersion, this.version);
                            } else {
                                this.onUpgrade(opened, currentVersion, this.version);
                            }

                            // The new version is written inside the same transaction as the schema
                            // change, so the two are committed or rolled back together.
                            opened.setVersion(this.version);
                            opened.setTransactionSuccessful();
                        } finally {
                            opened.endTransaction();
                        }
                    }

                    this.onOpen(opened);
                    failed = false;
                } finally {
                    // On failure the old cached reference is kept, the flag is cleared so later
                    // opens are not refused, and the half-opened connection is closed.
                    if (failed) {
                        this.opening = false;
                        if (this.database != null) {
                            this.database.Ly();
                        }

                        if (opened != null) {
                            opened.close();
                        }
                    }
                }

                this.opening = false;
                // The old instance is closed only after the new one is ready. Exceptions from
                // close are ignored so the swap below still happens.
                if (this.database != null) {
                    try {
                        this.database.close();
                    } catch (Exception ignored) {
                    }

                    this.database.Ly();
                }

                this.database = opened;
                return opened;
            }
        }
    }

    public final void close() {
        synchronized (this) {
            // Refused while an open is in progress, for example when close is called from onCreate
            // or onUpgrade.
            if (opening) {
                Object[] out = new Object[1];
                decodeString((char) (android.os.Process.myTid() >> 22), 73 - (KeyEvent.getMaxKeyCode() >> 16),
                        (ViewConfiguration.getFadingEdgeLength() >> 16) + 28, out);
                throw new IllegalStateException(((String) out[0]).intern());
            } else {
                // Clears the cached reference only when the call on it returns true; otherwise the
                // reference is kept.
                if ((database != null) && (Boolean) SQLiteDatabase.a(new Object[]{database}, -358628973, 358628984, System.identityHashCode(database))) {
                    database.close();
                    database = null;
                }
            }
        }
    }

    /**
     * Default refusal of downgrades. The message is decoded text, the old version, a decoded
     * separator and the new version; for example, stored 6 with helper version 4 gives those parts
     * around 6 and 4.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        StringBuilder message = new StringBuilder();
        Object[] prefix = new Object[1];
        decodeString((char) View.resolveSize(0, 0), 139 - ExpandableListView.getPackedPositionType(0L),
                37 - android.os.Process.getGidForName(""), prefix);
        message.append(((String) prefix[0]).intern()).append(oldVersion);
        char separatorKey = (char) (ExpandableListView.getPackedPositionType(0L) + 33941);
        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        Object[] separator = new Object[1];
        decodeString(separatorKey, (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 177,
                (ViewConfiguration.getJumpTapTimeout() >> 16) + 4, separator);
        message.append(((String) separator[0]).intern()).append(newVersion);
        throw new SQLiteException(message.toString());
    }

    static void initStringTables() {
        // Runs from the static initializer; the stored key is later passed to every mixing call in
        // decodeString.
        stringData = new char[]{};
        stringKey = -1110646656034330930L;
    }

    /** Decodes {@code length} characters of the string table starting at {@code offset} into {@code out[0]}. */
    private static void decodeString(char key, int offset, int length, Object[] out) {
        // Builds the string in two passes: first it computes one long value per position, then it
        // narrows each value to a char.
        try {
            IndexHolder counter = new IndexHolder();
            long[] values = new long[length];
            // The counter is an object so the reflective call that moves it forward can change it;
            // nothing else in either loop changes counter.index.
            counter.index = 0;
            while (counter.index < length) {
                int position = counter.index;
                // Reads the table at offset plus position, so the callers' offset and length
                // choose the slice that holds the wanted text.
                char encoded = stringData[offset + counter.index];
                long expanded;
                try {
                    Object[] args = {(int) encoded};
                    // Each reflective method is looked up once under a fixed key in
                    // ReflectionCache.methods and reused by later calls.
                    Object method = ReflectionCache.methods.get(-1232934175);
                    if (method == null) {
                        float minVolume = AudioTrack.getMinVolume();
                        Class<?> type = (Class<?>) ReflectionCache.loadClass((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 122,
                                (char) (ViewConfiguration.getTouchSlop() >> 8),
                                6 - (android.os.Process.myTid() >> 22));
                        Object[] nameOut = new Object[1];
                        decodeName(0, (byte) 2, 0, nameOut);
                        method = type.getMethod((String) nameOut[0], int.class);
                        ReflectionCache.methods.put(-1232934175, method);
                    }
                    expanded = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    // Unwraps InvocationTargetException so the exception thrown by the called
                    // method reaches the outer handler instead of the wrapper.
                    Throwable cause = thrown.getCause();
                    throw cause != null ? cause : thrown;
                }

                long index = counter.index;
                long mixed;
                try {
                    // The mixing call gets the expanded character, its position, stringKey and the
                    // caller's key, in that order.
                    Object[] args = new Object[4];
                    args[3] = (int) key;
                    args[2] = stringKey;
                    args[1] = index;
                    args[0] = expanded;
                    Object method = ReflectionCache.methods.get(264741268);
                    if (method == null) {
                        float complexToFloat = TypedValue.complexToFloat(0);
                        Class<?> type = (Class<?>) ReflectionCache.loadClass((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 338,
                                (char) (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                (ViewConfiguration.getTapTimeout() >> 16) + 4);
                        Object[] nameOut = new Object[1];
                        decodeName(0, (byte) 1, 0, nameOut);
                        method = type.getMethod((String) nameOut[0], long.class, long.class, long.class, int.class);
                        ReflectionCache.methods.put(264741268, method);
                    }
                    mixed = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    throw cause != null ? cause : thrown;
                }
                // Stored under the position read before the counter can move, so each value lands
                // in its own slot.
                values[position] = mixed;

                try {
                    Object[] args = {counter, counter};
                    Object method = ReflectionCache.methods.get(1238112170);
                    if (method == null) {
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        Class<?> type = (Class<?>) ReflectionCache.loadClass(-16777100 - Color.rgb(0, 0, 0),
                                (char) View.MeasureSpec.getSize(0),
                                7 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
                        Object[] nameOut = new Object[1];
                        decodeName(0, (byte) 0, 0, nameOut);
                        method = type.getMethod((String) nameOut[0], Object.class, Object.class);
                        ReflectionCache.methods.put(1238112170, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    throw cause != null ? cause : thrown;
                }
            }

            char[] chars = new char[length];
            counter.index = 0;
            while (counter.index < length) {
                // Keeps only the low 16 bits of each mixed value as the character.
                chars[counter.index] = (char) (int) values[counter.index];
                try {
                    Object[] args = {counter, counter};
                    // Uses the same cached advance method as the first pass; if it is still
                    // missing, the lookup is repeated and cached under the same key.
                    Object method = ReflectionCache.methods.get(1238112170);
                    if (method == null) {
                        Class<?> type = (Class<?>) ReflectionCache.loadClass(116 - (KeyEvent.getMaxKeyCode() >> 16),
                                (char) ExpandableListView.getPackedPositionGroup(0L),
                                TextUtils.indexOf("", "", 0) + 6);
                        Object[] nameOut = new Object[1];
                        decodeName(0, (byte) 0, 0, nameOut);
                        method = type.getMethod((String) nameOut[0], Object.class, Object.class);
                        ReflectionCache.methods.put(1238112170, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    throw cause != null ? cause : thrown;
                }
            }
            out[0] = new String(chars);
        } catch (Throwable thrown) {
            // Any failure, checked or not, is thrown unchanged without being declared.
            throw rethrow(thrown);
        }
    }

    /** Decodes a reflective method name from the name table into {@code out[0]}. */
    private static void decodeName(int start, byte base, int count, Object[] out) {
        // The table is read from position 4 onward when start is 0, because position is
        // incremented before each read.
        int position = 3 - start * 2;
        int last = count * 4;
        // The first output byte is 69 minus base, and each later byte adds the next table entry to
        // the previous one. With count 0, last is 0, so a single byte is stored and the method
        // returns without reading the table.
        int value = 69 - base;
        byte[] data = nameData;
        byte[] decoded = new byte[last + 1];
        int index = 0;
        if (data == null) {
            value += last;
        }
        while (true) {
            decoded[index] = (byte) value;
            if (index == last) {
                // Uses the String constructor that takes a high byte, so each char is that byte,
                // zero-extended, combined with a high byte of 0.
                out[0] = new String(decoded, 0);
                return;
            }
            position++;
            index++;
            value += data[position];
        }
    }

    /** Throws any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception pass without a throws clause. Callers write
        // throw rethrow(x) so the compiler treats the call site as ending, although this method
        // never returns.
        throw (T) thrown;
    }
}
