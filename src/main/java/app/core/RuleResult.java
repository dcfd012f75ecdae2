/*
 * Value pairing a validity flag with the Rule it was checked against, with equality and hashing
 * over both.
 */
package app.core;

import java.util.Objects;

public final class RuleResult {
    public final boolean isValid;
    public final Rule rule;

    public RuleResult(boolean isValid, Rule rule) {
        this.isValid = isValid;
        this.rule = rule;
    }

    @Override
    public final String toString() {
        return "RuleResult(isValid=" + this.isValid + ", rule=" + this.rule + ")";
    }

    @Override
    public final int hashCode() {
        boolean valid = this.isValid;
        if (valid) {
            valid = true;
        }
        // The flag counts as 1 or 0 times 31, plus the rule's hash, or 0 for a null rule; a valid
        // result with a null rule hashes to 31.
        int flagHash = (valid ? 1 : 0) * 31;
        Rule rule = this.rule;
        return flagHash + (rule != null ? rule.hashCode() : 0);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if ((obj instanceof RuleResult) && this.isValid == ((RuleResult) obj).isValid && Objects.equals(this.rule, ((RuleResult) obj).rule)) {
                return true;
            }
            return false;
        }
        return true;
    }
}
