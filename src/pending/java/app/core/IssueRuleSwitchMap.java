/*
 * Maps CountryRule ordinals to case numbers for switching; arrays are sized by values().length, so
 * every ordinal fits and unset rules stay 0.
 */
package app.core;

public final class IssueRuleSwitchMap {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;

    static {
        int[] mapping = new int[CountryRule.values().length];
        $EnumSwitchMapping$0 = mapping;
        mapping[CountryRule.ISSUE_EXPIRY_DATE_MAX_MONTHS.ordinal()] = 1;
        int[] mapping2 = new int[CountryRule.values().length];
        $EnumSwitchMapping$1 = mapping2;
        // NATIONAL_ID maps to 1, COUNTRY_CALLING_CODE to 2, and GEOLOCATION_CHIP_READ_MANDATORY to
        // 3.
        mapping2[CountryRule.NATIONAL_ID.ordinal()] = 1;
        mapping2[CountryRule.COUNTRY_CALLING_CODE.ordinal()] = 2;
        mapping2[CountryRule.GEOLOCATION_CHIP_READ_MANDATORY.ordinal()] = 3;
    }
}
