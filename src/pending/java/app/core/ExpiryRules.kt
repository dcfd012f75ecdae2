/*
 * Evaluates an expiry rule for a face capture from server time, capture time, a manual-pass
 * override and the document holder's age; any exception is logged and yields false.
 */
package app.core

import java.util.Date

sealed class ExpiryRules: Rule {

    fun isExpired(face: FaceRecord, value: ValueRecord?, document: TravelDocument2): Boolean {
        return when (this) {
            is ExpiryRule -> {
                try {
                    val serverDate = ServerClock.getDate()
                    // True only when server time is known and still before capturedOn plus
                    // milliSecond; e.g. capture 1_000, span 500 and server 1_200 give true, while
                    // server 1_600 gives false.
                    val faceExpire = serverDate != null && serverDate.before(Date(face.capturedOn + milliSecond))
                    // A manual capture whose value label is Passed returns true without the age
                    // test; a null value turns this off.
                    val manualOverrideAllowed = face.manual && value?.label == "Passed"
                    if (faceExpire) {
                        if (manualOverrideAllowed) {
                            return true
                        }
                        val dateOfBirth = DateParser.parseIsoDate(document.dateOfBirth)
                        val difference = dateOfBirth?.let { DateService.difference(it, ServerClock.getDate()) }
                        val age = difference?.years ?: -1

                        // An unparseable or null birth date gives age -1, and so false.
                        return (age != -1 && age < checkMinAge)
                    }
                    return false
                } catch (e: Exception) {
                    ErrorReporter.errorLogger?.logError(e)
                }
                false
            }
        }
    }

    data class ExpiryRule(val milliSecond: Long, val checkMinAge: Int): ExpiryRules()

    companion object
}
