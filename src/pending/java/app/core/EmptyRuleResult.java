/*
 * A RuleResult with no payload, which passes null to the RuleResult constructor.
 */
package app.core;

public final class EmptyRuleResult extends RuleResult {
    public EmptyRuleResult() {
        super(null);
    }
}
