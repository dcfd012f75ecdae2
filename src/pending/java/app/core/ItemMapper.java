package app.core;

public final class ItemMapper extends Mapper {

    @InjectMarker
    public ItemMapper() {
    }

    @Override
    public final Object map(Object obj) {
        return toItem((Agreement) obj);
    }

    /**
     * Null fields map to defaults: id becomes 0, and header and text become empty strings.
     */
    public static FaqItem toItem(Agreement agreement) {
        Intrinsics.checkNotNullParameter(agreement, "");
        return new FaqItem(agreement.id != null ? agreement.id.intValue() : 0, agreement.header == null ? "" : agreement.header, new LinkItem(agreement.text == null ? "" : agreement.text, null, null, 6, null), false, 8, null);
    }
}
