package app.core

/**
 * What the form's buttons ask of the screen that holds it (set with [AgentFormView.setListener]):
 * the submit button refreshes the submission, the clear button resets it.
 */
interface AgentFormListener {
    fun refreshSubmissionState()

    fun onReset()

    fun isSubmitEnabled(): Boolean
}
