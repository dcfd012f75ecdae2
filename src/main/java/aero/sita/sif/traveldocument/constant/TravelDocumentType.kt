package aero.sita.sif.traveldocument.constant

/** The kinds of travel document the SDK scans. */
enum class TravelDocumentType {
    PASSPORT,
    VISA,
    NATIONAL_ID,
    DRIVER_LICENSE,
    BARCODE;

    /** The type's name as the expiry rules' JSON keys it ("Passport"). */
    fun displayName(): String =
        name.lowercase().split('_').joinToString(" ") { it.replaceFirstChar(Char::uppercase) }
}
