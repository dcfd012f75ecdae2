/*
 * Computes six long sizes and one ColorScheme once in its static initialiser and returns them
 * through getters. Each long comes from Codec.of over Codec3.of of a constant. Some are also kept
 * in locals and passed, with Codec.Companion.value(), into PaletteFactory.create, so that call has
 * to come last.
 */
package app.core;

import androidx.compose.material3.ColorScheme;

public final class TypeScale {
    private static final long defaultSize;
    private static final long smallSize;
    private static final long largeSize;
    private static final long mediumSize;
    private static final long headerSize;
    private static final long bodySize;
    private static final ColorScheme textStyle;

    static {
        long defaultValue;
        // The same value goes into defaultSize and into the local defaultValue, which later
        // becomes PaletteFactory.create's first argument.
        defaultSize = defaultValue = Codec.of(Codec3.of(-71964663830544384L));
        Codec.of(Codec3.of(-71878377937567744L));
        Codec.of(Codec3.of(-72057594037927936L));
        smallSize = Codec.of(Codec3.of(-4294967296L));
        long accentValue = Codec.of(Codec3.of(-71941213309108224L));
        Codec.of(Codec3.of(-43799715707355136L));
        Codec.of(Codec3.of(-27975303842234368L));
        largeSize = Codec.of(Codec3.of(-27975303842234368L));
        Codec.of(Codec3.of(-10737998060584960L));
        Codec.of(Codec3.of(-3108370911330304L));
        mediumSize = Codec.of(Codec3.of(-57646076089335808L));
        long surfaceValue = Codec.of(Codec3.of(-57252828883714048L));
        Codec.of(Codec3.of(-48370243810099200L));
        Codec.of(Codec3.of(-11539924289323008L));
        Codec.of(Codec3.of(-2953155088220160L));
        Codec.of(Codec3.of(-41256571082113024L));
        Codec.of(Codec3.of(-15224039861649408L));
        Codec.of(Codec3.of(-6573262762934272L));
        Codec.of(Codec3.of(-1470433593393152L));
        long headerValue;
        headerSize = headerValue = Codec.of(Codec3.of(-28751133849681920L));
        Codec.of(Codec3.of(-71964663830544384L));
        // bodySize reuses defaultSize and computes no value of its own, so the two getters always
        // return the same number.
        bodySize = defaultSize;
        long companionValue;
        // One Codec.Companion.value() result feeds both sharedValue and companionValue, which fill
        // the fourteenth and sixteenth long slots below.
        long sharedValue = companionValue = Codec.Companion.value();
        Codec.Companion.value();
        // defaultValue, accentValue, surfaceValue and headerValue go in long slots one, six, eight
        // and eighteen, and zero goes in every other long slot.
        textStyle = PaletteFactory.create(defaultValue, 0L, 0L, 0L, 0L, accentValue, 0L, surfaceValue, 0L, 0L, 0L, 0L, 0L,
                sharedValue, 0L, companionValue, 0L, headerValue, 0L, 0L, 0L, 0L, 0L, 0L,
                0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -172194, 15, null);
    }

    public static final long getDefaultSize() {
        return defaultSize;
    }

    public static final long getSmallSize() {
        return smallSize;
    }

    public static final long getLargeSize() {
        return largeSize;
    }

    public static final long getMediumSize() {
        return mediumSize;
    }

    public static final long getHeaderSize() {
        return headerSize;
    }

    public static final long getBodySize() {
        return bodySize;
    }

    public static final ColorScheme getTextStyle() {
        return textStyle;
    }
}
