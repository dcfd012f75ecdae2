/*
 * Closed set of three stateless singleton steps: started, cancelled and finished.
 */
package app.core

sealed class FlowStep {
    object StartedStep : FlowStep()
    object CancelledStep : FlowStep()
    object FinishedStep : FlowStep()
}
