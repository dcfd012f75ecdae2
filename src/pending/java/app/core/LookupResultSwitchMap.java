package app.core;

// Switch case indexes for the lookup result statuses.
public final class LookupResultSwitchMap {
    public static final int[] $SwitchMap$app$core$LookupResult$Status = new int[LookupResult.Status.values().length];

    static {
        // Only NOT_FOUND gets a case index; other statuses stay 0.
        $SwitchMap$app$core$LookupResult$Status[LookupResult.Status.NOT_FOUND.ordinal()] = 1;
    }
}
