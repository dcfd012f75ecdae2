package app.core

class IntroCustomisation(
    val activityClass: Class<out FaceScreenContract> = FaceCaptureActivity3::class.java,
    val captureClass: Class<out FaceCaptureScreenContract> = FaceCaptureActivity2::class.java
) : FlowConfig()
