/*
 * Builds one Padding at class load from three values of 4, 4 and 0, and the getter returns that
 * same shared instance every time.
 */
package app.core;

public final class PaddingDefaults {
    private static final Padding defaultPadding;

    static {
        PaddingValue start = (PaddingValue) PaddingValues.of(Dimension.of(4.0F));
        PaddingValue middle = (PaddingValue) PaddingValues.of(Dimension.of(4.0F));
        PaddingValue end = (PaddingValue) PaddingValues.of(Dimension.of(0.0F));
        defaultPadding = new Padding(null, start, middle, end, null, 17, null);
    }

    public static final Padding getDefaultPadding() {
        return defaultPadding;
    }
}
