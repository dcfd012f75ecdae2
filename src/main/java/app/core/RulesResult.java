/*
 * Value holding an overall pass flag and the per-rule RuleResult list, with equality and hashing
 * over both.
 */
package app.core;

import java.util.List;
import java.util.Objects;

public final class RulesResult {
    public final boolean overallResult;
    public final List<RuleResult> ruleResults;

    public RulesResult(boolean overallResult, List<RuleResult> ruleResults) {
        this.overallResult = overallResult;
        this.ruleResults = ruleResults;
    }

    @Override
    public final String toString() {
        return "RulesResult(overallResult=" + this.overallResult + ", ruleResults=" + this.ruleResults + ")";
    }

    @Override
    public final int hashCode() {
        boolean overall = this.overallResult;
        if (overall) {
            overall = true;
        }
        // The flag counts as 1 or 0 times 31, plus the list's hash. By the List contract an empty
        // list hashes to 1, so false with an empty list gives 1.
        int flagHash = (overall ? 1 : 0) * 31;
        List<RuleResult> list = this.ruleResults;
        return flagHash + (list != null ? list.hashCode() : 0);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // List equality compares element by element in order, so the same results in a
            // different order are not equal.
            if ((obj instanceof RulesResult) && this.overallResult == ((RulesResult) obj).overallResult && Objects.equals(this.ruleResults, ((RulesResult) obj).ruleResults)) {
                return true;
            }
            return false;
        }
        return true;
    }
}
