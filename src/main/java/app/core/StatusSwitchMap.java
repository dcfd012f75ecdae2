/*
 * Ordinal-to-case table for DocumentStatus: 1 for FoundValid, 2 for Referred, and 0 for the rest.
 */
package app.core;

public final class StatusSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] iArr = new int[DocumentStatus.values().length];
        iArr[DocumentStatus.FoundValid.ordinal()] = 1;
        iArr[DocumentStatus.Referred.ordinal()] = 2;
        $EnumSwitchMapping$0 = iArr;
    }
}
