/*
 * Holds five replaceable rule lists and evaluates a traveller's document, face capture and
 * application against them. Each check maps its list to per-rule RuleResults and passes only when
 * all rules pass, so an empty list always passes. checkEligibility looks up the traveller record
 * asynchronously and runs the checks in a fixed order: passport, then exemptions gating
 * biometrics, then application. It posts the first failure, or VALID, to the returned event. Rules
 * are read at check time, so the setters must run before any check.
 */
package app.core

import aero.sita.android.tam.traveller.model.ExemptionRecord
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import java.util.Date

object EligibilityRules {
    private val passportRules = ArrayList<ValidationRule2>()
    private val biometricRules = ArrayList<ExpiryRules>()
    private val applicationRules = ArrayList<MillisExpiryRules>()
    private val exemptionRules = ArrayList<ValidationRule>()
    private val travellerRules = ArrayList<ValidationRule2>()

    /**
     * Clears, then adds, so each call replaces the rules rather than accumulating them; the same
     * holds for every setter below.
     */
    fun setPassportRules(rules: List<ValidationRule2>) {
        passportRules.clear()
        passportRules.addAll(rules)
    }

    fun setExemptionRules(rules: List<ValidationRule>) {
        exemptionRules.clear()
        exemptionRules.addAll(rules)
    }

    fun setBiometricRules(rules: List<ExpiryRules>) {
        biometricRules.clear()
        biometricRules.addAll(rules)
    }

    fun setApplicationRules(rules: List<MillisExpiryRules>) {
        applicationRules.clear()
        applicationRules.addAll(rules)
    }

    fun setTravellerRules(rules: List<ValidationRule2>) {
        travellerRules.clear()
        travellerRules.addAll(rules)
    }

    fun checkEligibility(
        travellerId: Long
    ): SingleLiveEvent<ValidationResult> {
        // Returned before the lookup finishes; callers observe it to receive the single result.
        val liveData = SingleLiveEvent<ValidationResult>()
        // Observes with the process-wide lifecycle owner, so delivery does not depend on any
        // screen's lifecycle.
        TravelDocumentQuery.findDocument(travellerId).observeOnce(ProcessLifecycleOwner.get(), Observer { trafficRecord ->
            val document = requireNotNull(trafficRecord.firstTravelDocument)
            // A failing passport rule stops all further checks.
            if(!checkPassport(document).isValid) {
                liveData.value = ValidationResult.PASSPORT_EXPIRED
                return@Observer
            }
            // Biometrics are checked only when every exemption rule passes. A failing exemption,
            // such as a listed traveller or an age outside the bounds, skips the face checks
            // entirely.
            val exemptionsPass = checkExemptions(document).isValid
            // Uses the most recent capture and match result; a null or empty list gives null.
            val faceRecord = trafficRecord.biometrics?.lastOrNull()
            val matchResultRecord = trafficRecord.faceVerification?.lastOrNull()
            if(exemptionsPass) {
                // A missing face capture is reported the same way as an expired one.
                if (faceRecord == null) {
                    liveData.value = ValidationResult.LIVE_FACE_EXPIRED
                    return@Observer
                }
                if(!checkBiometrics(faceRecord, matchResultRecord, document).isValid) {
                    liveData.value = ValidationResult.LIVE_FACE_EXPIRED
                    return@Observer
                }
            }
            val application = trafficRecord.applicationRecord
            // A traveller without an application record skips this check.
            if(application != null && !checkApplication(application).isValid) {
                liveData.value = ValidationResult.APPLICATION_EXPIRED
                return@Observer
            }
            liveData.value = ValidationResult.VALID
        })
        return liveData
    }

    fun checkPassport(document: TravelDocument2): RulesResult {
        val results = passportRules
            .map { rule -> RuleResult(rule.validate(document), rule) }
        // Keeps every rule's outcome, not just the first failure, so callers can see which rules
        // failed.
        val overallResult = results.all { it.isValid }
        return RulesResult(overallResult, results)
    }

    fun checkBiometrics(
        faceRecord: FaceRecord,
        matchResultRecord: ValueRecord?,
        document: TravelDocument2
    ): RulesResult {
        val results = biometricRules
            .map { rule -> RuleResult(rule.isExpired(faceRecord, matchResultRecord, document), rule) }
        val overallResult = results.all { it.isValid }
        return RulesResult(overallResult, results)
    }

    fun checkApplication(application: ApplicationRecord): RulesResult {
        val results = applicationRules
            .map { rule ->
                when (rule) {
                    is MillisExpiryRules.MillisExpiryRule -> {
                        // Passes only while server time is before updatedOn plus the rule's
                        // offset. For example, updatedOn 1,000,000 with milliSecond 86,400,000
                        // passes until 87,400,000 ms. An unknown server time fails the rule.
                        val isBeforeExpire = ServerClock.date?.before(
                            Date(
                                application.updatedOn + rule.milliSecond
                            )
                        ) ?: false
                        RuleResult(
                            isBeforeExpire, rule
                        )
                    }
                }
                }
        val overallResult = results.all { it.isValid }
        return RulesResult(overallResult, results)
    }

    fun checkExemptions(document: TravelDocument2): RulesResult {
        val results = exemptionRules
            .map { rule ->
                val result = when (rule) {
                    is ValidationRule.FaceCaptureMinAgeRule ->
                        ValidationRule.isAtLeastDaysOld(document.dateOfBirth, rule.minAge)
                    is ValidationRule.FaceMatcherMinAgeRule ->
                        ValidationRule.isAtLeastDaysOld(document.dateOfBirth, rule.minAge)
                    is ValidationRule.FaceMatcherMaxAgeRule ->
                        ValidationRule.isAtMostDaysOld(document.dateOfBirth, rule.maxAge)
                    is ValidationRule.ExemptionListRule ->
                        !ValidationRule.isExempt(ExemptionRecord(document.documentNumber, document.dateOfBirth, document.issuingStateCode))
                }
                RuleResult(result, rule) }
        val overallResult = results.all { it.isValid }
        return RulesResult(overallResult, results)
    }

    /**
     * Uses the same all-must-pass evaluation as checkPassport, but over travellerRules.
     */
    fun checkTraveller(document: TravelDocument2): RulesResult {
        val results = travellerRules
            .map { rule -> RuleResult(rule.validate(document), rule) }
        val overallResult = results.all { it.isValid }
        return RulesResult(overallResult, results)
    }
}
