package aero.sita.sif.config

/** The kind of verifiable credential handed to OptionalConfig.onAddToWallet. */
enum class VCType
