package app.core

import java.io.Serializable

/** The reason code of a validation result (ValidationResult2.validationType), carried in intents. */
interface ResultCode2 : Serializable
