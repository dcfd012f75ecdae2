/*
 * Opens an SQLCipher database through a helper, using a byte-array password that can be zeroed
 * after a successful open. The constructor loads the native libraries and builds a HelperCallbacks
 * helper; getName, setEnabled, openDatabase, getDatabase and close all delegate to that helper.
 * The password array is shared state: openDatabase reads it on every call and, when clearPassword
 * is set, zero-fills it once the open succeeds. If a later open fails while the array is all
 * zeros, the failure is reported as an IllegalStateException carrying a message built by
 * decodeString.
 */
package app.core;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public final class EncryptedDatabase implements DatabaseOpenHelper {
   private static final byte[] nameBytes = {};
   private static final int nameSeed;
   private static int decodeCounter;
   private static int decodeCounterNext;
   private static int callCounter;
   private static int callCounterNext;
   private static long keyMask;
   private static int keyInt;
   private static char keyChar;
   /**
    * Kept as the same array the caller passed in, so zeroing it below also zeroes the caller's
    * copy.
    */
   private byte[] password;
   /**
    * When true, openDatabase wipes the password after its first successful open.
    */
   private final boolean clearPassword;
   /**
    * Built in the constructor and used by every public method.
    */
   private AbstractDatabaseHelper helper;

   static {
      nameSeed = 166;
      decodeCounter = 0;
      decodeCounterNext = 1;
      callCounter = 0;
      callCounterNext = 1;
      // Key fields mixed into every character that decodeString produces.
      keyMask = 5044122611618511395L;
      keyInt = -1676547102;
      keyChar = '\uebe2';
   }

   /**
    * Ignores key, check and hash and hands args to closeHelper, so args[0] must be an
    * EncryptedDatabase.
    */
   public static Object dispatch(Object[] args, int key, int check, int hash) {
      return closeHelper(args);
   }

   /**
    * loadLibs runs before the helper is built so the native SQLCipher code is ready before any
    * open; the schema version comes from config.callback.version.
    */
   EncryptedDatabase(DatabaseOpenHelper.Config config, byte[] password, CacheMarker hook, boolean clearPassword) {
      SQLiteDatabase.loadLibs(config.context);
      this.password = password;
      this.clearPassword = clearPassword;
      helper = new HelperCallbacks(this, config.context, config.name, config.callback.version, hook, config);
   }

   @Override
   public final String getName() {
      int zero = 2 % 2;
      int counter = callCounter + 15;
      callCounterNext = counter % 128;
      int parity = counter % 2;
      AbstractDatabaseHelper helper = this.helper;
      if (parity == 0) {
         helper.getName();
         ((Object) null).hashCode();
         throw null;
      }
      return helper.getName();
   }

   @Override
   public final void setEnabled(boolean enabled) {
      int zero = 2 % 2;
      int counter = callCounter + 95;
      callCounterNext = counter % 128;
      int parity = counter % 2;
      Object[] args = new Object[2];
      AbstractDatabaseHelper target = (AbstractDatabaseHelper) (args[0] = helper);
      args[1] = enabled;
      int identityHashCode = System.identityHashCode(target);
      if (parity == 0) {
         AbstractDatabaseHelper.dispatch(args, 2123593286, -2123593286, identityHashCode);
         throw null;
      }
      AbstractDatabaseHelper.dispatch(args, 2123593286, -2123593286, identityHashCode);
   }

   @Override
   public final DatabaseHandle openDatabase() {
      int zero = 2 % 2;
      SQLiteDatabase database;
      try {
         database = helper.open(this.password);
      } catch (SQLiteException e) {
         byte[] password = this.password;
         if (password != null) {
            int length = password.length;
            // allZero stays 1 only while every byte seen so far is zero, and one nonzero byte sets
            // it to 0 for the rest of the loop: {0,0} gives 1, {0,5,0} gives 0, and an empty array
            // also gives 1.
            int allZero = 1;
            for (int index = 0; index < length; index++) {
               byte value = password[index];
               if (allZero != 0 && value == 0) {
                  allZero = 1;
               } else {
                  allZero = 0;
               }
            }
            // A password made only of zero bytes has most likely been cleared already.
            if (allZero != 0) {
               // The message is written by decodeString into result[0], and the SQLiteException is
               // kept as the cause.
               char[] data = {};
               char mask = (char) KeyEvent.getDeadChar(0, 0);
               char[] table = {};
               int shift = 830621747 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
               char[] keys = {};
               Object[] result = new Object[1];
               decodeString(data, mask, table, shift, keys, result);
               String message = ((String) result[0]).intern();
               throw new IllegalStateException(message, e);
            }
         }
         // A null password, or one with any nonzero byte, lets the original SQLiteException
         // propagate unchanged.
         throw e;
      }
      // Zero-fills the array in place; a later failed open then hits the all-zero branch above.
      if (clearPassword && this.password != null) {
         int counter = callCounter + 95;
         callCounterNext = counter % 128;
         int parity = counter % 2;
         int index = 0;
         while (true) {
            byte[] password = this.password;
            if (index >= password.length) {
               break;
            }
            password[index] = 0;
            index++;
         }
      }
      int counter = callCounterNext + 9;
      callCounter = counter % 128;
      int parity = counter % 2;
      return database;
   }

   // Decodes an obfuscated string into result[0].
   private static void decodeString(char[] input, char mask, char[] table, int shift, char[] keys, Object[] result) {
      // Works on copies of keys and table, so the caller's arrays are unchanged; keys needs at
      // least one entry and table at least three, or the two adjustments below throw
      // ArrayIndexOutOfBoundsException.
      try {
         int zero = 2 % 2;
         DecodeState state = new DecodeState();
         int keyLength = keys.length;
         char[] keyCopy = new char[keyLength];
         int tableLength = table.length;
         char[] tableCopy = new char[tableLength];
         System.arraycopy(keys, 0, keyCopy, 0, keyLength);
         System.arraycopy(table, 0, tableCopy, 0, tableLength);
         keyCopy[0] ^= mask;
         tableCopy[2] += (char) shift;
         int length = input.length;
         char[] output = new char[length];
         state.index = 0;
         // One pass per input character; state.index is both the loop position and the value
         // handed to the reflected methods.
         while (state.index < length) {
            int counter = decodeCounterNext + 63;
            decodeCounter = counter % 128;
            int parity = counter % 2;
            Throwable failure;
            failed: {
               int first;
               int second;
               try {
                  Object[] args = {state};
                  // Each reflected method is looked up once under its integer id and cached in
                  // ReflectionCache.methods, so later characters skip loadClass and getMethod.
                  Object method = ReflectionCache.methods.get(395024623);
                  if (method == null) {
                     int classIndex = TextUtils.indexOf("", "") + 5;
                     long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                     Class type = (Class) ReflectionCache.loadClass(classIndex,
                           (char) (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
                           127 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
                     byte seed = (byte) 0;
                     byte offset = seed;
                     method = type.getMethod(decodeName(seed, offset, offset), Object.class);
                     ReflectionCache.methods.put(395024623, method);
                  }
                  // first and second are computed from state and then used as indexes into
                  // tableCopy and keyCopy, so they must fall within those arrays.
                  first = (Integer) ((Method) method).invoke(null, args);
                  Object[] secondArgs = {state};
                  Object secondMethod = ReflectionCache.methods.get(694309674);
                  if (secondMethod == null) {
                     Class type = (Class) ReflectionCache.loadClass(KeyEvent.normalizeMetaState(0) + 5,
                           (char) ((ViewConfiguration.getScrollDefaultDelay() >> 16) + 20614),
                           87 - Color.blue(0));
                     byte seed = (byte) 0;
                     byte offset = seed;
                     secondMethod = type.getMethod(decodeName(seed, offset, (byte) (offset + 2)), Object.class);
                     ReflectionCache.methods.put(694309674, secondMethod);
                  }
                  second = (Integer) ((Method) secondMethod).invoke(null, secondArgs);
               } catch (Throwable e) {
                  failure = e;
                  break failed;
               }
               // Uses the key slot at state.index % 4, so keyCopy needs four entries once the
               // index reaches 3.
               int product = keyCopy[state.index % 4] * 32718;
               char entry = tableCopy[first];
               try {
                  Object[] args = new Object[3];
                  args[2] = (int) entry;
                  args[1] = product;
                  // state is passed by reference, so the invoked method can change state.value,
                  // which is copied into keyCopy after the mixing step.
                  args[0] = state;
                  Object method = ReflectionCache.methods.get(2110563963);
                  if (method == null) {
                     long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                     Class type = (Class) ReflectionCache.loadClass(6 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                           (char) (ViewConfiguration.getKeyRepeatDelay() >> 16),
                           142 - View.MeasureSpec.getMode(0));
                     byte seed = (byte) 0;
                     byte offset = seed;
                     method = type.getMethod(decodeName(seed, offset, (byte) (offset + 3)), Object.class, int.class, int.class);
                     ReflectionCache.methods.put(2110563963, method);
                  }
                  ((Method) method).invoke(null, args);
               } catch (Throwable e) {
                  failure = e;
                  break failed;
               }
               int secondProduct = keyCopy[second] * 32718;
               char secondEntry = tableCopy[first];
               char mixed;
               try {
                  Object[] args = new Object[2];
                  args[1] = (int) secondEntry;
                  args[0] = secondProduct;
                  Object method = ReflectionCache.methods.get(-480022325);
                  if (method == null) {
                     float maxVolume = AudioTrack.getMaxVolume();
                     method = ((Class) ReflectionCache.loadClass((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 4,
                           (char) (5113 - KeyEvent.getDeadChar(0, 0)), MotionEvent.axisFromString("") + 11))
                           .getMethod("", int.class, int.class);
                     ReflectionCache.methods.put(-480022325, method);
                  }
                  mixed = (Character) ((Method) method).invoke(null, args);
               } catch (Throwable e) {
                  failure = e;
                  break failed;
               }
               // Both working arrays change on every character, so each output character can
               // depend on all the ones before it.
               tableCopy[second] = mixed;
               keyCopy[second] = state.value;
               int index = state.index;
               char inputChar = input[state.index];
               // XORs the input character with the updated key slot and values taken from the
               // three static key fields; the char cast keeps the low 16 bits.
               output[index] = (char) (int) (keyCopy[second] ^ inputChar ^ (keyMask ^ 0x79b633f09c11ebe2L)
                     ^ (int) (keyInt ^ 0x79b633f09c11ebe2L) ^ (char) (int) (keyChar ^ 0x79b633f09c11ebe2L));
               state.index++;
               int next = decodeCounter + 75;
               decodeCounterNext = next % 128;
               int nextParity = next % 2;
               continue;
            }
            // Method.invoke wraps exceptions thrown by the target, so the cause is rethrown when
            // present to expose the underlying error.
            Throwable cause = failure.getCause();
            if (cause != null) {
               throw cause;
            }
            throw failure;
         }
         result[0] = new String(output);
      } catch (Throwable thrown) {
         // rethrow lets checked throwables leave this method without being wrapped or declared.
         throw rethrow(thrown);
      }
   }

   @Override
   public final DatabaseHandle getDatabase() {
      int zero = 2 % 2;
      int counter = callCounterNext + 101;
      callCounter = counter % 128;
      int parity = counter % 2;
      DatabaseHandle handle = openDatabase();
      int next = callCounterNext + 107;
      callCounter = next % 128;
      int nextParity = next % 2;
      return handle;
   }

   private static Object closeHelper(Object[] args) {
      // args[0] must be an EncryptedDatabase; its helper is closed and null is returned.
      EncryptedDatabase database = (EncryptedDatabase) args[0];
      int zero = 2 % 2;
      int counter = callCounter + 35;
      callCounterNext = counter % 128;
      int parity = counter % 2;
      database.helper.close();
      int next = callCounterNext + 57;
      callCounter = next % 128;
      if (next % 2 != 0) {
         ((Object) null).hashCode();
         throw null;
      }
      return null;
   }

   @Override
   public final void close() {
      // Goes through dispatch, which passes the one-element array on to closeHelper.
      dispatch(new Object[]{this}, -1716009912, 1716009912, System.identityHashCode(this));
   }

   private static String decodeName(byte count, int start, byte base) {
      // Builds a string of count * 3 + 1 bytes. The first byte is base + 97, and each later byte
      // adds the next nameBytes entry to the previous value. With count 0, last is 0, so the loop
      // stores one byte and returns before it reads nameBytes.
      int position = 3 - start * 4;
      int last = count * 3;
      byte[] source = nameBytes;
      int value = base + 97;
      byte[] decoded = new byte[last + 1];
      int index;
      if (source == null) {
         value = position + value;
         index = 0;
      } else {
         index = 0;
      }
      while (true) {
         decoded[index] = (byte) value;
         if (index == last) {
            // The two-argument String constructor maps each byte to a char whose high byte is the
            // second argument, here 0.
            return new String(decoded, 0);
         }
         index++;
         position++;
         value += source[position];
      }
   }

   /**
    * The unchecked cast to T lets the compiler accept throwing any Throwable without declaring it;
    * the RuntimeException return type lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
