package aero.sita.android.bsh.common.model

/**
 * Operating system a device request is made for.
 */
enum class Platform {
    ANDROID
}
