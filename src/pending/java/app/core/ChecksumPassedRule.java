package app.core;

import java.util.Iterator;
import java.util.List;

/**
 * Passes only when the first CHECKSUM entry holds exactly "Passed".
 */
public final class ChecksumPassedRule extends DocumentRule {
    @Override
    public boolean matches(final DocumentDetails details) {
        Intrinsics.checkNotNullParameter(details, "");
        final List<DocumentCheck> list = details.scoreEntries;
        // A null list, no CHECKSUM entry, or any other value fails the rule. Later CHECKSUM
        // entries are never looked at.
        if (list != null) {
            String result = null;
            final Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                final DocumentCheck it = (DocumentCheck) iterator.next();
                if (Intrinsics.areEqual(it.getKey(), "CHECKSUM")) {
                    result = it.getValue();
                    break;
                }
            }

            return Intrinsics.areEqual(result, "Passed");
        } else {
            return false;
        }
    }
}
