/*
 * Chooses the activity classes for face screens, defaulting to FaceCaptureActivity3 and
 * FaceCaptureActivity2.
 */
package app.core

class IntroCustomisation(
    val activityClass: Class<out FaceScreenContract> = FaceCaptureActivity3::class.java,
    val captureClass: Class<out ExitDialogHost> = FaceCaptureActivity2::class.java
) : FlowConfig()
