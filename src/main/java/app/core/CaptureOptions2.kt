/*
 * Option set extending AbstractBaseTwo that adds a mutable skipIntro flag, off by default.
 */
package app.core

class CaptureOptions2 : AbstractBaseTwo() {
    var skipIntro: Boolean = false
}
