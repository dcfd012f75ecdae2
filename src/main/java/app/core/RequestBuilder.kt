package app.core

import app.core.QuestionId
import aero.sita.mpclibrary.Nationality
import android.graphics.PointF
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.lang.reflect.Method
import java.util.Collections
import java.util.Locale
import app.core.ConfigStore as AppConfig
import app.core.KeyValue as DeviceAttribute
import app.core.Metrics as JsonPayload
import app.core.NamedValue as KeyValue2
import app.core.ReflectionCache as CipherMethods

/**
 * Stateless singleton that turns a TravellerRecord into one JSON request string. buildPayload is
 * its main entry point, and every private builder below is reached from it through buildProfiles,
 * buildQuestions or decodeString; the toIso3Country extension is also public.
 */
internal object RequestBuilder {

    // character grid and grid width key of the string cipher
    private val cipherAlphabet = charArrayOf()
    /**
     * Its code is passed through the key mapper found by reflection in decodeString to produce the
     * grid width, so the character itself is never used directly as a width.
     */
    private val cipherKey = '\ude52'

    // source bytes for the cipher's reflective method names
    private val methodNameBytes: ByteArray? = byteArrayOf()

    /**
     * Assembles the whole request: form details, one risk profile, the answered questions and a
     * key rebuilt at call time, then serialises it with Gson. payload is passed through unchanged,
     * and ipAddr affects only the device attribute list.
     */
    fun buildPayload(record: TravellerRecord, payload: String, ipAddr: String): String {
        // app details
        val formName: String
        val formMigVersion: String
        val formLocale: String
        // When no form details are available, name and locale fall back to empty values and the
        // version to 1.0, so a request is still produced.
        val formDetail = FormLauncher.getFormDetails()

        if (formDetail != null) {
            formName = formDetail.name
            formMigVersion = formDetail.version
            formLocale = formDetail.locale
        } else {
            formName = ""
            formMigVersion = "1.0"
            formLocale = ""
        }
        val riskProfiles = buildProfiles(record, ipAddr)

        val questions = buildQuestions(record)

        val form = SubmissionData(riskProfiles, questions)

        // HTML escaping is off so characters such as <, > and = in values reach the JSON as
        // written rather than as unicode escapes.
        val gson = GsonBuilder().disableHtmlEscaping().create()

        // The form key is rebuilt on each call by decodeString. Its length and shift are derived
        // from KeyEvent and ViewConfiguration values shifted right by 16, plus 3 and 24; intern()
        // returns the pooled instance of the result.
        val formKey = decodeString(
            charArrayOf(),
            (KeyEvent.getMaxKeyCode() shr 16) + 3,
            ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 24).toByte()
        ).intern()

        return gson.toJson(ApplicationRequest(formKey, payload, formName, formMigVersion, formLocale, form)).replace("", "")
    }

    /**
     * Builds exactly one Submission tagged PROFILE9 from device, install, acknowledgement,
     * traveller, session, threshold and agent data. Collections.singletonList returns an immutable
     * one-element list, so callers cannot add a second profile to it.
     */
    private fun buildProfiles(record: TravellerRecord, ipAddr: String): List<Submission> {

        val deviceInfo = buildDeviceInfo(ipAddr)

        // Install and update times come from the package info and are formatted through the same
        // helper as every other timestamp in the request.
        val appInfo = AppInstallInfo(
            version = AppConfig.getString("GLOBAL_KEY_APP_VERSION"),
            firstInstallOn = DateAndFlagUtils.formatTimestamp(DeviceInfo.getPackageInfo().firstInstallTime),
            lastUpdateOn = DateAndFlagUtils.formatTimestamp(DeviceInfo.getPackageInfo().lastUpdateTime)
        )

        val acknowledgementList = buildNoticeList(record)

        val travProfile = buildContext(record)

        val sessionInfo = buildSessionInfo(record)

        val thresholds = buildThresholds(record)

        val agentDetails = loadAgentDetails()

        return Collections.singletonList(
            Submission(
                "PROFILE9",
                deviceInfo,
                appInfo,
                acknowledgementList,
                travProfile,
                sessionInfo,
                thresholds,
                agentDetails
            )
        )
    }

    /**
     * Attributes are added in a fixed order, and the IP address is the only optional one. With an
     * empty ipAddr the list has five entries; otherwise it has six, with IPADDR last.
     */
    private fun buildDeviceInfo(ipAddr: String): List<DeviceAttribute> {

        val deviceInfo = ArrayList<DeviceAttribute>()

        deviceInfo.add(DeviceAttribute("MAKE", DeviceInfo.getManufacturer()))

        deviceInfo.add(DeviceAttribute("MODEL", DeviceInfo.getModel()))

        deviceInfo.add(DeviceAttribute("", DeviceInfo.getOsVersion()))

        deviceInfo.add(DeviceAttribute("FIREBASEID", DeviceInfo.getStoredFirebaseId()))

        deviceInfo.add(DeviceAttribute("ANDROIDID", DeviceInfo.getAndroidId()))

        if (ipAddr.isNotEmpty()) {
            deviceInfo.add(DeviceAttribute("IPADDR", ipAddr))
        }

        return deviceInfo
    }


    //=========================================================================
    //
    // Acknowledgements
    //
    //=========================================================================

    private fun buildNoticeList(record: TravellerRecord): List<Acknowledgement> {
        return buildNotices(record)
    }

    /**
     * captured agreements
     */
    private fun buildNotices(record: TravellerRecord): List<Acknowledgement> {

        val noticeList = ArrayList<Acknowledgement>()

        // The stored agreement list may be null, in which case no agreement entries are added and
        // only the traveller entry below can appear.
        val agreements = AppNoticeStore.loadAgreements()
        agreements?.let { nullSafdAgreements ->

            nullSafdAgreements.forEach { notice ->

                notice.timestamp?.apply {
                    // An agreement is listed only if it has a timestamp, which is converted with
                    // toLong before formatting. A missing version falls back to an empty value,
                    // and response is always true.
                    noticeList.add(
                        Acknowledgement(
                            id = notice.id.toString(),
                            ver = notice.version ?: "",
                            response = true,
                            respondedOn = DateAndFlagUtils.formatTimestamp(toLong())
                        )
                    )
                }
            }
        }

        // captured traveller details
        record.traveller?.let { nullSafedNotice ->

            val timeStamp = DateAndFlagUtils.formatTimestamp(nullSafedNotice.timestamp)

            // The traveller entry is appended after all agreements, using count as id and text as
            // version, so when present it is always the last acknowledgement.
            noticeList.add(
                Acknowledgement(
                    id = nullSafedNotice.count.toString(),
                    ver = nullSafedNotice.text,
                    response = true,
                    respondedOn = timeStamp
                )
            )
        }

        return noticeList
    }

    /**
     * Send the live captured attributes
     */
    private fun buildLiveFaceChecks(record: TravellerRecord): List<CapturedField> {

        // Only the last three biometric captures are sent. A flagged capture is keyed LIVE_FACE,
        // and each unflagged one gets FAILED_LIVE_FACE plus a running number starting at 1. For
        // example, captures [unflagged, flagged, unflagged] give FAILED_LIVE_FACE1, LIVE_FACE,
        // FAILED_LIVE_FACE2.
        val ageAttributes = ArrayList<CapturedField>()

        // The compression level comes from config; getConfigInt substitutes 100 when the value is
        // -1.
        val defaultCompression = getConfigInt("COMPRESSION_LIVE_FACE")

        val liveImages = record.biometrics

        // A null biometrics list yields an empty result rather than failing.
        val livenessResults = liveImages?.let { partition(it, 3) } ?: emptyList()

        var index = 1

        livenessResults.forEach { faceAttribute ->

            val attName: String

            if (faceAttribute.flagged) {

                attName = "LIVE_FACE"

            } else {

                attName = "FAILED_LIVE_FACE" + index

                // Only unflagged captures advance the counter, so a flagged capture between two
                // failures does not consume a number.
                ++index
            }

            // Captures without an image URL are left out. An unflagged capture has already
            // consumed its number by this point, so the numbers sent can skip a value.
            faceAttribute.imageUrl?.let { notNullImage ->

                val compressedImage = Compressor.compress(notNullImage, defaultCompression)

                // primaryText is parsed as JSON for the metrics field, and secondaryText becomes
                // the workflow.
                val capturedAttr = CapturedField(
                    key = attName,
                    type = faceAttribute.type,
                    value = compressedImage,
                    workflow = faceAttribute.secondaryText,
                    capturedOn = DateAndFlagUtils.formatTimestamp(faceAttribute.createdAt),
                    metrics = faceAttribute.primaryText.toJsonPayload()
                )

                ageAttributes.add(capturedAttr)
            }
        }

        return ageAttributes
    }

    /** The last [count] face captures: the latest attempts are the ones sent. */
    private fun partition(captures: List<FaceCapture>, count: Int): List<FaceCapture> = captures.takeLast(count)

    /**
     * -1 is treated as unset and replaced by 100. Any other value, including 0, is returned
     * unchanged.
     */
    private fun getConfigInt(key: String): Int {
        var value = AppConfig.getInt(key)
        if (value == -1) {
            value = 100
        }
        return value
    }

    /**
     * Any exception thrown while parsing is swallowed, so text that is not valid JSON yields a
     * JsonPayload wrapping null instead of throwing.
     */
    private fun String?.toJsonPayload(): JsonPayload {
        var element: JsonElement? = null
        try {
            element = JsonParser.parseString(this)
        } catch (e: Exception) {
            // unparsable text leaves the element empty
        }
        return JsonPayload(element)
    }

    private fun buildSessionInfo(record: TravellerRecord): Application3 {

        // submittedOn uses the server clock. When no server date is known, a timestamp of 0 is
        // formatted instead.
        val sessionDate = DateAndFlagUtils.formatTimestamp(ServerClock.date?.time ?: 0)

        var contactInfo: NamedPhone? = null

        var postalAddr: PostalAddress? = null

        var paymentDtls: Payment2? = null

        var passNumber: String? = null

        // Without an unsubmitted application, every field except the date stays null.
        record.unsubmittedApplication?.let { nullSafedApplication ->

            passNumber = if (nullSafedApplication.details?.country?.isNotEmpty() == true) {
                null
            } else {
                nullSafedApplication.details?.line1
            }

            // application payment details
            nullSafedApplication.payment?.let { nullSafedPayment ->

                paymentDtls = Payment2(
                    method = nullSafedPayment.paymentMethod.name,
                    transactionId = nullSafedPayment.transactionId,
                    paidOn = DateAndFlagUtils.formatTimestamp(nullSafedPayment.paidOn),
                    additionalData = nullSafedPayment.additionalData
                )
            }

            // address and contact are only sent when the passenger has a country
            if (nullSafedApplication.details?.country?.isNotEmpty() == true) {

                // applicant address
                postalAddr = nullSafedApplication.details?.let { safeNotNull ->

                    normalizeAddress(safeNotNull)
                }

                // contact details
                nullSafedApplication.submission?.let { safeNotNull ->

                    contactInfo = NamedPhone(
                        safeNotNull.contactName,
                        safeNotNull.phone.withPlusPrefix()
                    )
                }
            }
        }

        return Application3(
            submittedOn = sessionDate,
            contactPerson = contactInfo,
            address = postalAddr,
            addressText = passNumber,
            payment = paymentDtls
        )
    }

    /**
     * LIVENESS_THRESHOLD is always the first entry and is sent exactly as read from config. Unlike
     * getConfigInt, no fallback value is applied here.
     */
    private fun buildThresholds(record: TravellerRecord): List<KeyValue2> {

        val thresholds = ArrayList<KeyValue2>()

        // liveness threshold
        val liveNessThreshold = AppConfig.getInt("LIVENESS_THRESHOLD")

        thresholds.add(KeyValue2("LIVENESS_THRESHOLD", liveNessThreshold.toString()))

        // The age-based entries need a flagged document, a parseable birth date and a computable
        // age. Any exception is logged; entries added before the failure stay, and
        // DETECTED_COUNTRY is still added afterwards.
        try {

            // calculate based on found attributes

            record.travelDocument?.apply {

                // Only the first flagged document is used. If no document is flagged, no age-based
                // thresholds are added.
                val doc: IdDocument? = firstOrNull { it.flagged }

                doc?.let { travDoc ->

                    val docDOB = DateParser.parse(travDoc.dateOfBirth)

                    docDOB?.let { notNullDocDOB ->

                        val diff: Age? =
                            DateDifference.between(notNullDocDOB, ServerClock.date)

                        // Age in whole years drives all three lookups: the score threshold, and
                        // ThresholdPolicy called with true for VERIFY_THRESHOLD1 and with false
                        // for VERIFY_THRESHOLD2.
                        diff?.let { safeDiff ->

                            val years = safeDiff.years

                            // get corresponding threshold base on the found document
                            val docThreshold = AwareScoreThresholds.thresholdFor(years)

                            thresholds.add(
                                KeyValue2(
                                    "SCORE_FRR_THRESHOLD",
                                    docThreshold.toString()
                                )
                            )

                            // threshold based on age
                            val givenThresh1 = ThresholdPolicy.thresholdFor(
                                years,
                                true
                            )

                            thresholds.add(
                                KeyValue2(
                                    "VERIFY_THRESHOLD1",
                                    givenThresh1.toString()
                                )
                            )

                            // threshold based on age
                            val givenThresh2 = ThresholdPolicy.thresholdFor(
                                years,
                                false
                            )

                            thresholds.add(
                                KeyValue2(
                                    "VERIFY_THRESHOLD2",
                                    givenThresh2.toString()
                                )
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {

            // The logger is nullable; when it is null, the error is dropped without any record.
            ErrorReporter.logger?.logError(e)
        }

        // country detected for the pending application
        record.unsubmittedApplication?.let {

            // The reference code becomes its ISO 3166 three-letter form when it matches a
            // two-letter code, ignoring case. Otherwise it is sent unchanged, and null becomes an
            // empty value (see toIso3Country).
            thresholds.add(
                KeyValue2(
                    "DETECTED_COUNTRY",
                    it.referenceCode.toIso3Country()
                )
            )
        }

        return thresholds
    }

    /**
     * Lists every answered question of the pending application except ADDRESS. Each entry has an
     * empty flag and a responseType taken from questionType.
     */
    private fun buildQuestions(record: TravellerRecord): List<QuestionAnswer> {

        val questionList = ArrayList<QuestionAnswer>()

        // answered questions
        record.unsubmittedApplication?.let { safeNotNull ->

            safeNotNull.question.forEach { notNullEntry ->

                val qID = notNullEntry.questionId

                // return@forEach skips only this entry, acting like continue, and does not leave
                // buildQuestions.
                if (qID == QuestionId.ADDRESS) {
                    return@forEach
                }

                val question = QuestionAnswer(
                    questionId = qID.name,
                    answer = notNullEntry.answer,
                    flag = "",
                    responses = notNullEntry.response,
                    responseType = questionType(qID)
                )

                questionList.add(question)
            }
        }

        return questionList
    }

    /**
     * The five listed ids are reported as yes-no questions, and every other QuestionId is reported
     * as option.
     */
    private fun questionType(qID: QuestionId): String {

        return when (qID) {

            QuestionId.IS_APPLICANT,
            QuestionId.CRIMINAL,
            QuestionId.TEMP_VISA,
            QuestionId.DV_CONVICTION,
            QuestionId.DV_ORDER -> "yes-no"
            else -> "option"
        }
    }

    /**
     * Pairs face verification scores with travel documents by matching a document's id to a
     * score's timestamp, and numbers the keys by document position. For example, documents A and B
     * with one score matching B give a single VERIFY2 entry. A document with several matching
     * scores yields several entries under the same key.
     */
    private fun buildVerifications(record: TravellerRecord): List<KeyValueScore> {
        val keyValues = ArrayList<KeyValueScore>()

        // face verification scores, numbered per travel document
        record.travelDocument?.let { documents ->

            var attachmentCount = 1

            documents.forEach {

                // A null faceVerification list adds nothing but still lets the counter advance for
                // each document.
                record.faceVerification?.filter { score -> it.id == score.timestamp }?.forEach { score ->

                    keyValues.add(
                        KeyValueScore(
                            key = "VERIFY" + (attachmentCount),
                            value = score.imageUrl,
                            score = score.score
                        )
                    )
                }

                // The counter advances for every document, matched or not, so key numbers always
                // follow document order.
                ++attachmentCount
            }
        }

        return keyValues
    }

    //=========================================================================
    //
    // Personal Information
    //
    //=========================================================================

    private fun buildPersonalInfo(record: TravellerRecord): PersonalProfile? {
        // Returns null when the record has no personal info. Otherwise the contact address is
        // normalised and the travelHistory phone list is filtered before both are placed in the
        // profile, with residences and documentInfo passed through unchanged.
        var pii = record.personalInfo
        var personalInfo: PersonalProfile? = null
        if (pii != null) {
            var countryOfBirth = pii.countryOfBirth
            var documents = pii.residences
            var addressContact = normalizeAddress(pii.contact)
            var emailContact = pii.email
            var preferredPhoneContact = pii.documentInfo
            var backupPhoneContact = normalizePhoneList(pii.travelHistory)
            personalInfo = PersonalProfile(
                countryOfBirth,
                documents,
                addressContact,
                emailContact,
                preferredPhoneContact,
                backupPhoneContact
            )}
        return personalInfo}

    /**
     * Drops entries whose number is empty and strips + from the country code of each one kept. A
     * new list is returned and the input list is not modified.
     */
    private fun normalizePhoneList(contacts: List<PhoneNumber>): List<PhoneNumber> {
        var phoneList = ArrayList<PhoneNumber>()
        var phon = contacts.iterator()
        while (phon.hasNext()) {
            var phone = phon.next()
            if (phone.number.isNotEmpty()) {
                phoneList.add(phone.withPlusPrefix())}}
        return phoneList
    }

    /**
     * Takes one of two paths. With a non-empty countryCode, country becomes its three-letter form.
     * Otherwise the free-text country is looked up, ignoring case, in the COUNTRY_AS_LOCATION
     * rules, and on a match both country fields take that rule's code. Both paths clean carriage
     * returns in line1. With no code and no match, the input address is returned as it is.
     */
    private fun normalizeAddress(residence: PostalAddress): PostalAddress {
        var residenceAddress = residence.let {
            if (it.countryCode?.isNotEmpty() == true) {
                PostalAddress(
                    line1 = TextSanitizer2.replaceCarriageReturns(it.line1),
                    city = it.city,
                    state = it.state,
                    postalCode = it.postalCode,
                    country = it.countryCode.toIso3Country(),
                    countryCode = it.countryCode
                )
            } else {
                // Each rule pair is turned into a Nationality, and the lookup compares the
                // address's country text against countryName.
                var listOfCountries = CountryRules.getRules(CountryRuleKey.COUNTRY_AS_LOCATION).map { Nationality(it.first, it.second) }
                var countryLocation: Nationality? = listOfCountries.firstOrNull { country ->
                    country.countryName.equals(it.country, ignoreCase = true)}
                countryLocation?.let { country ->
                    PostalAddress(
                        line1 = TextSanitizer2.replaceCarriageReturns(it.line1),
                        city = it.city,
                        state = it.state,
                        postalCode = it.postalCode,
                        country = country.countryCode,
                        countryCode = country.countryCode
                    )
                } ?: it}}
        return residenceAddress}

    //=========================================================================
    //
    // Documents
    //
    //=========================================================================

    private fun buildDocuments(record: TravellerRecord): List<IdentityDocument> {

        // Only verified documents are included. Each document's additionalData holds its valid
        // alias pairs first, then the optional DATA_PAGE, CROPPED_VIZ and note entries, in that
        // order.
        val allDocuments = ArrayList<IdentityDocument>()

        // Document attributes
        ((record.travelDocument ?: emptyList()).filter { it.verified }).forEach {

            val keyValues = ArrayList<KeyValue2>()

            // An alias is kept only when both its key and its value are non-null and non-empty;
            // other aliases are left out.
            it.aliases?.forEach { foundItem ->

                if (foundItem.key?.isNotEmpty() == true &&
                    foundItem.value?.isNotEmpty() == true
                ) {

                    keyValues.add(foundItem)

                }
            }

            // attach verification images
            it.photoData?.let { document ->

                val compressedImage = Compressor.compress(
                    document,
                    getConfigInt("COMPRESSION_DATA_PAGE")
                )

                // The data page and the cropped image each use their own compression key, and each
                // falls back to 100 through getConfigInt.
                keyValues.add(KeyValue2("DATA_PAGE", compressedImage))
            }

            // attach verification images
            it.photoLabel?.let { image ->

                val compressedImage = Compressor.compress(
                    image,
                    getConfigInt("COMPRESSION_CROPPED_VIZ")
                )

                keyValues.add(KeyValue2("CROPPED_VIZ", compressedImage))
            }

            // attach verification images
            it.note?.let { image ->

                keyValues.add(KeyValue2("", image))
            }

            // The MRZ has newlines removed, and nationality is resolved through nationality()
            // rather than read directly from the document.
            allDocuments.add(
                IdentityDocument(
                    primary = it.flagged,
                    capturedOn = DateAndFlagUtils.formatTimestamp(it.createdAt),
                    no = it.number,
                    type = it.title,
                    givenNames = it.givenName,
                    familyName = it.surname,
                    nationality = nationality(it),
                    issuingState = it.issuingCode,
                    birthDate = it.dateOfBirth,
                    sex = it.sex,
                    issueDate = it.issuedOn,
                    expiryDate = it.expiresOn,
                    personalNo = it.serial,
                    mrz = it.mrz?.removeNewLine(),
                    issuingAuthority = it.placeOfIssue,
                    placeOfBirth = it.birthPlace,
                    verification = it.visas,
                    additionalData = keyValues
                )
            )
        }

        return allDocuments
    }

    /**
     * An unflagged document returns its nationality code unchanged, null included. A flagged
     * document whose code is not an empty string, including null, returns it directly.
     */
    private fun nationality(it: IdDocument): String? {
        var nationalityCode = it.nationalityCode
        if (it.flagged) {
            if (nationalityCode != "") {
                return nationalityCode}
            if (MrzValidator.isSpecialNumber(it.number.orEmpty())) {
                nationalityCode = ""}
        }
        return nationalityCode}

    /**
     * Only \n is removed; a \r in the text is kept, and null stays null.
     */
    private fun String?.removeNewLine(): String? = if (this == null) null else replace("\n", "")

    /**
     * Builds the four traveller sections from the same record: verified documents, the last three
     * face captures, personal info and verification scores.
     */
    private fun buildContext(record: TravellerRecord): TravellerProfile2 {
        return TravellerProfile2(
            travelDocuments = buildDocuments(record),
            biometricData = buildLiveFaceChecks(record),
            personalInfo = buildPersonalInfo(record),
            verifications = buildVerifications(record)
        )
    }

    /** Removes the + from the phone's country code. */
    private fun PhoneNumber.withPlusPrefix(): PhoneNumber {
        // Every + is removed, not only a leading one. copy returns a new PhoneNumber and leaves
        // the original untouched.
        return copy(countryCode = countryCode.replace("+", ""))
    }


    /**
     * Scans all ISO 3166 two-letter codes and, on a case-insensitive match, substitutes the
     * three-letter form; for example, "de" becomes "DEU". Without a match the input is returned as
     * is, and null becomes an empty string.
     */
    fun String?.toIso3Country(): String {

        var newCountry: String? = this

        val locales = Locale.getISOCountries()

        // loop through and find match
        locales.forEach {

            if (this?.equals(it, true) == true) {
                // create object
                val locale = Locale("", it)

                newCountry = locale.isO3Country
            }
        }

        return newCountry ?: ""
    }

    /**
     * Reads agent details stored as JSON in preferences under ek_agent_details. A missing or empty
     * entry returns null, and malformed JSON makes Gson throw.
     */
    private fun loadAgentDetails() : AgencyVerification? {

        var jsonString = Preferences.getPreferences()
            .getString("ek_agent_details", null)

        if (jsonString?.isNotEmpty() == true) {

            val verificationInfo = Gson().fromJson(jsonString, AgencyVerification::class.java)

            // approvalDate is cleared before returning, so it is never sent in the request.
            verificationInfo.approvalDate = null

            return verificationInfo
        }

        return null
    }

    /**
     * Decodes an obfuscated string: characters are decrypted pairwise on a grid
     * built from [cipherAlphabet], then masked with XOR.
     */
    private fun decodeString(encoded: CharArray, length: Int, shift: Byte): String {
        try {
            // CipherState carries the pair index, the two characters and their rows and columns.
            // The rows and columns read below are not assigned in this method; they come from the
            // methods called by reflection, which receive state as arguments.
            val state = CipherState()
            var alphabet = cipherAlphabet
            val mappedAlphabet = CharArray(alphabet.size)
            // Each alphabet character is first passed through a static int-to-char method found by
            // reflection. The mapped array, not cipherAlphabet itself, is the grid used for all
            // lookups.
            for (position in alphabet.indices) {
                // Methods found by reflection are cached in methodCache under fixed keys, so the
                // class and method lookups run only when no entry exists yet.
                var charMapper = CipherMethods.methodCache[-423935992]
                if (charMapper == null) {
                    val classIndex = 5 - View.MeasureSpec.getSize(0)
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    charMapper = (CipherMethods.resolveClass(
                        classIndex,
                        (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar(),
                        (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 40
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    CipherMethods.methodCache[-423935992] = charMapper
                }
                mappedAlphabet[position] = (charMapper as Method).invoke(null, alphabet[position].code) as Char
            }
            alphabet = mappedAlphabet

            var keyMapper = CipherMethods.methodCache[-423935992]
            if (keyMapper == null) {
                val classIndex = 5 - TextUtils.indexOf("", "")
                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                val uptimeNanos = SystemClock.elapsedRealtimeNanos()
                keyMapper = (CipherMethods.resolveClass(
                    classIndex,
                    (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar(),
                    (if (uptimeNanos < 0L) -1 else if (uptimeNanos == 0L) 0 else 1) + 39
                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                CipherMethods.methodCache[-423935992] = keyMapper
            }
            // The grid width is the key character mapped through a method found the same way; all
            // row and column arithmetic below depends on it.
            val gridWidth = ((keyMapper as Method).invoke(null, cipherKey.code) as Char).code

            // For an odd length, the last character has no partner and is only reduced by shift,
            // leaving an even count for the pairs. For example, length 5 gives pairedLength 4 and
            // decoded[4] = encoded[4] - shift.
            val decoded = CharArray(length)
            val pairedLength: Int
            if (length % 2 != 0) {
                pairedLength = length - 1
                decoded[pairedLength] = (encoded[pairedLength].code - shift).toChar()
            } else {
                pairedLength = length
            }
            // Characters are handled two at a time, with state.index advancing by 2 after each
            // pair.
            if (pairedLength > 1) {
                state.index = 0
                while (state.index < pairedLength) {
                    state.firstChar = encoded[state.index]
                    state.secondChar = encoded[state.index + 1]
                    // A pair of equal characters is not looked up in the grid; each character is
                    // just reduced by shift.
                    if (state.firstChar == state.secondChar) {
                        decoded[state.index] = (state.firstChar.code - shift).toChar()
                        decoded[state.index + 1] = (state.secondChar.code - shift).toChar()
                    } else {
                        var locator = CipherMethods.methodCache[-1442981686]
                        if (locator == null) {
                            val classIndex = 4 - MotionEvent.axisFromString("")
                            val uptime = SystemClock.elapsedRealtime()
                            val distance = PointF.length(0.0f, 0.0f)
                            val locatorClass = CipherMethods.resolveClass(
                                classIndex,
                                (1 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)).toChar(),
                                (if (distance > 0.0f) 1 else if (distance == 0.0f) 0 else -1) + 329
                            ) as Class<*>
                            val nameOffset: Byte = 0
                            val nameShift: Byte = nameOffset
                            locator = locatorClass.getMethod(
                                methodName(nameOffset, nameShift, nameShift.toInt()),
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java
                            )
                            CipherMethods.methodCache[-1442981686] = locator
                        }
                        // The locator receives state and gridWidth repeatedly. Its returned column
                        // is compared with secondColumn to choose one of three cases.
                        val locatedColumn = (locator as Method).invoke(
                            null, state, state, gridWidth, state, state, gridWidth,
                            state, state, gridWidth, state, state, gridWidth, state
                        ) as Int
                        // In the column-match case, the first index comes from a second method
                        // found by reflection, and the second index is secondRow * gridWidth +
                        // secondColumn.
                        if (locatedColumn == state.secondColumn) {
                            var rowLocator = CipherMethods.methodCache[-460938690]
                            if (rowLocator == null) {
                                val locatorClass = CipherMethods.resolveClass(
                                    5 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                    (28773 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                                    102 - (KeyEvent.getMaxKeyCode() shr 16)
                                ) as Class<*>
                                val nameOffset: Byte = 0
                                val nameShift = (nameOffset + 1).toByte()
                                rowLocator = locatorClass.getMethod(
                                    methodName(nameOffset, nameShift, (nameShift - 1).toByte().toInt()),
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                )
                                CipherMethods.methodCache[-460938690] = rowLocator
                            }
                            val firstIndex = (rowLocator as Method).invoke(
                                null, state, state, gridWidth, gridWidth, state, state,
                                gridWidth, gridWidth, state, gridWidth, state
                            ) as Int
                            val secondIndex = state.secondRow * gridWidth + state.secondColumn
                            decoded[state.index] = alphabet[firstIndex]
                            decoded[state.index + 1] = alphabet[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            // In the same-row case, both columns move one step left and wrap
                            // around; adding gridWidth before the modulo keeps the result
                            // non-negative. With width 5, column 0 becomes (0 + 5 - 1) % 5 = 4.
                            state.firstColumn = (state.firstColumn + gridWidth - 1) % gridWidth
                            state.secondColumn = (state.secondColumn + gridWidth - 1) % gridWidth
                            val firstIndex = state.firstRow * gridWidth + state.firstColumn
                            val secondIndex = state.secondRow * gridWidth + state.secondColumn
                            decoded[state.index] = alphabet[firstIndex]
                            decoded[state.index + 1] = alphabet[secondIndex]
                        } else {
                            // Otherwise each character keeps its own row and takes the other
                            // character's column. With width 5, rows 1 and 3 and columns 0 and 4,
                            // the indices are 1*5+4 = 9 and 3*5+0 = 15.
                            val firstIndex = state.firstRow * gridWidth + state.secondColumn
                            val secondIndex = state.secondRow * gridWidth + state.firstColumn
                            decoded[state.index] = alphabet[firstIndex]
                            decoded[state.index + 1] = alphabet[secondIndex]
                        }
                    }
                    state.index += 2
                }
            }
            // Every output character, whether paired or not, is finally XORed with the fixed mask
            // 0x359a.
            for (position in 0 until length) {
                decoded[position] = (decoded[position].code xor 0x359a).toChar()
            }
            return String(decoded)
        } catch (e: Throwable) {
            // reflective calls wrap the real failure
            throw e.cause ?: e
        }
    }

    /**
     * Builds a name one byte at a time: each new byte adds the next methodNameBytes value to the
     * previous byte, and the bytes are read as ISO-8859-1. With count 0, as both callers pass, the
     * array holds one byte of 110 - shift, the loop returns right after writing it, and the source
     * is never read.
     */
    private fun methodName(offset: Byte, shift: Byte, count: Int): String {
        var value = 110 - shift
        val doubled = count * 2
        val source = methodNameBytes
        var position = 3 - offset * 4
        val bytes = ByteArray(1 - doubled)
        val last = 0 - doubled
        var index = 0
        if (source == null) {
            value = position + last
        }
        while (true) {
            position++
            bytes[index] = value.toByte()
            if (index == last) {
                return String(bytes, Charsets.ISO_8859_1)
            }
            index++
            value = source!![position] + value
        }
    }

}
