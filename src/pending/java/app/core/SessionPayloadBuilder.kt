/*
 * Assembles the JSON body of an application submission from an ApplicationData snapshot, a device
 * id and an IP address. buildRequestJson is the entry point: it reads the session info, builds one
 * Submission (device details, app install and update times, consents, evidence, application
 * details, settings, agent details) and a separate answer list, gets a transaction id from
 * decodeString, and serializes the ApplicationRequest with Gson. decodeString and decodeMethodName
 * read object-level state that initDecoder sets once from the init block, so that state exists
 * before any string is produced. The other helpers copy data into payload types, normalizing
 * addresses, phone numbers and country codes on the way.
 */
package app.core

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.lang.reflect.Method
import java.util.ArrayList
import java.util.Collections
import java.util.Locale

internal object SessionPayloadBuilder {
    /**
     * Mixed into table entries and shift fields by toLong() xor, then narrowed back to Int, Short
     * or Byte, so only the low bits of the mask affect each result.
     */
    private const val TABLE_MASK = 0x2ad082eab15ec222L

    /**
     * indexShift, baseShift, byteTable and decoderSeed are assigned only by initDecoder;
     * decodeString reads them on every call.
     */
    private var indexShift = 0
    private var baseShift = 0
    private var shortTable: ShortArray? = null
    private var byteTable: ByteArray? = null
    private var decoderSeed = 0
    private val nameBytes = byteArrayOf()

    /**
     * Runs initDecoder once, on first access to the object, so buildRequestJson never reaches
     * decodeString before its state is set.
     */
    init {
        initDecoder()
    }

    /**
     * When there is no session info, tenantId and userId fall back to empty strings and sdkVersion
     * to "1.0", so the request is still built.
     */
    fun buildRequestJson(data: ApplicationData, deviceId: String, ipAddress: String): String {
        val info = MessageRepositoryHolder.getSessionInfo()
        val tenantId = if (info != null) info.tenantId else ""
        val sdkVersion = if (info != null) info.sdkVersion else "1.0"
        val userId = if (info != null) info.userId else ""

        // Submissions and answers are built independently from the same data and only joined in
        // SubmissionData.
        val submissions = buildSubmissionList(data, ipAddress)
        val answers = buildAnswers(data)
        val submissionData = SubmissionData(submissions, answers)

        // With HTML escaping disabled, characters such as '=', '<' and '&' in values like
        // compressed images are written literally instead of as unicode escapes.
        val gson = GsonBuilder().disableHtmlEscaping().create()
        // Each decodeString argument is computed from a platform call combined with a constant;
        // the decoded text comes back in out[0], not as a return value.
        val seed = (ViewConfiguration.getScrollBarFadeDuration() shr 16) - 67
        val xorKey = (69 - Color.blue(0)).toByte()
        val addKey = (TextUtils.lastIndexOf("", '0') + 1).toShort()
        val minVolume = AudioTrack.getMinVolume()
        val start = -1879531798 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
        val tableSeed = TextUtils.getCapsMode("", 0, 0) + 1904661499
        val out = arrayOfNulls<Any>(1)
        decodeString(seed, xorKey, addKey, start, tableSeed, out)
        // intern() returns the pooled instance of the decoded text, so equal ids share one String
        // object.
        val transactionId = (out[0] as String).intern()

        val res = ApplicationRequest(transactionId, deviceId, tenantId, sdkVersion, userId, submissionData)
        return gson.toJson(res).replace("", "")
    }

    /**
     * Always returns a one-element list from Collections.singletonList, which rejects later
     * additions. Install and update times come from the package info and are formatted by
     * DateFormatter before they go into AppInfo.
     */
    private fun buildSubmissionList(data: ApplicationData, ipAddress: String): List<Submission> {
        val deviceInfo = buildDeviceInfo(ipAddress)
        val appVersion = ConfigStore.getString("GLOBAL_KEY_APP_VERSION")
        val installedAt = DateFormatter.format(DeviceInfo.getPackageInfo().firstInstallTime)
        val updatedAt = DateFormatter.format(DeviceInfo.getPackageInfo().lastUpdateTime)
        val appInfo = AppInfo(appVersion, installedAt, updatedAt)
        val consents = buildConsents(data)
        val evidence = buildEvidence(data)
        val details = buildApplicationDetails(data)
        val settings = buildSettings(data)
        val agent = loadAgentDetails()
        return Collections.singletonList(
            Submission("PROFILE9", deviceInfo, appInfo, consents, evidence, details, settings, agent)
        )
    }

    /**
     * LIVENESS_THRESHOLD is always added first. Threshold entries follow only when the selected
     * document has a parseable expiry date, and the months between that date and Clock's date
     * choose each value. An exception anywhere in that block is reported and swallowed, so entries
     * added before the failure stay in the list.
     */
    private fun buildSettings(data: ApplicationData): List<NamedValue> {
        val list = ArrayList<NamedValue>()
        list.add(NamedValue("LIVENESS_THRESHOLD", ConfigStore.getInt("LIVENESS_THRESHOLD").toString()))
        try {
            // The first selected document is used; a null travelDocument list or no selected
            // document leaves period null and adds no thresholds.
            val doc = data.travelDocument?.firstOrNull { it.isSelected }
            val date = doc?.let { DateParser.parse(it.expiryDate) }
            val period = date?.let { DateDifference.between(it, Clock.getDate()) }
            if (period != null) {
                val months = period.months
                list.add(NamedValue("SCORE_FRR_THRESHOLD", AwareScoreThresholds.frrThreshold(months).toString()))
                list.add(NamedValue("VERIFY_THRESHOLD1", ThresholdProvider.verifyThreshold(months, true).toString()))
                list.add(NamedValue("VERIFY_THRESHOLD2", ThresholdProvider.verifyThreshold(months, false).toString()))
            }
        } catch (e: Exception) {
            ErrorReporter.reporter?.report(e)
        }
        // Added only when form data exists; a two-letter detected country becomes three letters,
        // for example "FR" becomes "FRA".
        data.getFormData()?.let {
            list.add(NamedValue("DETECTED_COUNTRY", toIso3Country(it.detectedCountry)))
        }
        return list
    }

    /**
     * Entries are added in a fixed order, and IPADDR is appended only when p is non-empty, so an
     * empty address leaves that key out entirely.
     */
    private fun buildDeviceInfo(p: String): List<KeyValue> {
        val list = ArrayList<KeyValue>()
        list.add(KeyValue("MAKE", DeviceInfo.getManufacturer()))
        list.add(KeyValue("MODEL", DeviceInfo.getModel()))
        list.add(KeyValue("", DeviceInfo.getOsVersion()))
        list.add(KeyValue("FIREBASEID", DeviceInfo.getFirebaseId()))
        list.add(KeyValue("ANDROIDID", DeviceInfo.getAndroidId()))
        if (p.length > 0) list.add(KeyValue("IPADDR", p))
        return list
    }

    /**
     * Each accepted notice becomes a record only if it has a timestamp; notices without one are
     * skipped, and a null version is sent as "". The traveller's own notice, when present, is
     * appended last. Every record is marked accepted.
     */
    private fun buildConsents(data: ApplicationData): List<ConsentRecord> {
        val list = ArrayList<ConsentRecord>()
        val notices = NoticeStore.getAcceptedNotices()
        if (notices != null) {
            for (notice in notices) {
                val timestamp = notice.timestamp
                if (timestamp != null) {
                    val id = notice.id.toString()
                    val version = notice.version ?: ""
                    list.add(ConsentRecord(id, version, true, DateFormatter.format(timestamp.toLong())))
                }
            }
        }
        val traveller = data.traveller
        if (traveller != null) {
            list.add(
                ConsentRecord(
                    traveller.noticeId.toString(),
                    traveller.noticeVersion,
                    true,
                    DateFormatter.format(traveller.acceptedAt)
                )
            )
        }
        return list
    }

    // Decodes an obfuscated string constant; the lookup tables are resolved through reflection.
    private fun decodeString(seed: Int, xorKey: Byte, addKey: Short, start: Int, tableSeed: Int, out: Array<Any?>) {
        // The character count comes from a reflected call taking seed and baseShift. A result of
        // -1 means the count must be read from byteTable or shortTable instead. A positive count
        // then yields a first character from a second reflected call, and each following character
        // is the previous one plus (entry + addKey) xor xorKey, with entries read backwards from
        // state.index.
        val state = DecodeState()
        val builder = StringBuilder()
        val shift = baseShift
        // ReflectionCache.methods keeps each Method under a fixed integer key, so getMethod runs
        // only on the first call; the later position lookup uses the same key and shares that
        // entry.
        var count = try {
            var method = ReflectionCache.methods[-1915690158]
            if (method == null) {
                method = (ReflectionCache.loadClass(
                    16 - Gravity.getAbsoluteGravity(0, 0),
                    (61966 - TextUtils.getTrimmedLength("")).toChar(),
                    (ViewConfiguration.getEdgeSlop() shr 16) + 4
                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                ReflectionCache.methods[-1915690158] = method
            }
            (method as Method).invoke(null, seed, shift) as Int
        } catch (e: Throwable) {
            // Reflection wraps exceptions thrown by the target; rethrowing the cause gives callers
            // the original exception instead of the wrapper.
            throw e.cause ?: e
        }
        val fromTable = count == -1
        if (fromTable) {
            // Each byteTable entry goes through a reflected one-int method into a fresh array;
            // byteTable itself is not modified.
            var table = byteTable
            if (table != null) {
                val decoded = ByteArray(table.size)
                for (index in table.indices) {
                    val value = table[index]
                    decoded[index] = try {
                        var method = ReflectionCache.methods[1731243617]
                        if (method == null) {
                            val offset = ExpandableListView.getPackedPositionChild(0L) + 257
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val type = ReflectionCache.loadClass(
                                offset,
                                ((if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 57662).toChar(),
                                Process.getGidForName("") + 5
                            ) as Class<*>
                            val zero: Byte = 0
                            val minusOne = (zero - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(zero.toShort(), minusOne.toShort(), (-minusOne).toByte(), name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods[1731243617] = method
                        }
                        (method as Method).invoke(null, value.toInt()) as Byte
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                table = decoded
            }
            // With a byte table the count is read at a reflected-computed position and narrowed to
            // Byte, so it lies in -128..127; otherwise it comes from shortTable at start plus the
            // masked indexShift, narrowed to Short. Both add the masked baseShift.
            if (table != null) {
                val source = byteTable
                val shiftIndex = indexShift
                val position = try {
                    var method = ReflectionCache.methods[-1915690158]
                    if (method == null) {
                        val offset = KeyEvent.normalizeMetaState(0) + 16
                        val key = (61966 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar()
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        method = (ReflectionCache.loadClass(
                            offset,
                            key,
                            (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 3
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods[-1915690158] = method
                    }
                    (method as Method).invoke(null, start, shiftIndex) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                count = ((source!![position].toLong() xor TABLE_MASK).toInt().toByte() +
                        (baseShift.toLong() xor TABLE_MASK).toInt()).toByte().toInt()
            } else {
                count = ((shortTable!![start + (indexShift.toLong() xor TABLE_MASK).toInt()].toLong() xor TABLE_MASK)
                    .toInt().toShort() + (baseShift.toLong() xor TABLE_MASK).toInt()).toShort().toInt()
            }
        }
        // A count of zero or less skips all decoding, so out[0] receives an empty string.
        if (count > 0) {
            // state.index starts at the last entry for this string and moves down by one per
            // character; it starts one slot higher when the count was read from the table.
            state.index = start + count - 2 + (indexShift.toLong() xor TABLE_MASK).toInt() + (if (fromTable) 1 else 0)
            val seedValue = decoderSeed
            val first = try {
                var method = ReflectionCache.methods[2093516494]
                if (method == null) {
                    val offset = 300 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                    val key = (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    val type = ReflectionCache.loadClass(
                        offset,
                        key,
                        5 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
                    ) as Class<*>
                    val zero: Byte = 0
                    val minusOne = (zero - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(zero.toShort(), minusOne.toShort(), (minusOne + 1).toByte(), name)
                    method = type.getMethod(
                        name[0] as String,
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Any::class.java
                    )
                    ReflectionCache.methods[2093516494] = method
                }
                (method as Method).invoke(null, state, tableSeed, seedValue, builder)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            (first as StringBuilder).append(state.current)
            state.previous = state.current
            // This masked copy is only used to decide useTable, which depends solely on whether
            // byteTable is non-null.
            var table = byteTable
            if (table != null) {
                val decoded = ByteArray(table.size)
                for (index in table.indices) {
                    decoded[index] = (table[index].toLong() xor TABLE_MASK).toInt().toByte()
                }
                table = decoded
            }
            val useTable = table != null
            // The count starts at 1 because the first character is already appended, so a count of
            // 3 adds two more characters and lowers state.index twice.
            state.count = 1
            while (state.count < count) {
                if (useTable) {
                    val value = (byteTable!![state.index--].toLong() xor TABLE_MASK).toInt().toByte()
                    // For example, previous 'A' (65), entry 3, addKey 0 and xorKey 1 give (3 + 0)
                    // xor 1 = 2, so the next character is 'C' (67). The sum is narrowed to Byte
                    // before the xor.
                    state.current = (state.previous + ((value + addKey).toByte().toInt() xor xorKey.toInt())).toChar()
                } else {
                    val value = (shortTable!![state.index--].toLong() xor TABLE_MASK).toInt().toShort()
                    state.current = (state.previous + ((value + addKey).toShort().toInt() xor xorKey.toInt())).toChar()
                }
                builder.append(state.current)
                state.previous = state.current
                state.count++
            }
        }
        // The result goes back through the caller's one-slot array instead of a return value.
        out[0] = builder.toString()
    }

    /**
     * Documents, biometrics, personal details and face verifications are built independently from
     * the same data, in that order.
     */
    private fun buildEvidence(data: ApplicationData): Evidence {
        val documents = buildDocuments(data)
        val biometrics = buildBiometrics(data)
        val personalDetails = buildPersonalDetails(data)
        val verifications = buildFaceVerifications(data)
        return Evidence(documents, biometrics, personalDetails, verifications)
    }

    /**
     * Only the last three samples are used. Live samples are all named LIVE_FACE, and failed ones
     * are numbered in order: FAILED_LIVE_FACE1, FAILED_LIVE_FACE2. The counter advances before the
     * image check, so a failed sample with no image still uses up a number, and samples without an
     * image are left out.
     */
    private fun buildBiometrics(data: ApplicationData): List<BiometricEntry> {
        val list = ArrayList<BiometricEntry>()
        val quality = compressionQuality("COMPRESSION_LIVE_FACE")
        val recent = data.biometrics?.takeLast(3)
        var failedCount = 1
        for (sample in recent ?: emptyList()) {
            val name = when (sample.isLive) {
                true -> "LIVE_FACE"
                false -> "FAILED_LIVE_FACE" + failedCount++
            }
            val image = sample.image
            if (image != null) {
                list.add(
                    BiometricEntry(
                        name,
                        sample.type,
                        ImageCompressor.compress(image, quality),
                        sample.source,
                        DateFormatter.format(sample.capturedAt),
                        parseMetadata(sample.metadata)
                    )
                )
            }
        }
        return list
    }

    /**
     * -1 from ConfigStore counts as unset and becomes 100; any other value, including 0, is used
     * as it is.
     */
    private fun compressionQuality(key: String): Int {
        var quality = ConfigStore.getInt(key)
        if (quality == -1) {
            quality = 100
        }
        return quality
    }

    /**
     * Any parse failure leaves element null, so the entry is still built with JsonMetadata
     * wrapping null.
     */
    private fun parseMetadata(json: String?): JsonMetadata {
        var element: JsonElement? = null
        try {
            element = JsonParser.parseString(json)
        } catch (e: Exception) {
            // metadata that is not valid JSON is sent as null
        }
        return JsonMetadata(element)
    }

    /**
     * Only submitted documents are included. Fields with a null or empty name or value are
     * dropped. The data page and cropped image fields follow, each compressed with its own quality
     * setting, and the additional value comes last. MRZ text has its line breaks removed.
     */
    private fun buildDocuments(data: ApplicationData): List<DocumentEntry> {
        val list = ArrayList<DocumentEntry>()
        for (document in data.travelDocument ?: emptyList()) {
            if (document.isSubmitted) {
                val fields = ArrayList<NamedValue>()
                val entries = document.fields
                if (entries != null) {
                    for (field in entries) {
                        if (!field.name.isNullOrEmpty() && !field.value.isNullOrEmpty()) {
                            fields.add(field)
                        }
                    }
                }
                val dataPage = document.dataPageImage
                if (dataPage != null) {
                    fields.add(NamedValue("DATA_PAGE", ImageCompressor.compress(dataPage, compressionQuality("COMPRESSION_DATA_PAGE"))))
                }
                val croppedViz = document.croppedVizImage
                if (croppedViz != null) {
                    fields.add(NamedValue("CROPPED_VIZ", ImageCompressor.compress(croppedViz, compressionQuality("COMPRESSION_CROPPED_VIZ"))))
                }
                val additional = document.additionalValue
                if (additional != null) {
                    fields.add(NamedValue("", additional))
                }
                list.add(
                    DocumentEntry(
                        document.isSelected,
                        DateFormatter.format(document.capturedAt),
                        document.documentType,
                        document.issuingCountry,
                        document.surname,
                        document.givenNames,
                        documentNumber(document),
                        document.nationality,
                        document.expiryDate,
                        document.dateOfBirth,
                        document.sex,
                        document.issueDate,
                        document.personalNumber,
                        stripNewlines(document.mrz),
                        document.issuingAuthority,
                        document.placeOfBirth,
                        document.faceMatches,
                        fields
                    )
                )
            }
        }
        return list
    }

    private fun documentNumber(document: IdDocument): String? {
        val number = document.documentNumber
        if (document.isSelected && number == "") {
            if (DocumentTypeRules.omitsDocumentNumber(document.documentType)) {
                return ""
            }
        }
        return number
    }

    /**
     * index is each document's 1-based position in travelDocument and advances for every document,
     * even one with no matches. All verifications for the second document are therefore labelled
     * VERIFY2, and several matches for one document share a label.
     */
    private fun buildFaceVerifications(data: ApplicationData): List<VerificationScore> {
        val list = ArrayList<VerificationScore>()
        val documents = data.travelDocument
        if (documents != null) {
            var index = 1
            for (document in documents) {
                val verifications = data.faceVerification
                if (verifications != null) {
                    for (verification in verifications.filter { document.id == it.documentId }) {
                        list.add(VerificationScore("VERIFY$index", verification.result, verification.score))
                    }
                }
                index++
            }
        }
        return list
    }

    /**
     * Only '\n' is removed, so '\r' characters remain; a null value stays null.
     */
    private fun stripNewlines(value: String?): String? = value?.replace("\n", "")

    /**
     * Returns null when there is no personal info. Otherwise the address is normalized and empty
     * phone numbers are dropped.
     */
    private fun buildPersonalDetails(data: ApplicationData): PersonalDetails? {
        val info = data.personalInfo ?: return null
        return PersonalDetails(
            info.countryOfBirth,
            info.nationalities,
            normalizeAddress(info.address),
            info.email,
            info.employment,
            filterPhoneNumbers(info.phoneNumbers)
        )
    }

    /**
     * submittedAt falls back to epoch time 0 when Clock has no date. A structured address and
     * contact are built only when the form address has a non-empty country name; otherwise only
     * the street is sent as rawAddress and the contact is dropped. Payment is filled from the form
     * regardless of that branch.
     */
    private fun buildApplicationDetails(data: ApplicationData): ApplicationDetails {
        val date = Clock.getDate()
        val submittedAt = DateFormatter.format(date?.time ?: 0L)
        val form = data.getFormData()
        val contact: ContactEntry?
        val address: Address?
        val rawAddress: String?
        val payment: PaymentEntry?
        if (form != null) {
            val countryName = form.address?.countryName
            if (!countryName.isNullOrEmpty()) {
                val formAddress = form.address
                address = if (formAddress != null) normalizeAddress(formAddress) else null
                val formContact = form.contact
                contact = if (formContact != null) {
                    ContactEntry(formContact.name, normalizePhoneNumber(formContact.phone))
                } else {
                    null
                }
                rawAddress = null
            } else {
                rawAddress = form.address?.street
                address = null
                contact = null
            }
            val paymentInfo = form.payment
            payment = if (paymentInfo != null) {
                PaymentEntry(
                    paymentInfo.status.name,
                    paymentInfo.transactionId,
                    DateFormatter.format(paymentInfo.paidAt),
                    paymentInfo.details
                )
            } else {
                null
            }
        } else {
            contact = null
            address = null
            rawAddress = null
            payment = null
        }
        return ApplicationDetails(submittedAt, contact, address, rawAddress, payment)
    }

    /**
     * ADDRESS questions are skipped. Each other question keeps its type name, label and response,
     * with an empty third field and a category from answerType.
     */
    private fun buildAnswers(data: ApplicationData): List<Answer> {
        val list = ArrayList<Answer>()
        val form = data.getFormData()
        if (form != null) {
            for (question in form.question) {
                val type = question.type
                if (type == QuestionType.ADDRESS) continue
                list.add(Answer(type.name, question.label, "", question.response, answerType(type)))
            }
        }
        return list
    }

    // Slots 1 to 5 of the mapping table are the yes/no question types.
    private fun answerType(type: QuestionType): String =
        when (QuestionTypeMapping.table[type.ordinal]) {
            // Any other slot value, including 0, maps to "option".
            1, 2, 3, 4, 5 -> "yes-no"
            else -> "option"
        }

    /**
     * Numbers with an empty number string are dropped. Kept entries have '+' removed from the dial
     * code, so "+44" becomes "44".
     */
    private fun filterPhoneNumbers(phones: List<PhoneNumber>): List<PhoneNumber> {
        val list = ArrayList<PhoneNumber>()
        for (phone in phones) {
            if (phone.number.length > 0) {
                list.add(normalizePhoneNumber(phone))
            }
        }
        return list
    }

    /**
     * copy() leaves the caller's PhoneNumber unchanged and returns a new instance.
     */
    private fun normalizePhoneNumber(phone: PhoneNumber): PhoneNumber =
        phone.copy(dialCode = phone.dialCode.replace("+", ""))

    /**
     * With a country code, the code is converted by toIso3Country. Without one, the country name
     * is matched case-insensitively against the location country list, and the first match
     * supplies its code. With no match, the original address is returned unchanged and its street
     * is not formatted. Rebuilt addresses always set the last field to null.
     */
    private fun normalizeAddress(address: Address): Address {
        val countryCode = address.countryCode
        if (countryCode != null && countryCode.length != 0) {
            return Address(
                AddressFormatter.format(address.street),
                address.city,
                address.region,
                address.postalCode,
                toIso3Country(countryCode),
                null
            )
        }
        var result = address
        for (option in CountryRepository.getCountries(CountryListType.COUNTRY_AS_LOCATION)) {
            if (address.countryName.compareTo(option.name, ignoreCase = true) != 0) continue
            result = Address(
                AddressFormatter.format(address.street),
                address.city,
                address.region,
                address.postalCode,
                option.code,
                null
            )
            break
        }
        return result
    }

    /**
     * The input is compared case-insensitively against every two-letter ISO code, and a match is
     * replaced by its three-letter form. Input that matches none is returned as given, so "FRA"
     * stays "FRA"; null becomes "". The loop does not stop early.
     */
    @JvmStatic
    fun toIso3Country(c3: String?): String {
        var s = c3
        for (iso2 in Locale.getISOCountries()) {
            if (c3 != null && c3.compareTo(iso2, ignoreCase = true) == 0) s = Locale("", iso2).isO3Country
        }
        return s ?: ""
    }

    /**
     * The agent details are stored as JSON in preferences. A missing or empty value gives null. A
     * parsed object has its token cleared before it is returned, so the token never reaches the
     * payload.
     */
    private fun loadAgentDetails(): AgentDetails? {
        val preferences = PreferenceStore.getPreferences()
        var details: AgentDetails? = null
        val json = preferences.getString("ek_agent_details", null)
        if (!json.isNullOrEmpty()) {
            val parsed = Gson().fromJson(json, AgentDetails::class.java)
            parsed.token = null
            details = parsed
        }
        return details
    }

    /**
     * Assigns the shift values, byte table and seed that decodeString reads; called once from the
     * init block.
     */
    private fun initDecoder() {
        indexShift = -1051090124
        baseShift = -1319189916
        byteTable = byteArrayOf()
        decoderSeed = 1059581544
    }

    /**
     * Builds a byte array of length 1 - 2 * first. Each slot takes a running value that starts
     * from third and then grows by successive nameBytes entries. The bytes are decoded as
     * ISO-8859-1 into out[0] once the last slot is written.
     */
    private fun decodeMethodName(first: Short, second: Short, third: Byte, out: Array<Any?>) {
        val doubled = first * 2
        var position = second + 4
        val source = nameBytes
        var value = 100 - third * 3
        val result = ByteArray(1 - doubled)
        val last = 0 - doubled
        var index: Int
        if (source == null) {
            value = position + value
            index = 0
        } else {
            index = 0
        }
        while (true) {
            position++
            result[index] = value.toByte()
            val next = index + 1
            if (index == last) {
                out[0] = String(result, Charsets.ISO_8859_1)
                return
            }
            value += source[position]
            index = next
        }
    }
}
