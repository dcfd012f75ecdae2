/*
 * Immutable value that pairs a validity flag with a non-null DocumentRule and gives field-wise
 * equals, hashCode and toString.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class RuleResult2 {
    public final boolean isValid;
    public final DocumentRule rule;

    public RuleResult2(boolean isValid, DocumentRule documentRule) {
        Intrinsics.checkNotNullParameter(documentRule, "");
        this.isValid = isValid;
        this.rule = documentRule;
    }

    public final String toString() {
        // The text is labelled RuleResult, not with the class name.
        return "RuleResult(isValid=" + this.isValid + ", rule=" + this.rule + ')';
    }

    public final int hashCode() {
        int validBit = this.isValid ? 1 : 0;
        // Example: isValid true gives 31 + rule.hashCode(); false gives just rule.hashCode().
        return (validBit * 31) + this.rule.hashCode();
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RuleResult2)) {
            return false;
        }
        RuleResult2 ruleResult2 = (RuleResult2) obj;
        return this.isValid == ruleResult2.isValid && Intrinsics.areEqual(this.rule, ruleResult2.rule);
    }
}
