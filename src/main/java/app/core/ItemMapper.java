/*
 * Maps an Agreement into a FaqItem and replaces each missing field with a default.
 */
package app.core;

import javax.inject.Inject;

import kotlin.jvm.internal.Intrinsics;

public final class ItemMapper extends Mapper {

    @Inject
    public ItemMapper() {
    }

    @Override
    public final Object map(Object agreement) {
        return toItem((Agreement) agreement);
    }

    public static FaqItem toItem(Agreement agreement) {
        Intrinsics.checkNotNullParameter(agreement, "");
        // A null id becomes 0 and a null header or text becomes an empty string; the text is
        // wrapped in a LinkItem whose other two fields are null, and the item's flag starts false.
        return new FaqItem(agreement.getId() != null ? agreement.getId().intValue() : 0, agreement.getHeader() == null ? "" : agreement.getHeader(), new LinkItem(agreement.getText() == null ? "" : agreement.getText(), null, null), false);
    }
}
