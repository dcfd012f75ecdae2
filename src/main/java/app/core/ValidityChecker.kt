/*
 * Holds five replaceable rule lists and turns a traveller record into one DocumentStatus2 value.
 * Callers install rules with the set methods first; getStatus then loads the record, observes it
 * on the app lifecycle owner, and runs the document, age, face and unsubmitted-application checks
 * in that order, returning the first failure it meets. Each check method pairs every rule with its
 * outcome and reports overall validity only when all pass, so an empty list always passes. The
 * lists are mutable state shared through this singleton.
 */
package app.core

import androidx.lifecycle.Observer
import java.util.Date

object ValidityChecker {

    private val primaryChecks = mutableListOf<ValidationRule>()

    private val faceChecks = mutableListOf<DocumentValidityRule>()

    private val applicationChecks = mutableListOf<ValidityRule>()

    /**
     * Age rules for checkBiometrics; in getStatus their overall result decides whether the face
     * checks run at all.
     */
    private val biometricChecks = mutableListOf<AgeRule>()

    private val secondaryChecks = mutableListOf<ValidationRule>()

    /**
     * Each setter clears, then copies, so a call replaces the rules rather than appending; an
     * empty list disables that group, which then always passes.
     */
    fun setPrimaryChecks(list: List<ValidationRule>) {
        primaryChecks.clear()
        primaryChecks.addAll(list)
    }

    fun setBiometricChecks(list: List<AgeRule>) {
        biometricChecks.clear()
        biometricChecks.addAll(list)
    }

    fun setFaceChecks(list: List<DocumentValidityRule>) {
        faceChecks.clear()
        faceChecks.addAll(list)
    }

    fun setApplicationChecks(list: List<ValidityRule>) {
        applicationChecks.clear()
        applicationChecks.addAll(list)
    }

    fun setSecondaryChecks(list: List<ValidationRule>) {
        secondaryChecks.clear()
        secondaryChecks.addAll(list)
    }

    /**
     * Returns at once with no value; the status is set later inside the observer callback, so
     * callers must observe the result rather than read it immediately.
     */
    fun getStatus(recordId: Long): SingleEventLiveData<DocumentStatus2> {
        val result = SingleEventLiveData<DocumentStatus2>()

        val data = RecordQuery.getRecord(recordId)
        val owner = AppLifecycle.lifecycleOwner()
        data.observeOnce(owner, object: Observer<TravellerRecord> {

            override fun onChanged(record: TravellerRecord) {
                evaluate(record)
            }

            private fun evaluate(record: TravellerRecord) {
                // A record without a first travel document throws IllegalArgumentException here,
                // before any status is set.
                val document = requireNotNull(record.firstTravelDocument)
                val passportResult = checkPassport(document)
                // Any failing primary rule is reported as PASSPORT_EXPIRED, whatever that rule
                // checked.
                if (!passportResult.overallResult) {
                    result.value = DocumentStatus2.PASSPORT_EXPIRED
                    return
                }

                val biometricResult = checkBiometrics(document)
                val face = record.biometrics?.firstOrNull()
                val faceVerification = record.faceVerification?.firstOrNull()
                // Face checks run only when every age rule passes; otherwise they are skipped and
                // evaluation moves to the application check, so a record with no face capture can
                // still reach VALID.
                if (biometricResult.overallResult) {
                    // A missing face capture or verification counts as an expired live face.
                    if (null == face || null == faceVerification) {
                        result.value = DocumentStatus2.LIVE_FACE_EXPIRED
                        return
                    }

                    val faceResult = checkFace(face, faceVerification)
                    if (!faceResult.overallResult) {
                        result.value = DocumentStatus2.LIVE_FACE_EXPIRED
                        return
                    }
                }

                val application = record.unsubmittedApplication
                // Without an unsubmitted application there is nothing to expire, so this step
                // passes.
                if (null != application) {
                    val applicationResult = checkApplication(application)
                    if (!applicationResult.overallResult) {
                        result.value = DocumentStatus2.APPLICATION_EXPIRED
                        return
                    }
                }

                // Reached only when every check that applied has passed.
                result.value = DocumentStatus2.VALID
            }
        })

        return result
    }

    /**
     * Runs every primary rule without short-circuiting and keeps each outcome with its rule, so
     * callers can see which ones failed.
     */
    fun checkPassport(idDocument: IdDocument): RulesResult {

        val results = primaryChecks.map { rule ->
            val validateResult = rule.validate(idDocument)

            RuleResult(
                validateResult,
                rule
            )
        }

        return RulesResult(
            results.all { ruleResult ->
                ruleResult.isValid
            },
            results
        )
    }

    fun checkFace(
        faceCapture: FaceCapture,
        faceVerification: FaceVerification): RulesResult {

        // The when is used as a value, so it must be exhaustive; its single branch means
        // ExpiryRule is the only subtype it accepts.
        val results = faceChecks.map { rule ->
            val validateResult = when (rule) {

                is DocumentValidityRule.ExpiryRule -> {
                    // Without a server time the rule is treated as expired.
                    val currentDate = ServerTimeHolder.getDate()

                    val expiryDate = if (null != currentDate) {
                        // Valid while now is strictly before capture time plus the window;
                        // createdAt 1,000 with milliSecond 500 gives 1,500, so a time of 1,499
                        // passes and 1,500 fails.
                        val date = Date(faceCapture.createdAt + rule.milliSecond)
                        currentDate.before(date)

                    } else {
                        false
                    }

                    // Being unexpired is not enough: the capture must be flagged and the
                    // verification's imageUrl must equal the literal "Passed".
                    val matched = faceCapture.flagged && faceVerification.imageUrl == "Passed"
                    expiryDate && matched
                }
            }

            RuleResult(
                validateResult,
                rule
            )
        }

        return RulesResult(
            results.all { ruleResult ->
                ruleResult.isValid
            },
            results
        )
    }

    /**
     * Same expiry arithmetic as the face rule, measured from the application's updatedOn.
     */
    fun checkApplication(application: Application2): RulesResult {

        val results = applicationChecks.map { rule ->
            val validateResult = when (rule) {

                is ValidityRule.ExpiryRule -> {
                    val currentDate = ServerTimeHolder.getDate()

                    // A missing server time again counts as expired.
                    if (null != currentDate) {
                        val date = Date(application.updatedOn + rule.milliSecond)
                        currentDate.before(date)

                    } else {
                        false
                    }
                }
            }

            RuleResult(
                validateResult,
                rule
            )
        }

        return RulesResult(
            results.all { ruleResult ->
                ruleResult.isValid
            },
            results
        )
    }

    /**
     * All three age rules measure against idDocument.issuedOn, using isAtLeastAge for the minimums
     * and isAtMostAge for the maximum.
     */
    fun checkBiometrics(idDocument: IdDocument): RulesResult {

        val results = biometricChecks.map { rule ->
            val validateResult = when (rule) {

                is AgeRule.FaceCaptureMinAgeRule  -> {
                    AgeRule.isAtLeastAge(idDocument.issuedOn, rule.minAge)
                }
                is AgeRule.FaceMatcherMinAgeRule -> {
                    AgeRule.isAtLeastAge(idDocument.issuedOn, rule.minAge)
                }
                is AgeRule.FaceMatcherMaxAgeRule -> {
                    AgeRule.isAtMostAge(idDocument.issuedOn, rule.maxAge)
                }
            }

            RuleResult(
                validateResult,
                rule
            )
        }

        return RulesResult(
            results.all { ruleResult ->
                ruleResult.isValid
            },
            results
        )
    }

    /**
     * Same all-must-pass pattern as checkPassport, over the separately set secondary list;
     * getStatus does not call it.
     */
    fun checkSecondary(idDocument: IdDocument): RulesResult {

        val results = secondaryChecks.map { rule ->
            val validateResult = rule.validate(idDocument)

            RuleResult(
                validateResult,
                rule
            )
        }

        return RulesResult(
            results.all { ruleResult ->
                ruleResult.isValid
            },
            results
        )
    }
}
