package aero.sita.poc.regulatraveldocument.ui

/** The pages of the reader results pager (ResultsPager), in their order, with the tab's name. */
enum class RawTab(val tabName: String) {
    OVERALL_RESULT("Overall"),
    TEXT_DATA("Text"),
    IMAGE("Image"),
    RFID("RFID")
}
