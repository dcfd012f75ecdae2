package com.google.firebase.crashlytics.ndk;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;

import app.core.CharIndexHolder;
import app.core.JniRegistry;
import app.core.ReflectionCache;

public class CrashpadMain {
    private static final byte[] nameBytes = {};
    private static final int nameSeed;
    private static int branchState;
    private static int branchSeed;
    private static char[] encodedChars;

    static {
        nameSeed = 195;
        branchState = 0;
        branchSeed = 1;
        encodedChars = new char[]{};
    }

    public static void main(String[] args) {
        try {
            String libraryPath = args[1];
            StringBuilder builder = new StringBuilder().append(libraryPath);
            int[] params = {};
            Object[] result = new Object[1];
            decode(null, params, true, result);
            loadLibrary(builder.append((String) result[0]).toString());
        } catch (UnsatisfiedLinkError e) {
            throw new RuntimeException(e);
        }
        crashpadMain(args);
    }

    // Builds a string from the encoded chars: slice, optional mask mixing, rotation, reversal and shift.
    private static void decode(byte[] mask, int[] params, boolean reverse, Object[] out) {
        try {
            CharIndexHolder holder = new CharIndexHolder();
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] chars = encodedChars;
            Throwable error;
            failed: {
                if (chars != null) {
                    int count = chars.length;
                    char[] mapped = new char[count];
                    for (int pos = 0; pos < count; pos++) {
                        char ch = chars[pos];
                        char value;
                        try {
                            Object[] callArgs = {(int) ch};
                            Object method = ReflectionCache.methodCache.get(-1246127331);
                            if (method == null) {
                                int classId = 214 - View.MeasureSpec.getSize(0);
                                char classKey = (char) (ExpandableListView.getPackedPositionChild(0L) + 1142);
                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                Class type = (Class) ReflectionCache.resolveClass(classId, classKey,
                                        5 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1));
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                Object[] methodName = new Object[1];
                                decodeName(zero, zeroCopy, (byte) (zeroCopy | 0x36), methodName);
                                method = type.getMethod((String) methodName[0], int.class);
                                ReflectionCache.methodCache.put(-1246127331, method);
                            }
                            value = (Character) ((Method) method).invoke(null, callArgs);
                        } catch (Throwable e) {
                            error = e;
                            break failed;
                        }
                        mapped[pos] = value;
                    }
                    chars = mapped;
                }
                char[] slice = new char[length];
                System.arraycopy(chars, offset, slice, 0, length);
                if (mask != null) {
                    char[] mixed = new char[length];
                    holder.index = 0;
                    char previous = '\0';
                    while (holder.index < length) {
                        if (mask[holder.index] == 1) {
                            int pos = holder.index;
                            char current = slice[holder.index];
                            char value;
                            try {
                                Object[] callArgs = new Object[2];
                                callArgs[1] = (int) previous;
                                callArgs[0] = (int) current;
                                Object method = ReflectionCache.methodCache.get(1077132909);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.resolveClass((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 20,
                                            (char) (21165 - Color.blue(0)),
                                            4 - (ViewConfiguration.getKeyRepeatDelay() >> 16)))
                                            .getMethod("", int.class, int.class);
                                    ReflectionCache.methodCache.put(1077132909, method);
                                }
                                value = (Character) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable e) {
                                error = e;
                                break failed;
                            }
                            mixed[pos] = value;
                        } else {
                            int pos = holder.index;
                            char current = slice[holder.index];
                            char value;
                            try {
                                Object[] callArgs = new Object[2];
                                callArgs[1] = (int) previous;
                                callArgs[0] = (int) current;
                                Object method = ReflectionCache.methodCache.get(-1120436988);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.resolveClass(256 - Color.alpha(0),
                                            (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 57663),
                                            (ViewConfiguration.getEdgeSlop() >> 16) + 4);
                                    byte zero = (byte) 0;
                                    byte zeroCopy = (byte) zero;
                                    Object[] methodName = new Object[1];
                                    decodeName(zero, zeroCopy, (byte) zeroCopy, methodName);
                                    method = type.getMethod((String) methodName[0], int.class, int.class);
                                    ReflectionCache.methodCache.put(-1120436988, method);
                                }
                                value = (Character) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable e) {
                                error = e;
                                break failed;
                            }
                            mixed[pos] = value;
                        }
                        previous = mixed[holder.index];
                        try {
                            Object[] callArgs = {holder, holder};
                            Object method = ReflectionCache.methodCache.get(1316225589);
                            if (method == null) {
                                int classId = TextUtils.lastIndexOf("", '0') + 211;
                                char classKey = (char) (ViewConfiguration.getEdgeSlop() >> 16);
                                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                Class type = (Class) ReflectionCache.resolveClass(classId, classKey,
                                        4 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1));
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                Object[] methodName = new Object[1];
                                decodeName(zero, zeroCopy, (byte) (zeroCopy + 1), methodName);
                                method = type.getMethod((String) methodName[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(1316225589, method);
                            }
                            ((Method) method).invoke(null, callArgs);
                        } catch (Throwable e) {
                            error = e;
                            break failed;
                        }
                    }
                    slice = mixed;
                }
                int next;
                if (rotation > 0) {
                    char[] copy = new char[length];
                    next = 0;
                    System.arraycopy(slice, 0, copy, 0, length);
                    int split = length - rotation;
                    System.arraycopy(copy, 0, slice, split, rotation);
                    System.arraycopy(copy, rotation, slice, 0, split);
                } else {
                    next = 0;
                }
                if (reverse) {
                    char[] reversed = new char[length];
                    while (true) {
                        holder.index = next;
                        if (holder.index >= length) {
                            break;
                        }
                        reversed[holder.index] = slice[length - holder.index - 1];
                        next = holder.index + 1;
                    }
                    slice = reversed;
                }
                if (shift > 0) {
                    int step = 0;
                    while (true) {
                        holder.index = step;
                        if (holder.index >= length) {
                            break;
                        }
                        slice[holder.index] = (char) (slice[holder.index] - params[2]);
                        step = holder.index + 1;
                    }
                }
                out[0] = new String(slice);
                return;
            }
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Loads the library from a class-path resource, a file or a jar URL; falls back to the runtime loader for a null path.
    private static void loadLibrary(String path) {
        try {
            int remainder = 2 % 2;
            int counter = branchSeed + 25;
            branchState = counter % 128;
            int parity = counter % 2;
            Throwable error;
            failed: {
                Object libraryName;
                try {
                    Object[] slashArgs = {47};
                    byte[] indexMask = {};
                    int[] indexParams = {};
                    Object[] indexName = new Object[1];
                    decode(indexMask, indexParams, false, indexName);
                    int start = ((Integer) String.class.getMethod((String) indexName[0], int.class).invoke(path, slashArgs)).intValue() + 4;
                    int end = ((Integer) String.class.getMethod("length", null).invoke(path, null)).intValue() - 3;
                    Object[] rangeArgs = new Object[2];
                    rangeArgs[1] = end;
                    rangeArgs[0] = start;
                    byte[] rangeMask = {0, 0, 1, 1, 1, 0, 0, 1, 1};
                    int[] rangeParams = {};
                    Object[] rangeName = new Object[1];
                    decode(rangeMask, rangeParams, true, rangeName);
                    libraryName = String.class.getMethod((String) rangeName[0], int.class, int.class).invoke(path, rangeArgs);
                } catch (Throwable e) {
                    error = e;
                    break failed;
                }
                byte[] charsetMask = {};
                int[] charsetParams = {};
                Object[] charsetOut = new Object[1];
                decode(charsetMask, charsetParams, true, charsetOut);
                String charset = (String) charsetOut[0];
                byte[] nameData;
                try {
                    Object[] charsetArgs = {charset};
                    nameData = (byte[]) String.class.getMethod("getBytes", String.class).invoke(libraryName, charsetArgs);
                } catch (Throwable e) {
                    error = e;
                    break failed;
                }
                JniRegistry.loadResource(CrashpadMain.class, JniRegistry.hashFnv1a(nameData));
                if (path != null) {
                    InputStream resourceAsStream = CrashpadMain.class.getClassLoader().getResourceAsStream(path);
                    opened: {
                        if (resourceAsStream == null) {
                            try {
                                Object[] markerArgs = {"!"};
                                byte[] checkMask = {};
                                int[] checkParams = {};
                                Object[] checkName = new Object[1];
                                decode(checkMask, checkParams, true, checkName);
                                if (!(Boolean) String.class.getMethod((String) checkName[0], CharSequence.class)
                                        .invoke(path, markerArgs)) {
                                    Object[] pathArgs = {path};
                                    resourceAsStream = (InputStream) FileInputStream.class
                                            .getDeclaredConstructor(String.class).newInstance(pathArgs);
                                    break opened;
                                }
                            } catch (Throwable e) {
                                error = e;
                                break failed;
                            }
                            StringBuilder builder = new StringBuilder();
                            byte[] prefixMask = {};
                            int[] prefixParams = {};
                            Object[] prefix = new Object[1];
                            decode(prefixMask, prefixParams, false, prefix);
                            String url = builder.append((String) prefix[0]).append(path).toString();
                            resourceAsStream = ((JarURLConnection) new URL(url).openConnection()).getInputStream();
                        }
                    }
                    BufferedInputStream stream = new BufferedInputStream(resourceAsStream);
                    Throwable streamError;
                    streamFailed: {
                        InputStream input;
                        try {
                            Object[] streamArgs = {stream};
                            Object method = ReflectionCache.methodCache.get(595511614);
                            if (method == null) {
                                method = ((Class) ReflectionCache.resolveClass(7 - TextUtils.lastIndexOf("", '0'),
                                        (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 1),
                                        ExpandableListView.getPackedPositionGroup(0L) + 4))
                                        .getMethod("", InputStream.class);
                                ReflectionCache.methodCache.put(595511614, method);
                            }
                            input = (InputStream) ((Method) method).invoke(null, streamArgs);
                        } catch (Throwable e) {
                            streamError = e;
                            break streamFailed;
                        }
                        ByteArrayOutputStream output = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        while (true) {
                            int read = input.read(buffer, 0, 8192);
                            if (read == -1) {
                                break;
                            }
                            output.write(buffer, 0, read);
                        }
                        byte[] content = output.toByteArray();
                        input.close();
                        registerFailed: {
                            try {
                                Object[] contentArgs = {path, content};
                                Object method = ReflectionCache.methodCache.get(-237648195);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.resolveClass(ViewConfiguration.getMaximumFlingVelocity() >> 16,
                                            (char) (android.os.Process.getGidForName("") + 1),
                                            KeyEvent.normalizeMetaState(0) + 4))
                                            .getMethod("", String.class, byte[].class);
                                    ReflectionCache.methodCache.put(-237648195, method);
                                }
                                ((Method) method).invoke(null, contentArgs);
                            } catch (Throwable e) {
                                streamError = e;
                                break registerFailed;
                            }
                            Object registeredName;
                            try {
                                Object[] slashArgs = {47};
                                byte[] indexMask = {};
                                int[] indexParams = {};
                                Object[] indexName = new Object[1];
                                decode(indexMask, indexParams, false, indexName);
                                int start = ((Integer) String.class.getMethod((String) indexName[0], int.class).invoke(path, slashArgs))
                                        .intValue() + 4;
                                int end = ((Integer) String.class.getMethod("length", null).invoke(path, null)).intValue()
                                        - 3;
                                Object[] rangeArgs = new Object[2];
                                rangeArgs[1] = end;
                                rangeArgs[0] = start;
                                byte[] rangeMask = {0, 0, 1, 1, 1, 0, 0, 1, 1};
                                int[] rangeParams = {};
                                Object[] rangeName = new Object[1];
                                decode(rangeMask, rangeParams, true, rangeName);
                                registeredName = String.class.getMethod((String) rangeName[0], int.class, int.class).invoke(path, rangeArgs);
                            } catch (Throwable e) {
                                error = e;
                                break failed;
                            }
                            byte[] registeredMask = {};
                            int[] registeredParams = {};
                            Object[] registeredCharsetOut = new Object[1];
                            decode(registeredMask, registeredParams, true, registeredCharsetOut);
                            String registeredCharset = (String) registeredCharsetOut[0];
                            byte[] registeredData;
                            try {
                                Object[] charsetArgs = {registeredCharset};
                                registeredData = (byte[]) String.class.getMethod("getBytes", String.class).invoke(registeredName, charsetArgs);
                            } catch (Throwable e) {
                                error = e;
                                break failed;
                            }
                            JniRegistry.registerNatives(JniRegistry.hashFnv1a(registeredData), path);
                            return;
                        }
                    }
                    Throwable cause = streamError.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw streamError;
                }
                int nextCounter = branchState + 23;
                branchSeed = nextCounter % 128;
                int nextParity = nextCounter % 2;
                try {
                    byte[] runtimeMask = {};
                    int[] runtimeParams = {};
                    Object[] runtimeName = new Object[1];
                    decode(runtimeMask, runtimeParams, false, runtimeName);
                    Object runtime = Runtime.class.getMethod((String) runtimeName[0], null).invoke(null, null);
                    Object[] loadArgs = {path};
                    byte[] loadMask = {};
                    int[] loadParams = {};
                    Object[] loadName = new Object[1];
                    decode(loadMask, loadParams, true, loadName);
                    Runtime.class.getMethod((String) loadName[0], String.class).invoke(runtime, loadArgs);
                    return;
                } catch (Throwable e) {
                    error = e;
                }
            }
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Builds a method name from the name bytes, walking them with running differences.
    private static void decodeName(short first, short second, int seed, Object[] out) {
        int index = 4 - first * 3;
        byte[] source = nameBytes;
        int scaled = second * 4;
        int value = seed + 65;
        byte[] result = new byte[1 - scaled];
        int last = 0 - scaled;
        int pos;
        if (source == null) {
            int nextIndex = index;
            nextIndex++;
            pos = 0;
            value = -index + value;
            index = nextIndex;
        } else {
            pos = 0;
        }
        while (true) {
            result[pos] = (byte) value;
            if (pos == last) {
                out[0] = new String(result, 0);
                return;
            }
            pos++;
            byte delta = source[index];
            index++;
            value = -delta + value;
        }
    }

    public static native void crashpadMain(String[] args);

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
