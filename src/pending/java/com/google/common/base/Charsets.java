/*
 * Provides the six standard Charset constants, each resolved once in the static initializer. Five
 * are looked up by literal names; the name for UTF_8 is built at class load by decryptChars, which
 * steps through its input one character at a time. On each step it calls helper methods found by
 * reflection, caches them in ReflectionCache.methods under integer keys, and gets their names from
 * decodeString. initKeys must run before decryptChars, because the loop XORs every output
 * character with the key fields that initKeys sets.
 */
package com.google.common.base;

import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.nio.charset.Charset;

import app.core.DecodeState2;
import app.core.ReflectionCache;

public final class Charsets {
   public static final Charset US_ASCII;
   public static final Charset ISO_8859_1;
   public static final Charset UTF_8;
   public static final Charset UTF_16BE;
   public static final Charset UTF_16LE;
   public static final Charset UTF_16;
   /**
    * XOR keys that initKeys fills and the output step of decryptChars reads; each is XORed again
    * with the same long constant before use.
    */
   private static long xorKeyLong;
   private static int xorKeyInt;
   private static char xorKeyChar;
   /**
    * Counters shared by the initializer and the decrypt loop; each update takes the other counter
    * plus a constant, modulo 128.
    */
   private static int stateA;
   private static int stateB;
   private static int stepA;
   private static int stepB;
   private static final byte[] encodedData;
   private static final int initialCount;

   static {
      encodedData = new byte[]{};
      initialCount = 249;
      stepA = 0;
      stepB = 1;
      stateA = 0;
      stateB = 1;
      // Must come before decryptChars, or the three key fields would still hold their default zero
      // values when the loop reads them.
      initKeys();
      US_ASCII = Charset.forName("US-ASCII");
      ISO_8859_1 = Charset.forName("ISO-8859-1");
      char[] data = new char[0];
      long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
      // Adds the sign of the action key timeout (-1, 0 or 1) to the constant, so a positive
      // timeout gives 783166397.
      int keyOffset = (int)(783166396L + (actionKeyTimeout < 0L ? -1 : (actionKeyTimeout == 0L ? 0 : 1)));
      // For any key repeat delay below 65536, the shift yields 0 and key is 6201 before the cast
      // to char.
      int key = (int)((ViewConfiguration.getKeyRepeatDelay() >> 16) + 6201L);
      char[] input = new char[0];
      char[] keyData = new char[0];
      Object[] result = new Object[1];
      decryptChars(data, keyOffset, (char)key, input, keyData, result);
      // decryptChars leaves its string in result[0]; it is interned before the charset lookup.
      UTF_8 = Charset.forName(((String)result[0]).intern());
      UTF_16BE = Charset.forName("UTF-16BE");
      UTF_16LE = Charset.forName("UTF-16LE");
      UTF_16 = Charset.forName("UTF-16");
      // stateB still holds 1 here because decryptChars only changes stepA and stepB, so step is 80
      // and stateA becomes 80.
      int step = stateB + 79;
      stateA = step % 128;
      if (step % 2 != 0) {
         throw null;
      }
   }

   /**
    * The private constructor keeps the class from being instantiated.
    */
   private Charsets() {
   }

   // Decodes the input characters through reflectively resolved helper methods and stores the string in result[0].
   private static void decryptChars(char[] data, int keyOffset, char key1, char[] input, char[] keyData, Object[] result) {
      try {
         int unused = 2 % 2;
         DecodeState2 state = new DecodeState2();
         int dataLength = data.length;
         char[] dataCopy = new char[dataLength];
         int keyLength = keyData.length;
         char[] keyCopy = new char[keyLength];
         // The loop changes both arrays in place, so it works on copies and leaves the caller's
         // arrays unchanged.
         System.arraycopy(data, 0, dataCopy, 0, dataLength);
         System.arraycopy(keyData, 0, keyCopy, 0, keyLength);
         // Before the loop, key1 changes only element 0 of the data and keyOffset changes only
         // element 2 of the key.
         dataCopy[0] ^= key1;
         keyCopy[2] += (char)keyOffset;
         int inputLength = input.length;
         // Holds one decoded char per input char, filled at state.position as the loop advances.
         char[] output = new char[inputLength];
         state.position = 0;

         while(state.position < inputLength) {
            int step = stepA + 71;
            stepB = step % 128;
            int parity = step % 2;
            Throwable failure;
            // Any throwable from a reflective call breaks out of this block with failure set,
            // skips the continue and reaches the rethrow below.
            failed: {
               int firstIndex;
               int secondIndex;
               try {
                  Object[] firstArgs = {state};
                  // Each helper is resolved only on a cache miss and then stored, so later
                  // iterations reuse the same Method.
                  Object firstMethod = ReflectionCache.methods.get(255926590);
                  if (firstMethod == null) {
                     Class ownerClass = (Class)ReflectionCache.loadClass(View.MeasureSpec.makeMeasureSpec(0, 0) + 236,
                           (char)(ExpandableListView.getPackedPositionChild(0L) + 1),
                           (ViewConfiguration.getDoubleTapTimeout() >> 16) + 4);
                     byte nameStart = (byte)-1;
                     byte nameKey = (byte)(nameStart + 1);
                     Object[] methodName = new Object[1];
                     decodeString(nameStart, nameKey, (byte)nameKey, methodName);
                     firstMethod = ownerClass.getMethod((String)methodName[0], Object.class);
                     ReflectionCache.methods.put(255926590, firstMethod);
                  }
                  // The helper returns firstIndex, which selects the key character read next.
                  firstIndex = (Integer)((Method)firstMethod).invoke(null, firstArgs);
                  Object[] secondArgs = {state};
                  Object secondMethod = ReflectionCache.methods.get(735038438);
                  if (secondMethod == null) {
                     float pointLength = PointF.length(0.0F, 0.0F);
                     long uptime = SystemClock.uptimeMillis();
                     Class ownerClass = (Class)ReflectionCache.loadClass((pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 66,
                           (char)(18416 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1)),
                           (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 4);
                     byte nameStart = (byte)-1;
                     byte nameKey = (byte)(nameStart + 3);
                     Object[] methodName = new Object[1];
                     decodeString(nameStart, nameKey, (byte)(nameKey - 2), methodName);
                     secondMethod = ownerClass.getMethod((String)methodName[0], Object.class);
                     ReflectionCache.methods.put(735038438, secondMethod);
                  }
                  secondIndex = (Integer)((Method)secondMethod).invoke(null, secondArgs);
               } catch (Throwable thrown) {
                  failure = thrown;
                  break failed;
               }
               // position % 4 cycles through the first four data entries; at position 5, for
               // example, dataCopy[1] is multiplied by 32718.
               int mixedData = dataCopy[state.position % 4] * 32718;
               char keyChar = keyCopy[firstIndex];
               try {
                  Object[] mixArgs = new Object[3];
                  mixArgs[2] = (int)keyChar;
                  mixArgs[1] = mixedData;
                  mixArgs[0] = state;
                  Object mixMethod = ReflectionCache.methods.get(-1692846077);
                  if (mixMethod == null) {
                     int classId = 62 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
                     long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                     long zoomTimeout1 = ViewConfiguration.getZoomControlsTimeout();
                     Class ownerClass = (Class)ReflectionCache.loadClass(classId,
                           (char)(1 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1)),
                           (zoomTimeout1 < 0L ? -1 : zoomTimeout1 == 0L ? 0 : 1) + 3);
                     byte nameStart = (byte)-1;
                     byte nameKey = (byte)(nameStart + 4);
                     Object[] methodName = new Object[1];
                     decodeString(nameStart, nameKey, (byte)(nameKey - 3), methodName);
                     mixMethod = ownerClass.getMethod((String)methodName[0], Object.class, int.class, int.class);
                     ReflectionCache.methods.put(-1692846077, mixMethod);
                  }
                  ((Method)mixMethod).invoke(null, mixArgs);
               } catch (Throwable thrown) {
                  failure = thrown;
                  break failed;
               }
               // Uses the same multiplier as the mix step, but the data entry comes from the
               // second helper's index.
               int mixedKey = dataCopy[secondIndex] * 32718;
               char nextKeyChar = keyCopy[firstIndex];
               char combined;
               try {
                  Object[] combineArgs = new Object[2];
                  combineArgs[1] = (int)nextKeyChar;
                  combineArgs[0] = mixedKey;
                  Object combineMethod = ReflectionCache.methods.get(-2120956253);
                  if (combineMethod == null) {
                     Class ownerClass = (Class)ReflectionCache.loadClass((ViewConfiguration.getScrollBarSize() >> 8) + 214,
                           (char)(TextUtils.getTrimmedLength("") + 1141),
                           3 - TextUtils.lastIndexOf("", '0', 0, 0));
                     byte nameStart = (byte)-1;
                     byte nameKey = (byte)-nameStart;
                     Object[] methodName = new Object[1];
                     decodeString(nameStart, nameKey, (byte)(nameKey - 1), methodName);
                     combineMethod = ownerClass.getMethod((String)methodName[0], int.class, int.class);
                     ReflectionCache.methods.put(-2120956253, combineMethod);
                  }
                  combined = (Character)((Method)combineMethod).invoke(null, combineArgs);
               } catch (Throwable thrown) {
                  failure = thrown;
                  break failed;
               }
               // The combined char replaces the key entry at secondIndex, so later iterations read
               // the updated key.
               keyCopy[secondIndex] = combined;
               dataCopy[secondIndex] = state.currentChar;
               int position = state.position;
               char inputChar = input[state.position];
               // The data char, the input char and the three masked keys are XORed, and the cast
               // to char keeps only the low 16 bits.
               output[position] = (char)(int)(dataCopy[secondIndex] ^ inputChar ^ (xorKeyLong ^ 0x7242ece153aebbL)
                     ^ (int)(xorKeyInt ^ 0x7242ece153aebbL) ^ (char)(int)(xorKeyChar ^ 0x7242ece153aebbL));
               state.position++;
               int nextStep = stepB + 101;
               stepA = nextStep % 128;
               if (nextStep % 2 != 0) {
                  int filler = 3 % 5;
               }
               continue;
            }
            // Method.invoke wraps exceptions thrown by the target in InvocationTargetException, so
            // the cause is rethrown when present to surface the helper's own exception.
            Throwable cause = failure.getCause();
            if (cause != null) {
               throw cause;
            }
            throw failure;
         }

         result[0] = new String(output);
      } catch (Throwable undeclared) {
         // rethrowUnchecked lets checked throwables escape a method with no throws clause; the
         // throw keyword only satisfies the compiler.
         throw rethrowUnchecked(undeclared);
      }
   }

   /**
    * Sets the three XOR keys read by decryptChars; the static initializer calls it before
    * decoding.
    */
   static void initKeys() {
      xorKeyLong = 32161732505087675L;
      xorKeyInt = -514609477;
      xorKeyChar = '\u6213';
   }

   // Builds a string from the encoded byte table and stores it in result[0].
   private static void decodeString(short offset, short seed, short count, Object[] result) {
      byte[] table = encodedData;
      // The table is read from offset + 5 onward, because index is incremented before each read.
      int index = offset + 4;
      // The output holds count * 2 + 1 bytes, and the loop stops once position reaches count * 2.
      int lastIndex = count * 2;
      int value = seed + 113;
      byte[] bytes = new byte[lastIndex + 1];
      int position;
      // With no table, the start value is negated and shifted by lastIndex instead of used
      // directly.
      if (table == null) {
         value = -value + lastIndex;
         position = 0;
      } else {
         position = 0;
      }

      while(true) {
         // The current value is written before the stop check, so a count of 0 yields a single
         // byte and never reads the table.
         bytes[position] = (byte)value;
         index++;
         if (position == lastIndex) {
            // With a high byte of 0, the deprecated String(byte[], int) constructor maps each byte
            // to a char from 0 to 255.
            result[0] = new String(bytes, 0);
            return;
         }

         byte delta = table[index];
         position++;
         // Each following byte is the previous value minus the next table entry.
         value = -delta + value;
      }
   }

   /**
    * T is inferred as an unchecked type at the call site, so the cast lets any throwable leave
    * without being declared.
    */
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
      throw (T)throwable;
   }
}
