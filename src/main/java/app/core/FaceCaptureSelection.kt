package app.core

/**
 * The face capture among a traveller's biometrics: the last one stored with type "face" (the type
 * FaceCapture's result constructor gives), or null when there is none.
 */
fun List<FaceCapture>.selectFaceCapture(): FaceCapture? = lastOrNull { it.type == "face" }
