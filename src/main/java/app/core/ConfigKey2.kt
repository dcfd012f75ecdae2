/*
 * Lists the app's configurable settings, each with two lookup names and a FieldType. The key and
 * tamKey fields name the same setting in two spellings. For most entries tamKey is the upper-snake
 * form, but several entries reuse the camelCase key. The FieldType decides what defaultValue
 * returns when a setting is absent. SessionData reads FEE_AMOUNT_AGENT by its tamKey string
 * through ConfigStore rather than through this enum.
 */
package app.core

/**
 * The key and tamKey strings are matched exactly, so renaming either one changes which stored
 * value a lookup finds.
 */
enum class ConfigKey2(val key: String, val tamKey: String, val type: FieldType) {
    LIVENESS_THRESHOLD("livenessThreshold", "LIVENESS_THRESHOLD", FieldType.INT),
    VERIFY_THRESHOLD1("verifyThreshold1", "VERIFY_THRESHOLD1", FieldType.DOUBLE),
    VERIFY_THRESHOLD2("verifyThreshold2", "VERIFY_THRESHOLD2", FieldType.DOUBLE),
    AWARE_WORK_FLOW_FRONT("awareWorkflowFront", "AWARE_WORKFLOW_FRONT", FieldType.STRING),
    AWARE_WORK_FLOW_REAR("awareWorkflowRear", "AWARE_WORKFLOW_REAR", FieldType.STRING),
    AWARE_COMPLIANCE_TIME_FRONT("awareComplianceTimeFront", "AWARE_COMPLIANCE_TIME_FRONT", FieldType.DOUBLE),
    AWARE_EVALUATION_TIME_FRONT("awareEvaluationTimeFront", "AWARE_EVALUATION_TIME_FRONT", FieldType.DOUBLE),
    AWARE_COMPLIANCE_TIME_REAR("awareComplianceTimeRear", "AWARE_COMPLIANCE_TIME_REAR", FieldType.DOUBLE),
    AWARE_EVALUATION_TIME_REAR("awareEvaluationTimeRear", "AWARE_EVALUATION_TIME_REAR", FieldType.DOUBLE),
    /**
     * Here tamKey repeats the camelCase key, as it also does for the next four entries,
     * VERIFY_MAX_AGE and ENFORCE_FACE_CAPTURE_MAX_ATTEMPT. Lookups by tamKey must use that
     * spelling, not an upper-snake one.
     */
    AWARE_SCORE_FRR_THRESHOLD("awareScoreFRRThreshold", "awareScoreFRRThreshold", FieldType.DOUBLE),
    /**
     * As an ARRAY setting, its fallback is an empty ArrayList, as are the fallbacks for the two
     * verification threshold entries below.
     */
    AWARE_SCORE_FRR_THRESHOLD_RANGES("awareScoreFRRThresholdRanges", "awareScoreFRRThresholdRanges", FieldType.ARRAY),
    VERIFICATION_THRESHOLD_DG2("verificationThreshold_DG2", "verificationThreshold_DG2", FieldType.ARRAY),
    VERIFICATION_THRESHOLD_VIZ("verificationThreshold_VIZ", "verificationThreshold_VIZ", FieldType.ARRAY),
    /**
     * This is the only OBJECT setting, so its fallback is the text "{}" rather than a parsed
     * object.
     */
    REGULA_VIZ_PAGE_QA("regulaVIZPageQA", "regulaVIZPageQA", FieldType.OBJECT),
    FEE_AMOUNT_AGENT("feeAmountAgent", "FEE_AMOUNT_AGENT", FieldType.INT),
    FEE_CURRENCY_AGENT("feeCurrencyAgent", "FEE_CURRENCY_AGENT", FieldType.STRING),
    FEE_AMOUNT_TRAVELLER("feeAmountTraveller", "FEE_AMOUNT_TRAVELLER", FieldType.INT),
    FEE_CURRENCY_TRAVELLER("feeCurrencyTraveller", "FEE_CURRENCY_TRAVELLER", FieldType.STRING),
    FACE_CAPTURE_MAX_ATTEMPT("faceCaptureMaxAttempt", "FACE_CAPTURE_MAX_ATTEMPT", FieldType.INT),
    FACE_CAPTURE_MIN_AGE("faceCaptureMinAge", "FACE_CAPTURE_MIN_AGE", FieldType.INT),
    FACE_CAPTURE_TIMEOUT("faceCaptureTimeout", "FACE_CAPTURE_TIMEOUT", FieldType.INT),
    COMPRESSION_CROPPED_VIZ("compressionCroppedVIZ", "COMPRESSION_CROPPED_VIZ", FieldType.INT),
    COMPRESSION_LIVE_FACE("compressionLiveFace", "COMPRESSION_LIVE_FACE", FieldType.INT),
    COMPRESSION_DATA_PAGE("compressionDataPage", "COMPRESSION_DATA_PAGE", FieldType.INT),
    OTP_MAX_REQUEST("OTPMaxRequest", "OTP_MAX_REQUEST", FieldType.INT),
    OTP_MAX_ATTEMPT("OTPMaxAttempt", "OTP_MAX_ATTEMPT", FieldType.INT),
    OTP_VALIDITY("OTPValidity", "OTP_VALIDITY", FieldType.INT),
    OTP_COOLING("OTPCooling", "OTP_COOLING", FieldType.INT),
    PIN_ATTEMPT("PINAttempt", "PIN_ATTEMPT", FieldType.INT),
    PIN_ATTEMPT_WARNING("PINAttemptWarning", "PIN_ATTEMPT_WARNING", FieldType.INT),
    PASSPORT_SCAN_MAX_ATTEMPT("passportScanMaxAttempt", "PASSPORT_SCAN_MAX_ATTEMPT", FieldType.INT),
    LIVE_FACE_VALIDITY("liveFaceValidity", "LIVE_FACE_VALIDITY", FieldType.INT),
    VERIFY_MIN_AGE("verifyMinAge", "VERIFY_MIN_AGE", FieldType.INT),
    VERIFY_MAX_AGE("verifyMaxAge", "verifyMaxAge", FieldType.INT),
    VISA_FINDER_URL("visaFinderURL", "VISA_FINDER_URL", FieldType.STRING),
    /**
     * The key and tamKey here share no stem, so each must be used exactly as written.
     */
    PAYMENT_SALT("verify", "PAYMENT_SALT", FieldType.STRING),
    NATIONAL_ID_MIN_AGE("nationalIDMinAge", "NATIONAL_ID_MIN_AGE", FieldType.INT),
    ENFORCE_FACE_CAPTURE_MAX_ATTEMPT("enforceFaceCaptureMaxAttempt", "enforceFaceCaptureMaxAttempt", FieldType.BOOLEAN),
    FACE_CAPTURE_RETAKES_ALLOWED("faceCaptureRetakesAllowed", "FACE_CAPTURE_RETAKES_ALLOWED", FieldType.INT),
    IDENTITY_CAPTURE_MIN_AGE("identityCaptureMinAge", "IDENTITY_CAPTURE_MIN_AGE", FieldType.INT),
    CHIP_READ_MAX_ATTEMPT("chipReadMaxAttempt", "CHIP_READ_MAX_ATTEMPT", FieldType.INT),
    CHIP_READ_TAG_TIME_OUT("chipReadTagTimeOut", "CHIP_READ_TAG_TIME_OUT", FieldType.DOUBLE),
    DEFAULT_DOB_YEAR_THRESHOLD("defaultDOBYearThreshold", "DEFAULT_DOB_YEAR_THRESHOLD", FieldType.INT);

    /** What JsonStore answers for a setting that the loaded config does not hold: the empty value of its type. */
    val defaultValue: Any
        get() = when (type) {
            // An absent INT setting reads as 0; for example, a missing FACE_CAPTURE_MAX_ATTEMPT
            // yields 0, and an absent DOUBLE yields 0.0.
            FieldType.INT -> 0
            FieldType.DOUBLE -> 0.0
            FieldType.BOOLEAN -> false
            // Because this is a getter, each read builds a fresh empty list, so changing one
            // caller's list affects no other caller.
            FieldType.ARRAY -> ArrayList<Any>()
            // The result is a String, not a map. STRING settings, and any type not matched above,
            // fall to the else branch and get an empty String.
            FieldType.OBJECT -> "{}"
            else -> ""
        }
}
