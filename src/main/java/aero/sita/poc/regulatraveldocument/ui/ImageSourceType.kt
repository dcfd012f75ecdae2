package aero.sita.poc.regulatraveldocument.ui

/** Where an image field was read, as the reader's result source type: the chip's image data, the page's graphics. */
enum class ImageSourceType(val regulaSourceType: Int) {
    RFID(103),
    VIZ(6)
}
