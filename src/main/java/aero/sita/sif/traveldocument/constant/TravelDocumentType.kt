package aero.sita.sif.traveldocument.constant

/** The kinds of travel document the SDK scans. */
enum class TravelDocumentType {
    PASSPORT,
    VISA,
    NATIONAL_ID,
    DRIVER_LICENSE,
    BARCODE
}
