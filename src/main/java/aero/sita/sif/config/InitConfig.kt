/*
 * Groups general, NFC and UI settings into one initialisation object.
 */
package aero.sita.sif.config

/**
 * Each omitted section falls back to its no-argument default.
 */
data class InitConfig(
    val general:GeneralConfig = GeneralConfig(),
    val nfc: NFCConfig = NFCConfig(),
    val uiConfig: UiConfig = UiConfig()
)
