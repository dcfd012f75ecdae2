package aero.sita.sif.resource

/**
 * The SDK's themable colours; id is the key of an override in CustomColorMapper.colorOverrides.
 */
enum class CustomColor(val id: Int) {
    Primary(0),
    Title(1),
    Header(2),
    SubHeader(3),
    BodyHeader(4),
    Button(5)
}
