/*
 * Pairs each check outcome with the string label held in value.
 */
package app.core

enum class CheckResult(val value: String) {
    PASSED("Passed"),
    FAILED("Failed"),
    NA("NA"),
    CANCELLED("Cancelled"),
    TIMEOUT("Timeout");
}
