package aero.sita.sif.awareface.ui

/** The tabs of the face confirmation (ConfirmFaceScreen), in their order, with the name each tab shows. */
enum class FaceTab(val tabName: String) {
    FACE("Face"),
    FACE_METRICS("Face metrics"),
    VERIFICATION("Verification")
}
