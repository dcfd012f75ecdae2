package aero.sita.tam.eta.remoteconfig

/** The links the remote config holds, each under its name. */
enum class ExternalLink {
    FACE_CAPTURE,
    SCAN_PASSPORT,
    DATA_PAGE_CHIP_SCAN,
    FRONT_CHIP_SCAN,
    BACK_CHIP_SCAN
}
