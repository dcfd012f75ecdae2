/*
 * Maps LookupResult.Status ordinals to case numbers; only NOT_FOUND gets 1, and every other status
 * stays 0.
 */
package app.core;

public final class ResultSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[LookupResult.Status.values().length];
        $EnumSwitchMapping$0 = mapping;
        mapping[LookupResult.Status.NOT_FOUND.ordinal()] = 1;
    }
}
