package app.core

/** The outcome of DocumentRule.evaluate: every relevant rule's result, and whether all passed. */
data class RulesResult2(val overallResult: Boolean, val ruleResults: List<RuleResult2>)
