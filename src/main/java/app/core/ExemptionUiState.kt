/*
 * Holds the states an exemption flow emits. ServerError carries the failure. Removed and Saved are
 * singletons whose equals matches by type, so comparisons hold for any instance of them.
 */
package app.core

sealed class ExemptionUiState {
    data class ServerError(val exception: Throwable) : ExemptionUiState()

    object Removed : ExemptionUiState() {
        override fun toString() = "c"

        override fun equals(other: Any?) = this === other || other is Removed

        override fun hashCode() = 1031708976
    }

    object Saved : ExemptionUiState() {
        override fun toString() = "d"

        override fun equals(other: Any?) = this === other || other is Saved

        override fun hashCode() = 886950690
    }
}
