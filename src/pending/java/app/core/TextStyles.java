/*
 * Text styles built from fixed sizes, weights, fonts and colours. The static initialiser builds
 * one default Style wrapping a size-16 Style2. Each other method takes a non-null Style and a
 * Composer, calls composer.cy with its own int key, builds a Style2 from constants, then calls
 * composer.Tp and returns. body and caption use the system font and colour 0; the other four use a
 * custom font from the SDK and a colour from ColorResolver.
 */
package app.core;

import aero.sita.sif.resource.CustomColor;
import aero.sita.sif.temp.SitaSDK;

public final class TextStyles {
    private static final Style defaultTextStyle;

    static {
        Font.Companion companion = Font.Companion;
        Font2 defaultFont = Font.Companion.defaultFont();
        Color2.Companion companion2 = Color2.Companion;
        Color2 medium = Color2.Companion.medium();
        // Sizes are packed with the raw float bits in the low 32 bits and bit 32 set. For 16.0F
        // the bits are 0x41800000, so Codec2.of receives 0x141800000.
        long fontSize = Codec2.of(Float.floatToIntBits(16.0F) & 0xffffffffL | 0x100000000L);
        // Only the size, Color2.Companion.medium() and the default font are set; the colour slot
        // is 0 and the remaining slots are null or zero.
        Style2 style2 = new Style2(0L, fontSize, medium, null, null, (Font) defaultFont, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777177, null);
        // The Style2 goes in the tenth constructor slot of Style, and every other object slot is
        // null.
        Style style = new Style(null, null, null, null, null, null, null, null, null, style2, null, null, null, null, null, 32255, null);
        defaultTextStyle = style;
    }

    public static final Style getDefaultTextStyle() {
        return defaultTextStyle;
    }

    public static final Style2 body(Style style, Composer composer) {
        Intrinsics.checkNotNullParameter(style, "");
        // cy is called before any style work and Tp just before the return, a pairing that every
        // method here keeps. If a step between them throws, Tp is not called.
        composer.cy(395590539);
        Font.Companion companion = Font.Companion;
        SystemFont systemFont = Font.Companion.systemFont();
        Color2.Companion companion2 = Color2.Companion;
        Color2 medium = Color2.Companion.medium();
        // 14.0F and 20.0F are packed the same way as in the initialiser, and the 20.0F value fills
        // the lineHeight slot.
        long fontSize = Codec2.of(Float.floatToIntBits(14.0F) & 0xffffffffL | 0x100000000L);
        long lineHeight = Codec2.of(Float.floatToIntBits(20.0F) & 0xffffffffL | 0x100000000L);
        Style2 style2 = new Style2(0L, fontSize, medium, null, null, (Font) systemFont, null, 0L, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16646105, null);
        composer.Tp();
        return style2;
    }

    public static final Style2 caption(Style style, Composer composer) {
        Intrinsics.checkNotNullParameter(style, "");
        composer.cy(-294506525);
        Font.Companion companion = Font.Companion;
        SystemFont systemFont = Font.Companion.systemFont();
        Color2.Companion companion2 = Color2.Companion;
        Color2 medium = Color2.Companion.medium();
        // Caption uses 12.0F and 16.0F and otherwise matches body.
        long fontSize = Codec2.of(Float.floatToIntBits(12.0F) & 0xffffffffL | 0x100000000L);
        long lineHeight = Codec2.of(Float.floatToIntBits(16.0F) & 0xffffffffL | 0x100000000L);
        Style2 style2 = new Style2(0L, fontSize, medium, null, null, (Font) systemFont, null, 0L, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16646105, null);
        composer.Tp();
        return style2;
    }

    public static final Style2 title(Style style, Composer composer) {
        Intrinsics.checkNotNullParameter(style, "");
        composer.cy(-1839861935);
        // The font comes from the SDK singleton's primary custom font instead of the system font,
        // and the weight from Color2.Companion.semiBold().
        Font primary = SitaSDK.INSTANCE.getCustomFonts().getPrimary();
        Color2.Companion companion = Color2.Companion;
        Color2 semiBold = Color2.Companion.semiBold();
        long fontSize = Codec2.of(Float.floatToIntBits(16.0F) & 0xffffffffL | 0x100000000L);
        long lineHeight = Codec2.of(Float.floatToIntBits(16.0F) & 0xffffffffL | 0x100000000L);
        ColorResolver resolver = ColorResolver.INSTANCE;
        // The colour is resolved through ColorResolver.resolve with CustomColor.Title and fills
        // the first Style2 slot, which body and caption leave at 0.
        long color = ColorResolver.resolve(CustomColor.Title);
        Style2 style2 = new Style2(color, fontSize, semiBold, null, null, primary, null, 0L, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16646104, null);
        composer.Tp();
        return style2;
    }

    public static final Style2 header(Style style, Composer composer) {
        Intrinsics.checkNotNullParameter(style, "");
        composer.cy(1713757515);
        Font primary = SitaSDK.INSTANCE.getCustomFonts().getPrimary();
        Color2.Companion companion = Color2.Companion;
        Color2 bold = Color2.Companion.bold();
        // Header uses 24.0F for the font size and 28.0F for the line height.
        long fontSize = Codec2.of(Float.floatToIntBits(24.0F) & 0xffffffffL | 0x100000000L);
        long lineHeight = Codec2.of(Float.floatToIntBits(28.0F) & 0xffffffffL | 0x100000000L);
        ColorResolver resolver = ColorResolver.INSTANCE;
        // Same pattern as title, with CustomColor.Header and Color2.Companion.bold().
        long color = ColorResolver.resolve(CustomColor.Header);
        Style2 style2 = new Style2(color, fontSize, bold, null, null, primary, null, 0L, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16646104, null);
        composer.Tp();
        return style2;
    }

    public static final Style2 subHeader(Style style, Composer composer) {
        Intrinsics.checkNotNullParameter(style, "");
        composer.cy(-340164549);
        // subHeader and button take the secondary custom font instead of the primary one.
        Font secondary = SitaSDK.INSTANCE.getCustomFonts().getSecondary();
        Color2.Companion companion = Color2.Companion;
        Color2 medium = Color2.Companion.medium();
        // 18.0F is used for both the size and the line height.
        long fontSize = Codec2.of(Float.floatToIntBits(18.0F) & 0xffffffffL | 0x100000000L);
        long lineHeight = Codec2.of(Float.floatToIntBits(18.0F) & 0xffffffffL | 0x100000000L);
        ColorResolver resolver = ColorResolver.INSTANCE;
        long color = ColorResolver.resolve(CustomColor.SubHeader);
        Style2 style2 = new Style2(color, fontSize, medium, null, null, secondary, null, 0L, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16646104, null);
        composer.Tp();
        return style2;
    }

    public static final Style2 button(Style style, Composer composer) {
        Intrinsics.checkNotNullParameter(style, "");
        composer.cy(2056961579);
        Font secondary = SitaSDK.INSTANCE.getCustomFonts().getSecondary();
        Color2.Companion companion = Color2.Companion;
        Color2 bold = Color2.Companion.bold();
        long fontSize = Codec2.of(Float.floatToIntBits(16.0F) & 0xffffffffL | 0x100000000L);
        long lineHeight = Codec2.of(Float.floatToIntBits(16.0F) & 0xffffffffL | 0x100000000L);
        ColorResolver resolver = ColorResolver.INSTANCE;
        // The button colour comes from CustomColor.Button, and the size and line height are both
        // 16.0F.
        long color = ColorResolver.resolve(CustomColor.Button);
        Style2 style2 = new Style2(color, fontSize, bold, null, null, secondary, null, 0L, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16646104, null);
        composer.Tp();
        return style2;
    }
}
