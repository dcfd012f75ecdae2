/*
 * Runs a compiled SQL query under the database lock and copies its result rows into a CursorWindow
 * through a native fill, and reads column count and names through native calls that each hold a
 * program reference for their duration. Each bind call first records the argument's text in
 * bindStrings at index-1, then forwards to the base program only while it is open. raiseBindError
 * can then replay the bindings, from bindArgs or from the recorded strings, and report them in an
 * exception message. The message pieces and the toString prefix are built at run time by
 * unscramble, which reads the keyTable and keyMarker set by the static initializer.
 */
package net.sqlcipher.database;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

import net.sqlcipher.CursorWindow;

import runtime.CipherState;
import runtime.MethodCache;

/**
 * A SQLite program that represents a query that reads the resulting rows into a
 * CursorWindow.
 */
public class SQLiteQuery extends SQLiteProgram
{

    /**
     * Text form of each bound parameter, slot i holding parameter i+1; its length bounds the
     * usable bind indexes, and raiseBindError replays and reports from it.
     */
    private String[] bindStrings;
    /**
     * Arguments from the Object[] constructor; when non-null, raiseBindError rebinds these instead
     * of the recorded strings.
     */
    private Object[] bindArgs;
    private int pendingCount = 0;
    private static final int stringSeed = 143;
    private static final byte[] stringData = {};

    private static char[] keyTable;

    private static char keyMarker;

    /**
     * Create a persistent query object.
     *
     * @param db The database that this query object is associated with
     * @param query The SQL string for this query.
     */
    public SQLiteQuery(SQLiteDatabase db, String query, String[] bindStrings) {super(db, query);
this.pendingCount = 0;
// The caller's array becomes the bind record itself; with null, raiseBindError returns without
// binding anything.
this.bindStrings = bindStrings;
}
    /**
     * Create a persistent query object.
     *
     * @param db The database that this query object is associated with
     * @param query The SQL string for this query.
     */
    public SQLiteQuery(SQLiteDatabase db, String query, Object[] bindArgs) {

super(db, query);

this.pendingCount = 0;
this.bindArgs = bindArgs;
// Sized to match bindArgs, e.g. three arguments give three empty slots that the typed bind methods
// fill later; a null bindArgs gives a zero-length record.
this.bindStrings = new String[bindArgs != null ? bindArgs.length : 0];

    }    /**
     * Reads rows into a window.
     *
     * @param window The window to fill into
     *
     * @return Number of rows reported by the native fill, or 0 if the
     * program was in an illegal state.
     */
    public final int fillWindow(CursorWindow window, int maxRead, int lastPos) {

        // Acquired in order database lock, program reference, window reference, and released in
        // reverse by the nested finally blocks, so the lock is dropped last.
        mDatabase.lock();
        try {
            acquireProgramReference();
            try {
                window.acquireReference();
                // Passes the window's start and required positions with an offset of 0; the row
                // count comes straight from the native fill.
                int numRows = native_fill_window(window, window.getStartPosition(), window.getRequiredPos(),
                        0, maxRead, lastPos);
                return numRows;
            } catch (IllegalStateException e) {
                // simply ignore it
                return 0;
            } catch (SQLiteDatabaseCorruptException e) {
                // Corruption is reported to the database before the exception propagates, whereas
                // an IllegalStateException above yields 0 rows.
                mDatabase.onCorruption();
                throw e;
            } finally {
                window.releaseReference();
            }
        } finally {
            releaseProgramReference();
            mDatabase.unlock();
        }

    }

    public final int getColumnCount() {

	// The reference keeps the compiled program alive during the native call and is released in
	// finally even if the call throws.
	acquireProgramReference();
	try {
		return native_column_count();
	} finally {
		releaseProgramReference();
	}

    }    private final native int native_column_count();

    public final String getColumnName(int columnIndex) {

	acquireProgramReference();
	try {
		return native_column_name(columnIndex);
	} finally {
		releaseProgramReference();
	}

    }    private final native String native_column_name(int columnIndex);

    @Override
    public String toString() {

	// Offset and length are derived from platform calls with fixed arguments and passed to
	// unscramble; the decoded prefix is then followed by mSql.
	long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
	byte offset = (byte) (124 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1));
	char[] encoded = {};
	int length = 13 - TextUtils.getOffsetBefore("", 0);
	Object[] out = new Object[1];
	unscramble(offset, encoded, length, out);
	String decStr = ((String) out[0]).intern();
	return new StringBuilder(decStr).append(mSql).toString();

    }    private final native int native_fill_window(CursorWindow window,
            int startPos, int requiredPos, int offsetParam, int maxRead, int lastPos);

    /**
     * Binds the stored arguments again; if binding fails, throws an
     * IllegalStateException describing the SQL and the bound strings.
     */
    public final void raiseBindError() {

	// Nothing was recorded, so there is nothing to replay or report.
	if (this.bindStrings == null) {
		return;
	}
        int count = this.bindStrings.length;
	SQLiteMisuseException rootEx;
	try {
        // With the Object[] constructor, the original arguments are rebound through bindArgs,
        // which also rewrites bindStrings as it goes.
        if (this.bindArgs != null) {
			this.bindArgs(this.bindArgs);
			return;
        }
        for (int idx = 0; idx < count; ) {
            // Pre-increment turns the 0-based counter into the 1-based bind index, e.g. idx 0
            // binds index 1 with bindStrings[0]; calling super skips recording the value again.
            super.bindString(++ idx, this.bindStrings[idx-1]);
        }
        // A successful replay returns quietly; only a SQLiteMisuseException falls through to build
        // the message.
        return;
	} catch(SQLiteMisuseException ex) {
		rootEx = ex;
	}
	// The message is assembled as prefix, mSql, then a separator and value for each recorded
	// string, then a suffix, each piece produced by unscramble.
	byte prefixOffset = (byte) (AndroidCharacter.getMirror('0') + 33);
	char[] prefixChars = {};
	int prefixLength = 4 - TextUtils.lastIndexOf("", '0');
	Object[] prefixOut = new Object[1];
	unscramble(prefixOffset, prefixChars, prefixLength, prefixOut);
	String prefix = ((String) prefixOut[0]).intern();
	StringBuilder message = new StringBuilder(new StringBuilder(prefix).append(mSql).toString());
	for (int idx = 0; idx < count; idx++) {
		byte separatorOffset = (byte) ((ViewConfiguration.getScrollDefaultDelay() >> 16) + 83);
		char[] separatorChars = {'\u360d'};
		long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
		int separatorLength = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 1;
		Object[] separatorOut = new Object[1];
		unscramble(separatorOffset, separatorChars, separatorLength, separatorOut);
		message.append(((String) separatorOut[0]).intern());
		message.append(this.bindStrings[idx]);
	}
	byte suffixOffset = (byte) (TextUtils.indexOf("", "") + 83);
	char[] suffixChars = {'\u360d'};
	int suffixLength = 1 - Color.alpha(0);
	Object[] suffixOut = new Object[1];
	unscramble(suffixOffset, suffixChars, suffixLength, suffixOut);
	String text = message.append(((String) suffixOut[0]).intern()).toString();
        // The misuse exception is kept as the cause.
        throw new IllegalStateException(text, rootEx);

    }
    /**
     * Takes the query and 1-based index packed by bindNull, clears that recorded slot, and binds
     * SQL NULL only while the program is open; returns null.
     */
    private static Object clearBindingAt(Object[] args_)    {

        SQLiteQuery thisProgram = (SQLiteQuery) args_[0];
        int index = ((Number) args_[1]).intValue();

        thisProgram.bindStrings[index-1] = null;
	if (!thisProgram.mClosed) {
		thisProgram.superBindNull(index);
	}

return null;    }
    @Override
    public final void bindLong(int index, long value) {

        // Recorded even when closed so raiseBindError can still report it; e.g. bindLong(2, 7)
        // stores "7" in slot 1.
        this.bindStrings[index-1] = Long.toString(value);

        if (this.mClosed) {
        	return;
        }
	super.bindLong(index, value);

    }    @Override
    public final void bindDouble(int index, double value) {

	// Stored as Double.toString text, e.g. 1.5 becomes "1.5".
	this.bindStrings[index-1] = Double.toString(value);
        if (this.mClosed) {
        	return;
        }
        super.bindDouble(index, value);

    }
    @Override
    public final void bindString(int index, String value) {
        // Same record-then-forward order as bindLong and bindDouble.
        this.bindStrings[index-1] = value;
        if (!this.mClosed) {
            super.bindString(index, value);
        }
    }    @Override    public final void bindNull(int index) {
        // Packs this query and the index into an array and routes it through dispatch, which reads
        // only that array.
        dispatch(new java.lang.Object[] {
            this,
            Integer.valueOf(index)
        },755792196,-755792196,index);
    }    public static Object dispatch(java.lang.Object[] args_, int secParam, int midParam, int headerParam)    {
        return clearBindingAt(args_);
    }
public final void bindArgs(Object[] args) {
// A null or empty array binds nothing.
if (args != null) {
     if (args.length > 0) {

for (int i = 0; i < args.length; i++) {
            Object obj = args[i];
            if (obj == null) {
            	// Parameter indexes are 1-based, so element i binds index i+1.
            	bindNull(i + 1);
            } else if (obj instanceof Boolean) {
		// Booleans bind as integers, true as 1 and false as 0.
		long value = ((Boolean) obj) ? 1L : 0L;
		bindLong(i+1, value);
	    } else if (obj instanceof Double) {
                bindDouble(i + 1, ((Double) obj).doubleValue());
            } else if (obj instanceof Float) {
		// Float is widened to double before binding.
		bindDouble(i + 1, (Float) obj);
            } else if (obj instanceof Long) {
                bindLong(i + 1, ((Long) obj).longValue());
            } else if (obj instanceof Integer) {
		// Integer is widened to long before binding.
		bindLong(i + 1, (Integer) obj);
            } else if (obj instanceof byte[]) {
		// bindBlob is not overridden here, so a blob leaves its bindStrings slot unchanged.
		bindBlob(i + 1, (byte[]) obj);
            } else {
                // Any other type binds as its toString text.
                bindString(i + 1, obj.toString());
            }
        }
        }
    }

}

	static {
		// Runs once at class load, so unscramble sees keyTable and keyMarker set before any call.
		initKeyTable();
	}
	static void initKeyTable()	{
		keyTable = new char[]{};
		keyMarker = '\u9713';
	}

	// Builds a method name from the byte table.
	private static String decryptString(byte key, int lvSize, short lvType)
	{
		// Builds a byte string whose first byte is magicVal and each later byte adds the next
		// stringData entry, reading from key*4+4; the length is 1-2*lvType, so lvType 0 returns
		// one byte without reading the table.
		byte [] stringTable = stringData;
		int magicVal = lvSize*4+104;
		int idx = key*4+4;
		int length = 1-lvType*2;
		byte[] tmp = new byte[length];
		int pos;

		if (stringTable == null) {
			int next = idx;
			next++;
			pos = 0;
			magicVal = idx + length;
			idx = next;
		} else {
			pos = 0;
		}
		while (true) {
			int nextPos = pos + 1;
			tmp[pos] = (byte) magicVal;
			if (nextPos == length) {
				return new String(tmp, 0);
			}
			byte step = stringTable[idx];
			idx++;
			pos = nextPos;
			magicVal += step;
		}
	}

	// Decodes a string pairwise against the key table and stores it in out[0].
	private static void unscramble(byte offset, char[] input, int length, Object[] out) {
		try {
			// Each table char and the marker first pass through an int-to-char method loaded by
			// reflection and cached in MethodCache under a fixed key, so the lookup runs once; any
			// failure leaves the decode block.
			CipherState state = new CipherState();
			char[] table = keyTable;
			Throwable failure;
			decode: {
				if (table != null) {
					int tableLength = table.length;
					char[] converted = new char[tableLength];
					for (int i = 0; i < tableLength; i++) {
						char c = table[i];
						char charValue;
						try {
							Object[] args = {(int) c};
							Object method = MethodCache.methods.get(434105564);
							if (method == null) {
								method = ((Class) MethodCache.loadClass(Drawable.resolveOpacity(0, 0) + 5,
										(char) (TextUtils.getOffsetAfter("", 0) + 55369),
										(ViewConfiguration.getScrollDefaultDelay() >> 16) + 35))
										.getMethod("", int.class);
								MethodCache.methods.put(434105564, method);
							}
							charValue = (Character) ((Method) method).invoke(null, args);
						} catch (Throwable e) {
							failure = e;
							break decode;
						}
						converted[i] = charValue;
					}
					table = converted;
				}
				char marker = keyMarker;
				char width;
				try {
					Object[] args = {(int) marker};
					Object method = MethodCache.methods.get(434105564);
					if (method == null) {
						method = ((Class) MethodCache.loadClass((ViewConfiguration.getLongPressTimeout() >> 16) + 5,
								(char) (KeyEvent.getDeadChar(0, 0) + 55369), View.resolveSize(0, 0) + 35))
								.getMethod("", int.class);
						MethodCache.methods.put(434105564, method);
					}
					width = (Character) ((Method) method).invoke(null, args);
				} catch (Throwable e) {
					failure = e;
					break decode;
				}
				char[] result = new char[length];
				int pairEnd;
				// With odd length the last char has no partner and is only shifted down by offset;
				// e.g. length 3 decodes pair 0-1, then char 2 alone.
				if (length % 2 != 0) {
					pairEnd = length - 1;
					result[pairEnd] = (char) (input[pairEnd] - offset);
				} else {
					pairEnd = length;
				}
				if (pairEnd > 1) {
					state.index = 0;
					while (state.index < pairEnd) {
						state.first = input[state.index];
						state.second = input[state.index + 1];
						// Equal pairs are shifted by offset instead of being looked up in the
						// grid.
						if (state.first == state.second) {
							result[state.index] = (char) (state.first - offset);
							result[state.index + 1] = (char) (state.second - offset);
						} else {
							int lookup;
							try {
								Object[] args = {state, state, (int) width, state, state, (int) width, state, state,
										(int) width, state, state, (int) width, state};
								Object method = MethodCache.methods.get(-1597324956);
								if (method == null) {
									int classKey = (ViewConfiguration.getEdgeSlop() >> 16) + 5;
									long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
									Class owner = (Class) MethodCache.loadClass(classKey,
											(char) (1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)),
											Color.alpha(0) + 92);
									byte nameKey = (byte) 0;
									byte nameSize = (byte) nameKey;
									method = owner.getMethod(decryptString(nameKey, nameSize, (byte) nameSize),
											Object.class, Object.class, int.class, Object.class, Object.class,
											int.class, Object.class, Object.class, int.class, Object.class,
											Object.class, int.class, Object.class);
									MethodCache.methods.put(-1597324956, method);
								}
								lookup = (Integer) ((Method) method).invoke(null, args);
							} catch (Throwable e) {
								failure = e;
								break decode;
							}
							// Distinct pairs are mapped on a grid of width columns: one case uses
							// a reflective index, same-row pairs shift both columns left with
							// wrap-around (width 5, column 0 becomes 4), other pairs swap columns
							// between rows.
							if (lookup == state.secondColumn) {
								int firstIndex;
								try {
									Object[] args = {state, state, (int) width, (int) width, state, state,
											(int) width, (int) width, state, (int) width, state};
									Object method = MethodCache.methods.get(1198371965);
									if (method == null) {
										int classKey = 5 - (android.os.Process.myPid() >> 22);
										char classChar = (char) (55369 - (ViewConfiguration.getLongPressTimeout() >> 16));
										float scrollFriction = ViewConfiguration.getScrollFriction();
										method = ((Class) MethodCache.loadClass(classKey, classChar,
												36 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)))
												.getMethod("", Object.class, Object.class, int.class, int.class,
												Object.class, Object.class, int.class, int.class, Object.class,
												int.class, Object.class);
										MethodCache.methods.put(1198371965, method);
									}
									firstIndex = (Integer) ((Method) method).invoke(null, args);
								} catch (Throwable e) {
									failure = e;
									break decode;
								}
								int secondIndex = state.secondRow * width + state.secondColumn;
								result[state.index] = table[firstIndex];
								result[state.index + 1] = table[secondIndex];
							} else if (state.firstRow == state.secondRow) {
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
						state.index += 2;
					}
				}
				for (int i = 0; i < length; i++) {
					// Every output char, including offset-shifted ones, is finally XORed with the
					// same constant.
					result[i] ^= 0x359a;
				}
				out[0] = new String(result);
				return;
			}
			// Reflection wraps errors, so the underlying cause is rethrown when there is one.
			Throwable cause = failure.getCause();
			if (cause != null) {
				throw cause;
			}
			throw failure;
		} catch (Throwable undeclared) {
			// sneakyThrow rethrows checked throwables undeclared; its return type only lets the
			// call sit in a throw statement.
			throw sneakyThrow(undeclared);
		}
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Lets the static clearBindingAt reach the base bindNull, since bindNull is overridden here.
	 */
	private void superBindNull(int index) {
		super.bindNull(index);
	}
}
