/*
 * Fixed result labels, each carrying its display string.
 */
package aero.sita.android.core.analytics.unified

enum class UnifiedValues(val value: String) {
    PASSED("Passed"), FAILED("Failed"), NA("NA"),
    CANCELLED("Cancelled"), TIMEOUT("Timeout")
}
