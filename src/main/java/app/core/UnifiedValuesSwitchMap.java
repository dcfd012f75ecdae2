/*
 * Lookup table from a UnifiedValues ordinal to a case number. It is sized to the enum's constant
 * count and filled once at class load.
 */
package app.core;

import aero.sita.android.core.analytics.unified.UnifiedValues;

public final class UnifiedValuesSwitchMap {
    public static final int[] $SwitchMap$aero$sita$android$core$analytics$unified$UnifiedValues = new int[UnifiedValues.values().length];

    static {
        // PASSED maps to 1 through CANCELLED to 4. For example, the slot at FAILED.ordinal() holds
        // 2, and any constant not listed keeps 0.
        $SwitchMap$aero$sita$android$core$analytics$unified$UnifiedValues[UnifiedValues.PASSED.ordinal()] = 1;
        $SwitchMap$aero$sita$android$core$analytics$unified$UnifiedValues[UnifiedValues.FAILED.ordinal()] = 2;
        $SwitchMap$aero$sita$android$core$analytics$unified$UnifiedValues[UnifiedValues.TIMEOUT.ordinal()] = 3;
        $SwitchMap$aero$sita$android$core$analytics$unified$UnifiedValues[UnifiedValues.CANCELLED.ordinal()] = 4;
    }
}
