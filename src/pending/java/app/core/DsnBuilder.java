package app.core;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.regex.Pattern;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Istege bagli parcalari dogru sirayla tek bir metinde birlestirir.
 */
public final class DsnBuilder {

    private Map<String, String> nameMap = null;
    private String tableName = "";
    private StringBuilder clause = null;
    private boolean enabled = false;
    private SQLiteDatabase.b factory = null;

    private static int charKey;
    private static long longKey;

    private static final Pattern allowedPattern;

    private static final byte[] NAME_BYTES = {};
    private static final int NAME_SEED = 157;

    private static int decodeTick = 0;
    private static int decodeTock = 1;
    private static int buildTick = 0;
    private static int buildTock = 1;

    // Static init
    static {
        initKeys();
        KeyEvent.getModifierMetaStateMask();
        char[] patternChars = {};
        int seed = Drawable.resolveOpacity(0, 0) + 60943;
        Object[] result = new Object[1];
        decodeLong(patternChars, seed, result);
        allowedPattern = Pattern.compile(((String) result[0]).intern());
        int step = buildTock + 41;
        buildTick = step % 128;
        int parity = step % 2;
    }

    // Karakterleri long anahtariyla cozer ve sonucu out[0]'a yazar.
    private static void decodeLong(char[] source, int seed, Object[] out) {
        try {
            int unusedMod = 2 % 2;
            DecodeState state = new DecodeState();
            state.seed = seed;
            int length = source.length;
            long[] values = new long[length];
            state.index = 0;
            Throwable failure;
            decode: while (true) {
                if (state.index >= source.length) {
                    char[] chars = new char[length];
                    state.index = 0;
                    while (state.index < source.length) {
                        int step = decodeTock + 93;
                        decodeTick = step % 128;
                        int parity = step % 2;
                        chars[state.index] = (char) (int) values[state.index];
                        try {
                            Object[] args = {state, state};
                            Object method = ReflectiveBridge.methodCache.get(-1539069862);
                            if (method == null) {
                                Class owner = (Class) ReflectiveBridge.resolveClass(View.MeasureSpec.getSize(0) + 5,
                                        (char) (2816 - View.getDefaultSize(0, 0)),
                                        217 - View.combineMeasuredStates(0, 0));
                                byte zero = (byte) 0;
                                byte same = (byte) zero;
                                method = owner.getMethod(decodeName(zero, same, (byte) same), Object.class, Object.class);
                                ReflectiveBridge.methodCache.put(-1539069862, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable error) {
                            failure = error;
                            break decode;
                        }
                        int next = decodeTock + 117;
                        decodeTick = next % 128;
                        int nextParity = next % 2;
                    }
                    out[0] = new String(chars);
                    return;
                }
                int step = decodeTock + 69;
                decodeTick = step % 128;
                if (step % 2 != 0) {
                    int slot = state.index;
                    char current = source[state.index];
                    long longValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = state;
                        args[1] = state;
                        args[0] = (int) current;
                        Object method = ReflectiveBridge.methodCache.get(-187610930);
                        if (method == null) {
                            Class owner = (Class) ReflectiveBridge.resolveClass(5 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                                    (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 2718),
                                    TextUtils.lastIndexOf("", '0', 0, 0) + 370);
                            byte zero = (byte) 0;
                            byte same = (byte) zero;
                            method = owner.getMethod(decodeName(zero, same, (byte) (same + 1)), int.class, Object.class, Object.class);
                            ReflectiveBridge.methodCache.put(-187610930, method);
                        }
                        longValue = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable error) {
                        failure = error;
                        break;
                    }
                    values[slot] = longValue ^ longKey % 2501643958107717308L;
                    try {
                        Object[] args = {state, state};
                        Object method = ReflectiveBridge.methodCache.get(-1539069862);
                        if (method == null) {
                            Class owner = (Class) ReflectiveBridge.resolveClass(4 - ExpandableListView.getPackedPositionChild(0L),
                                    (char) (View.combineMeasuredStates(0, 0) + 2816),
                                    (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 217);
                            byte zero = (byte) 0;
                            byte same = (byte) zero;
                            method = owner.getMethod(decodeName(zero, same, (byte) same), Object.class, Object.class);
                            ReflectiveBridge.methodCache.put(-1539069862, method);
                        }
                        ((Method) method).invoke(null, args);
                        continue;
                    } catch (Throwable error) {
                        failure = error;
                    }
                } else {
                    int slot = state.index;
                    char current = source[state.index];
                    long longValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = state;
                        args[1] = state;
                        args[0] = (int) current;
                        Object method = ReflectiveBridge.methodCache.get(-187610930);
                        if (method == null) {
                            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                            Class owner = (Class) ReflectiveBridge.resolveClass(4
                                    - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                                    (char) (2718 - ExpandableListView.getPackedPositionType(0L)),
                                    369 - View.resolveSizeAndState(0, 0, 0));
                            byte zero = (byte) 0;
                            byte same = (byte) zero;
                            method = owner.getMethod(decodeName(zero, same, (byte) (same + 1)), int.class, Object.class, Object.class);
                            ReflectiveBridge.methodCache.put(-187610930, method);
                        }
                        longValue = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable error) {
                        failure = error;
                        break;
                    }
                    values[slot] = longValue ^ (longKey ^ 0x22b79fecf5833ebcL);
                    try {
                        Object[] args = {state, state};
                        Object method = ReflectiveBridge.methodCache.get(-1539069862);
                        if (method == null) {
                            Class owner = (Class) ReflectiveBridge.resolveClass((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 5,
                                    (char) (TextUtils.indexOf("", '0') + 2817), 217 - View.resolveSizeAndState(0, 0, 0));
                            byte zero = (byte) 0;
                            byte same = (byte) zero;
                            method = owner.getMethod(decodeName(zero, same, (byte) same), Object.class, Object.class);
                            ReflectiveBridge.methodCache.put(-1539069862, method);
                        }
                        ((Method) method).invoke(null, args);
                        continue;
                    } catch (Throwable error) {
                        failure = error;
                    }
                }
                break;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Karakterleri kaydirarak cozer, istenirse ters cevirir ve sonucu out[0]'a yazar.
    private static void decodeShifted(char[] source, int length, boolean reverse, int shift, int offset, Object[] out) {
        try {
            int unusedMod = 2 % 2;
            ShiftState state = new ShiftState();
            char[] chars = new char[length];
            state.index = 0;
            Throwable failure;
            decode: while (true) {
                if (state.index >= length) {
                    if (shift > 0) {
                        int step = decodeTock + 67;
                        decodeTick = step % 128;
                        int parity = step % 2;
                        state.shift = shift;
                        char[] copy = new char[length];
                        System.arraycopy(chars, 0, copy, 0, length);
                        System.arraycopy(copy, 0, chars, length - state.shift, state.shift);
                        System.arraycopy(copy, state.shift, chars, 0, length - state.shift);
                    }
                    if (reverse) {
                        char[] reversed = new char[length];
                        state.index = 0;
                        while (state.index < length) {
                            reversed[state.index] = chars[length - state.index - 1];
                            try {
                                Object[] args = {state, state};
                                Object method = ReflectiveBridge.methodCache.get(818140888);
                                if (method == null) {
                                    method = ((Class) ReflectiveBridge.resolveClass(5 - TextUtils.getOffsetAfter("", 0),
                                            (char) (android.os.Process.myTid() >> 22), Color.argb(0, 0, 0, 0) + 40))
                                            .getMethod("", Object.class, Object.class);
                                    ReflectiveBridge.methodCache.put(818140888, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable error) {
                                failure = error;
                                break decode;
                            }
                            int step = decodeTick + 103;
                            decodeTock = step % 128;
                            int parity = step % 2;
                        }
                        chars = reversed;
                    }
                    out[0] = new String(chars);
                    return;
                }
                int step = decodeTick + 7;
                decodeTock = step % 128;
                int parity = step % 2;
                state.current = source[state.index];
                chars[state.index] = (char) (offset + state.current);
                int slot = state.index;
                char current = chars[slot];
                int key = charKey;
                char charValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = key;
                    args[0] = (int) current;
                    Object method = ReflectiveBridge.methodCache.get(-2072511395);
                    if (method == null) {
                        Class owner = (Class) ReflectiveBridge.resolveClass(5 - Color.alpha(0), (char) TextUtils.indexOf("", ""),
                                Color.alpha(0) + 247);
                        byte zero = (byte) 0;
                        byte same = (byte) zero;
                        method = owner.getMethod(decodeName(zero, same, (byte) (same + 2)), int.class, int.class);
                        ReflectiveBridge.methodCache.put(-2072511395, method);
                    }
                    charValue = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable error) {
                    failure = error;
                    break;
                }
                chars[slot] = charValue;
                try {
                    Object[] args = {state, state};
                    Object method = ReflectiveBridge.methodCache.get(818140888);
                    if (method == null) {
                        int classIndex = 5 - (ViewConfiguration.getEdgeSlop() >> 16);
                        float distance = PointF.length(0.0F, 0.0F);
                        method = ((Class) ReflectiveBridge.resolveClass(classIndex, (char) (distance > 0.0F ? 1 : distance == 0.0F ? 0 : -1),
                                ExpandableListView.getPackedPositionChild(0L) + 41))
                                .getMethod("", Object.class, Object.class);
                        ReflectiveBridge.methodCache.put(818140888, method);
                    }
                    ((Method) method).invoke(null, args);
                    continue;
                } catch (Throwable error) {
                    failure = error;
                }
                break;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static String buildDsn(boolean withModifier, String source, String[] parts, String firstClause, String requiredClause, String dependentClause, String fourthClause, String checkedClause) {
        int unusedMod = 2 % 2;
        if (TextUtils.isEmpty(requiredClause) && !TextUtils.isEmpty(dependentClause)) {
            char[] messageChars = {};
            int messageLength = 60 - (byte) KeyEvent.getModifierMetaStateMask();
            int shift = TextUtils.indexOf("", "") + 39;
            int offset = 134 - KeyEvent.normalizeMetaState(0);
            Object[] result = new Object[1];
            decodeShifted(messageChars, messageLength, true, shift, offset, result);
            String message = ((String) result[0]).intern();
            throw new IllegalArgumentException(message);
        }
        if (!TextUtils.isEmpty(checkedClause) && !allowedPattern.matcher(checkedClause).matches()) {
            char[] messageChars = {};
            int seed = ExpandableListView.getPackedPositionChild(0L) + 31742;
            Object[] result = new Object[1];
            decodeLong(messageChars, seed, result);
            String prefix = ((String) result[0]).intern();
            String message = new StringBuilder(prefix).append(checkedClause).toString();
            throw new IllegalArgumentException(message);
        }
        StringBuilder sb = new StringBuilder(120);
        char[] headChars = {};
        int headLength = 7 - ExpandableListView.getPackedPositionGroup(0L);
        int headShift = 6 - ExpandableListView.getPackedPositionChild(0L);
        int headOffset = 109 - KeyEvent.getDeadChar(0, 0);
        Object[] headResult = new Object[1];
        decodeShifted(headChars, headLength, true, headShift, headOffset, headResult);
        sb.append(((String) headResult[0]).intern());
        if (withModifier) {
            char[] modifierChars = {};
            int modifierLength = 9 - Color.alpha(0);
            int modifierShift = 1 - KeyEvent.getDeadChar(0, 0);
            int modifierOffset = (ViewConfiguration.getFadingEdgeLength() >> 16) + 112;
            Object[] modifierResult = new Object[1];
            decodeShifted(modifierChars, modifierLength, false, modifierShift, modifierOffset, modifierResult);
            sb.append(((String) modifierResult[0]).intern());
        }
        partsBlock: {
            if (parts != null) {
                int step = buildTick + 13;
                buildTock = step % 128;
                if (step % 2 == 0) {
                    int length = parts.length;
                    ((Object) null).hashCode();
                    throw null;
                }
                if (parts.length != 0) {
                    appendAll(sb, parts);
                    break partsBlock;
                }
            }
            char[] fallbackChars = {'\u0005', '\ufffb'};
            int fallbackLength = View.resolveSize(0, 0) + 2;
            int fallbackShift = 1 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
            int fallbackOffset = TextUtils.indexOf("", "") + 78;
            Object[] fallbackResult = new Object[1];
            decodeShifted(fallbackChars, fallbackLength, true, fallbackShift, fallbackOffset, fallbackResult);
            sb.append(((String) fallbackResult[0]).intern());
            int next = buildTock + 103;
            buildTick = next % 128;
            int nextParity = next % 2;
        }
        char[] sourceChars = {};
        int sourceLength = 5 - (android.os.Process.myPid() >> 22);
        int sourceShift = TextUtils.indexOf("", "") + 3;
        int sourceOffset = 109 - View.getDefaultSize(0, 0);
        Object[] sourceResult = new Object[1];
        decodeShifted(sourceChars, sourceLength, false, sourceShift, sourceOffset, sourceResult);
        sb.append(((String) sourceResult[0]).intern());
        sb.append(source);
        char[] firstChars = {};
        int firstSeed = TextUtils.getCapsMode("", 0, 0) + 32051;
        Object[] firstResult = new Object[1];
        decodeLong(firstChars, firstSeed, firstResult);
        appendIfPresent(sb, ((String) firstResult[0]).intern(), firstClause);
        char[] requiredChars = {};
        int requiredSeed = AndroidCharacter.getMirror('0') + 42175;
        Object[] requiredResult = new Object[1];
        decodeLong(requiredChars, requiredSeed, requiredResult);
        appendIfPresent(sb, ((String) requiredResult[0]).intern(), requiredClause);
        char[] dependentChars = {};
        int dependentLength = 7 - TextUtils.indexOf("", '0', 0, 0);
        int dependentShift = 3 - KeyEvent.keyCodeFromString("");
        int dependentOffset = 103 - TextUtils.indexOf("", '0', 0);
        Object[] dependentResult = new Object[1];
        decodeShifted(dependentChars, dependentLength, false, dependentShift, dependentOffset, dependentResult);
        appendIfPresent(sb, ((String) dependentResult[0]).intern(), dependentClause);
        char[] fourthChars = {};
        int fourthSeed = 4889 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
        Object[] fourthResult = new Object[1];
        decodeLong(fourthChars, fourthSeed, fourthResult);
        appendIfPresent(sb, ((String) fourthResult[0]).intern(), fourthClause);
        char[] checkedChars = {};
        int checkedSeed = 58271 - View.MeasureSpec.getMode(0);
        Object[] checkedResult = new Object[1];
        decodeLong(checkedChars, checkedSeed, checkedResult);
        appendIfPresent(sb, ((String) checkedResult[0]).intern(), checkedClause);
        String built = sb.toString();
        int exit = buildTock + 3;
        buildTick = exit % 128;
        int exitParity = exit % 2;
        return built;
    }

    private static void appendIfPresent(StringBuilder sb, String prefix, String value) {
        int unusedMod = 2 % 2;
        int step = buildTock + 5;
        buildTick = step % 128;
        int parity = step % 2;
        if (!TextUtils.isEmpty(value)) {
            int branch = buildTick + 113;
            buildTock = branch % 128;
            if (branch % 2 == 0) {
                sb.append(prefix);
                sb.append(value);
                ((Object) null).hashCode();
                throw null;
            }
            sb.append(prefix);
            sb.append(value);
        }
        int exit = buildTick + 39;
        buildTock = exit % 128;
        int exitParity = exit % 2;
    }

    private static void appendAll(StringBuilder sb, String[] items) {
        int unusedMod = 2 % 2;
        int step = buildTick + 105;
        buildTock = step % 128;
        int parity = step % 2;
        int length = items.length;
        for (int i = 0; i < length; i++) {
            String item = items[i];
            if (item != null) {
                if (i > 0) {
                    char[] separatorChars = {'\u0006', '\ufffa'};
                    int separatorLength = 2 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
                    int separatorShift = 1 - TextUtils.indexOf("", "", 0, 0);
                    int separatorOffset = ExpandableListView.getPackedPositionChild(0L) + 80;
                    Object[] result = new Object[1];
                    decodeShifted(separatorChars, separatorLength, true, separatorShift, separatorOffset, result);
                    sb.append(((String) result[0]).intern());
                }
                sb.append(item);
                int next = buildTock + 35;
                buildTick = next % 128;
                if (next % 2 != 0) {
                    int unused = 5 % 2;
                }
            }
        }
        sb.append(' ');
    }

    static void initKeys() {
        longKey = -1992266196795022001L;
        charKey = -1315233;
    }

    // Yansima ile cagrilacak metodun adini NAME_BYTES dizisinden uretir.
    private static String decodeName(int count, byte start, short base) {
        int position = 3 - start * 4;
        byte[] data = NAME_BYTES;
        int last = count * 4;
        int value = 105 - base;
        byte[] bytes = new byte[last + 1];
        int index;
        if (data == null) {
            index = 0;
            value = position + last;
        } else {
            index = 0;
        }
        while (true) {
            bytes[index] = (byte) value;
            if (index == last) {
                return new String(bytes, 0);
            }
            position++;
            index++;
            value = data[position] + value;
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
