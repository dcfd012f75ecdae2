package aero.sita.sif.profile.ui

/**
 * The enrolment workflows of DocumentWorkflowActivity, passed by name as "arg_work_flow_name": a whole
 * profile (document, then face), a travel document alone, or a face capture alone.
 */
enum class Workflow {
    PROFILE,
    TRAVEL_DOCUMENT,
    FACE
}
