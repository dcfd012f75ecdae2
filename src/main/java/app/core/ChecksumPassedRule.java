/*
 * A document rule that passes only when the profile's score entries hold a CHECKSUM entry whose
 * value is exactly Passed.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

public final class ChecksumPassedRule extends DocumentRule {
    @Override
    public boolean matches(final ProfileModel details) {
        Intrinsics.checkNotNullParameter(details, "");
        final List<KeyValueScore2> list = details.getScoreEntries();
        if (list != null) {
            String result = null;
            final Iterator iterator = list.iterator();
            // Only the first CHECKSUM entry counts, because the loop stops there even if later
            // entries repeat the key.
            while (iterator.hasNext()) {
                final KeyValueScore2 entry = (KeyValueScore2) iterator.next();
                if (Intrinsics.areEqual(entry.getKey(), "CHECKSUM")) {
                    result = entry.getValue();
                    break;
                }
            }

            // A list without CHECKSUM leaves result null and fails, as does a null list below.
            return Intrinsics.areEqual(result, "Passed");
        } else {
            return false;
        }
    }
}
