package aero.sita.tam.eta.remoteconfig

/** The links the remote config holds, each under its name. */
enum class ExternalLink {
    FACE_CAPTURE
}
