package net.sqlcipher.database;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.util.function.Supplier;

import app.core.CipherState2;
import app.core.ReflectionCache;

public class DatabaseObjectNotClosedException extends RuntimeException {

  private static char[] Nb;
  private static char Nd;
  private static final byte[] $$a = {};
  private static final int $$b = 200;
  private static int $10 = 0;
  private static int $11 = 1;
  private static int $$$ag = 0;
  private static int $$$af = 1;
  private static final String s;

  static {
    f();
    int len = View.MeasureSpec.getSize(0) + 76;
    char[] encoded = {};
    float scrollFric = ViewConfiguration.getScrollFriction();
    byte keyVal = (byte) (90 - (scrollFric > 0.0F ? 1 : scrollFric == 0.0F ? 0 : -1));
    Object[] result = new Object[1];
    a(len, encoded, keyVal, result);
    s = ((String) result[0]).intern();
    int counter = $$$ag + 123;
    $$$af = counter % 128;
    if (counter % 2 == 0) {
      throw null;
    }
  }

  public DatabaseObjectNotClosedException() {
    super(((Supplier<String>) () -> {
      int len = View.resolveSizeAndState(0, 0, 0) + 76;
      char[] encoded = {};
      byte keyVal = (byte) (88 - ImageFormat.getBitsPerPixel(0));
      Object[] result = new Object[1];
      a(len, encoded, keyVal, result);
      return ((String) result[0]).intern();
    }).get());
  }

  // Decodes a string: translates the key square, substitutes character pairs, then XORs each char.
  private static void a(int length, char[] input, byte keyOffset, Object[] result) {
    try {
      int check = 2 % 2;
      CipherState2 state = new CipherState2();
      char[] cipherKey = Nb;

      if (cipherKey != null) {
        int keyLength = cipherKey.length;
        char[] tempKey = new char[keyLength];
        int round = $11 + 49;
        $10 = round % 128;
        if (round % 2 != 0) {
          int unusedDiv = 2 / 2;
        }

        int i = 0;
        while (i < keyLength) {
          int step = $11 + 47;
          $10 = step % 128;
          if (step % 2 != 0) {
            char deobf = cipherKey[i];
            char decoded;
            try {
              Method resolver = (Method) ReflectionCache.methodCache.get(-1790289737);
              if (resolver == null) {
                double angle = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                int classId = 48 - (angle > 0.0 ? 1 : angle == 0.0 ? 0 : -1);
                char classKey = (char) Color.red(0);
                long threadTime = SystemClock.currentThreadTimeMillis();
                Class resolverClass =
                    (Class)
                        ReflectionCache.loadClass(
                            classId,
                            classKey,
                            5 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1));
                byte nameLength = (byte) $$a.length;
                byte nameOffset = (byte) (nameLength - 4);
                Object[] name = new Object[1];
                c(nameLength, nameOffset, nameOffset, name);
                resolver = resolverClass.getMethod((String) name[0], Integer.TYPE);
                ReflectionCache.methodCache.put(-1790289737, resolver);
              }
              decoded = (Character) resolver.invoke(null, (int) deobf);
            } catch (Throwable err) {
              Throwable trimmed = err.getCause();
              if (trimmed != null) {
                throw trimmed;
              }
              throw err;
            }
            tempKey[i] = decoded;
            i >>>= 1;
            continue;
          }

          char deobf = cipherKey[i];
          char decoded;
          try {
            Method resolver = (Method) ReflectionCache.methodCache.get(-1790289737);
            if (resolver == null) {
              int classId = 48 - Color.green(0);
              float v = TypedValue.complexToFloat(0);
              Class resolverClass =
                  (Class)
                      ReflectionCache.loadClass(
                          classId,
                          (char) (v > 0.0F ? 1 : v == 0.0F ? 0 : -1),
                          4 - KeyEvent.getDeadChar(0, 0));
              byte nameLength = (byte) $$a.length;
              byte nameOffset = (byte) (nameLength - 4);
              Object[] name = new Object[1];
              c(nameLength, nameOffset, nameOffset, name);
              resolver = resolverClass.getMethod((String) name[0], Integer.TYPE);
              ReflectionCache.methodCache.put(-1790289737, resolver);
            }
            decoded = (Character) resolver.invoke(null, (int) deobf);
          } catch (Throwable err) {
            Throwable trimmed = err.getCause();
            if (trimmed != null) {
              throw trimmed;
            }
            throw err;
          }
          tempKey[i] = decoded;
          i++;
        }

        cipherKey = tempKey;
      }

      char resolvedPlaceholder;
      try {
        Method resolver = (Method) ReflectionCache.methodCache.get(-1790289737);
        if (resolver == null) {
          Class resolverClass =
              (Class)
                  ReflectionCache.loadClass(
                      (ViewConfiguration.getScrollBarSize() >> 8) + 48,
                      (char) TextUtils.getOffsetBefore("", 0),
                      4 - KeyEvent.keyCodeFromString(""));
          byte nameLength = (byte) $$a.length;
          byte nameOffset = (byte) (nameLength - 4);
          Object[] name = new Object[1];
          c(nameLength, nameOffset, nameOffset, name);
          resolver = resolverClass.getMethod((String) name[0], Integer.TYPE);
          ReflectionCache.methodCache.put(-1790289737, resolver);
        }
        resolvedPlaceholder = (Character) resolver.invoke(null, (int) Nd);
      } catch (Throwable err) {
        Throwable trimmed = err.getCause();
        if (trimmed != null) {
          throw trimmed;
        }
        throw err;
      }

      char[] outputBuffer = new char[length];
      int paddedLength;
      if (length % 2 != 0) {
        int step = $11 + 111;
        $10 = step % 128;
        int parity = step % 2;
        paddedLength = length - 1;
        outputBuffer[paddedLength] = (char) (input[paddedLength] - keyOffset);
      } else {
        paddedLength = length;
      }

      if (paddedLength > 1) {
        int step = $10 + 99;
        $11 = step % 128;
        int parity = step % 2;
        state.position = 0;
        while (state.position < paddedLength) {
          int round = $10 + 69;
          $11 = round % 128;
          pair:
          {
            if (round % 2 == 0) {
              state.firstChar = input[state.position];
              state.secondChar = input[state.position >> 1];
              if (state.firstChar == state.secondChar) {
                outputBuffer[state.position] = (char) (state.firstChar - keyOffset);
                outputBuffer[state.position + 1] = (char) (state.secondChar - keyOffset);
                break pair;
              }
            } else {
              state.firstChar = input[state.position];
              state.secondChar = input[state.position + 1];
              if (state.firstChar == state.secondChar) {
                outputBuffer[state.position] = (char) (state.firstChar - keyOffset);
                outputBuffer[state.position + 1] = (char) (state.secondChar - keyOffset);
                break pair;
              }
            }

            int helperResult;
            try {
              Method helper = (Method) ReflectionCache.methodCache.get(1868284406);
              if (helper == null) {
                Class helperClass =
                    (Class)
                        ReflectionCache.loadClass(
                            205 - android.os.Process.getGidForName(""),
                            (char) ExpandableListView.getPackedPositionGroup(0L),
                            View.MeasureSpec.getSize(0) + 4);
                byte nameLength = (byte) 0;
                byte nameOffset = nameLength;
                Object[] name = new Object[1];
                c(nameLength, nameOffset, nameOffset, name);
                helper =
                    helperClass.getMethod(
                        (String) name[0],
                        Object.class, Object.class, Integer.TYPE,
                        Object.class, Object.class, Integer.TYPE,
                        Object.class, Object.class, Integer.TYPE,
                        Object.class, Object.class, Integer.TYPE,
                        Object.class);
                ReflectionCache.methodCache.put(1868284406, helper);
              }
              helperResult =
                  (Integer)
                      helper.invoke(
                          null,
                          state,
                          state,
                          (int) resolvedPlaceholder,
                          state,
                          state,
                          (int) resolvedPlaceholder,
                          state,
                          state,
                          (int) resolvedPlaceholder,
                          state,
                          state,
                          (int) resolvedPlaceholder,
                          state);
            } catch (Throwable err) {
              Throwable trimmed = err.getCause();
              if (trimmed != null) {
                throw trimmed;
              }
              throw err;
            }

            if (helperResult == state.secondColumn) {
              int branchStep = $11 + 79;
              $10 = branchStep % 128;
              int branchParity = branchStep % 2;
              int branchResult;
              try {
                Method branchSelector = (Method) ReflectionCache.methodCache.get(2042074509);
                if (branchSelector == null) {
                  Class selectorClass =
                      (Class)
                          ReflectionCache.loadClass(
                              ExpandableListView.getPackedPositionGroup(0L) + 268,
                              (char) ((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 56259),
                              3 - TextUtils.lastIndexOf("", '0'));
                  byte nameLength = (byte) 1;
                  byte nameOffset = (byte) (nameLength - 1);
                  Object[] name = new Object[1];
                  c(nameLength, nameOffset, nameOffset, name);
                  branchSelector =
                      selectorClass.getMethod(
                          (String) name[0],
                          Object.class, Object.class, Integer.TYPE,
                          Integer.TYPE, Object.class, Object.class,
                          Integer.TYPE, Integer.TYPE, Object.class,
                          Integer.TYPE, Object.class);
                  ReflectionCache.methodCache.put(2042074509, branchSelector);
                }
                branchResult =
                    (Integer)
                        branchSelector.invoke(
                            null,
                            state,
                            state,
                            (int) resolvedPlaceholder,
                            (int) resolvedPlaceholder,
                            state,
                            state,
                            (int) resolvedPlaceholder,
                            (int) resolvedPlaceholder,
                            state,
                            (int) resolvedPlaceholder,
                            state);
              } catch (Throwable err) {
                Throwable trimmed = err.getCause();
                if (trimmed != null) {
                  throw trimmed;
                }
                throw err;
              }

              int secondIndex = (state.secondRow * resolvedPlaceholder) + state.secondColumn;
              outputBuffer[state.position] = cipherKey[branchResult];
              outputBuffer[state.position + 1] = cipherKey[secondIndex];
            } else if (state.firstRow == state.secondRow) {
              state.firstColumn = (state.firstColumn + resolvedPlaceholder - 1) % resolvedPlaceholder;
              state.secondColumn = (state.secondColumn + resolvedPlaceholder - 1) % resolvedPlaceholder;
              int firstIndex = (state.firstRow * resolvedPlaceholder) + state.firstColumn;
              int secondIndex = (state.secondRow * resolvedPlaceholder) + state.secondColumn;
              outputBuffer[state.position] = cipherKey[firstIndex];
              outputBuffer[state.position + 1] = cipherKey[secondIndex];
            } else {
              int firstIndex = (state.firstRow * resolvedPlaceholder) + state.secondColumn;
              int secondIndex = (state.secondRow * resolvedPlaceholder) + state.firstColumn;
              outputBuffer[state.position] = cipherKey[firstIndex];
              outputBuffer[state.position + 1] = cipherKey[secondIndex];
            }
          }

          state.position += 2;
        }
      }

      for (int i = 0; i < length; ++i) {
        outputBuffer[i] ^= 0x359a;
        int step = $11 + 45;
        $10 = step % 128;
        int parity = step % 2;
      }

      result[0] = new String(outputBuffer);
    } catch (Throwable err) {
      throw rethrow$(err);
    }
  }

  static void f() {
    Nd = '\u3b59';
    Nb = new char[] {};
  }

  private static void c(short len, byte keyOffset, int baseIndex, Object[] result) {
    int doubled = keyOffset * 2;
    byte[] data = $$a;
    int index = 4 - baseIndex * 3;
    int value = 120 - len * 2;
    byte[] output = new byte[1 - doubled];
    int last = 0 - doubled;
    int pos;
    if (data == null) {
      value = -value + last;
      index++;
      pos = 0;
    } else {
      pos = 0;
    }

    while (true) {
      output[pos] = (byte) value;
      if (pos == last) {
        result[0] = new String(output, 0);
        return;
      }
      pos++;
      value = -data[index] + value;
      index++;
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow$(Throwable err) throws T {
    throw (T) err;
  }
}
