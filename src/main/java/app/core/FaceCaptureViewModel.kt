package app.core

import androidx.lifecycle.ViewModel

/** View model of the face capture screen; [FaceCaptureActivity] holds it and calls no member. */
internal class FaceCaptureViewModel : ViewModel()
