package app.core

internal class CaptureOptions2 : AbstractBaseTwo() {
    var skipIntro: Boolean = false
}
