/*
 * Static helpers pass a virtual source, a horizontal maximum scroll or a vertical maximum scroll
 * straight through to the given AccessibilityRecord. Instances hold a record field, and equals and
 * hashCode are based on it.
 */
package app.core;

import android.view.View;
import android.view.accessibility.AccessibilityRecord;

public class AccessibilityRecordHelper {
    public static void setSource(AccessibilityRecord record, View root, int virtualDescendantId) {
        record.setSource(root, virtualDescendantId);
    }

    public static void setMaxScrollX(AccessibilityRecord record, int maxScrollX) {
        record.setMaxScrollX(maxScrollX);
    }

    public static void setMaxScrollY(AccessibilityRecord record, int maxScrollY) {
        record.setMaxScrollY(maxScrollY);
    }

    private AccessibilityRecord record;

    @Override
    @Deprecated
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (!(object instanceof AccessibilityRecordHelper)) {
            return false;
        }

        AccessibilityRecordHelper other = (AccessibilityRecordHelper) object;

        // Two helpers with null records count as equal, and a null record hashes to 0, which keeps
        // equals and hashCode consistent.
        if (record == null) {
            return (other.record == null);
        }

        return record.equals(other.record);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public int hashCode() {
        return (record == null) ? 0 : record.hashCode();
    }

}
