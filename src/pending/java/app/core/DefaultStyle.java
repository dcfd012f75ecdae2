/*
 * Builds one Style in the static initializer and returns that same instance to every
 * getDefaultStyle caller. The Style wraps a Style2 made from the default font, the default color
 * and three measurement values.
 */
package app.core;

public final class DefaultStyle {
    private static final Style defaultStyle;

    static {
        Font.Companion companion = Font.companion;
        Font2 font2 = Font.Companion.getDefaultFont();
        Color2.Companion companion2 = Color2.companion;
        Color2 defaultColor = Color2.Companion.getDefaultColor();
        // Each float's raw IEEE bits go into the low 32 bits with bit 32 set. Codec2.decode then
        // turns that packed long into the value passed to Style2.
        long decode = Codec2.decode(((long) Float.floatToIntBits(16.0f)) & 4294967295L | 4294967296L);
        long decode2 = Codec2.decode(((long) Float.floatToIntBits(22.0f)) & 4294967295L | 4294967296L);
        long decode3 = Codec2.decode(((long) Float.floatToIntBits(-0.02f)) & 4294967295L | 4294967296L);
        Font font = (Font) font2;
        Style2 style2 = new Style2(0L, decode, defaultColor, null, null, font, null, decode3, null, null, null, 0L, null, null, null, 0, 0, decode2, null, null, null, 0, 0, null, 16645977, null);
        defaultStyle = new Style(null, null, null, null, null, null, null, null, null, style2, null, null, null, null, null, 32255, null);
    }

    public static final Style getDefaultStyle() {
        return defaultStyle;
    }
}
