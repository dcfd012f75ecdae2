/*
 * Holds NFC settings, where reading the chip is mandatory unless it is set otherwise.
 */
package aero.sita.sif.config

data class NFCConfig(
     val isChipReadMandatory: Boolean = true
)
