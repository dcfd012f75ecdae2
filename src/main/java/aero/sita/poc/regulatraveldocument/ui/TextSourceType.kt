package aero.sita.poc.regulatraveldocument.ui

/**
 * Where a text field value was read, as the reader's result source type: the MRZ, the chip, the visual zone.
 * The results pager's text table has one column each, in this order.
 */
enum class TextSourceType(val regulaSourceType: Int) {
    MRZ(3),
    RFID(102),
    VIZ(17)
}
