/*
 * Four ordinal-to-case tables for switch statements. The first gives EMPTY 1 and CONTENT 2 among
 * ScreenState values, and the second gives PAYMENT 1 and SUBMISSION 2 among ApplicationStage
 * values. The last two each mark a single PassportValidity constant as case 1. Unlisted constants
 * read 0.
 */
package app.core;

public final class EnumSwitchMaps {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;
    public static final int[] $EnumSwitchMapping$3;

    static {
        int[] iArr = new int[ScreenState.values().length];
        iArr[ScreenState.EMPTY.ordinal()] = 1;
        iArr[ScreenState.CONTENT.ordinal()] = 2;
        $EnumSwitchMapping$0 = iArr;
        int[] iArr2 = new int[ApplicationStage.values().length];
        iArr2[ApplicationStage.PAYMENT.ordinal()] = 1;
        iArr2[ApplicationStage.SUBMISSION.ordinal()] = 2;
        $EnumSwitchMapping$1 = iArr2;
        int[] iArr3 = new int[PassportValidity.values().length];
        iArr3[PassportValidity.VALID.ordinal()] = 1;
        $EnumSwitchMapping$2 = iArr3;
        // A separate array rather than a second entry in the previous one, so PASSPORT_EXPIRED is
        // case 1 here, not case 2.
        int[] iArr4 = new int[PassportValidity.values().length];
        iArr4[PassportValidity.PASSPORT_EXPIRED.ordinal()] = 1;
        $EnumSwitchMapping$3 = iArr4;
    }
}
