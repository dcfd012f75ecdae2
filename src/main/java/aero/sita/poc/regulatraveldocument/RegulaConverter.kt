/*
 * Converts a document reader result into a ProfileModel. toTravelDocument reads text fields by
 * numeric type, graphic images, chip files, authentication statuses and image quality checks
 * through private extensions on DocumentReaderResults, then fills the model. Several helpers match
 * the first recognised document type's name against the country card constants to choose which
 * field holds the document number or personal number, and which check-digit fields must validate.
 * Once the model is built, its image checks and page value are set. If the module config allows
 * it, a JSON summary of the profile and its passed checks is stored in its checksum field.
 */
package aero.sita.poc.regulatraveldocument

import aero.sita.sif.temp.ImageUtils
import aero.sita.sif.temp.SitaAnalytics
import aero.sita.sif.temp.SitaSDK
import aero.sita.sif.traveldocument.constant.TravelDocumentType
import app.core.VizQualityCheck
import app.core.ConfigKey2
import app.core.ProfileModel
import app.core.DocumentFieldUtils
import app.core.DtcBuilder
import app.core.IntroConfig
import app.core.JsonStore
import app.core.KeyValueScore2
import app.core.PassportAttributes
import app.core.PassportData2
import app.core.SettingEntry
import app.core.SitaError
import com.ralnevio.documentreader.api.enums.eRFID_DataFile_Type
import com.ralnevio.documentreader.api.results.DocumentReaderResults
import com.ralnevio.documentreader.api.results.DocumentReaderTextResult

object RegulaConverter {
    /**
     * Prefix written over the first two digits of a birth year by getDateOfBirth when that year is
     * at or below the configured threshold.
     */
    private const val DEFAULT_CENTURY_DOB = "20"

    const val STATUS_PASSED = "Passed"
    const val STATUS_FAILED = "Failed"
    const val STATUS_NOT_APPLICABLE = "NA"
    const val MAXIMUM_ISSUING_AUTHORITY_CHARACTER = 60
    private const val VIZ_IMAGE_QUALITY_NOT_DEFINED = "-"


    private const val PASS_AUTH_SESSION_DATA_STATUS_AA = "AA"
    private const val PASS_AUTH_SESSION_DATA_STATUS_PA = "PA"
    private const val PASS_AUTH_SESSION_DATA_STATUS_BAC = "BAC"

    private const val PASS_AUTH_CHECK_SUM = "CHECKSUM"

    /**
     * Document names like this are matched with contains against the first documentType entry, so
     * a longer name that includes this text also matches.
     */
    internal val FRANCE_ID_CARD_1994 = "France - Id Card (1994)"
    private const val PASS_AUTH_CROSS_VERIFICATION = "CROSS_VERIFY"
    private const val PASS_AUTH_SESSION_DATA_STATUS_PACE = "PACE"
    private const val CHIP_BINARY_EF_COM = "EF.COM"
    private const val CHIP_BINARY_EF_SOD = "EF.SOD"
    private const val CHIP_BINARY_PREFIX_DG = "DG"
    internal val FRANCE_ID_CARD_2021: String = "France - Id Card (2021)"
    internal val ITALY_ID_CARD_2001: String = "Italy - Id Card (2001)"
    internal val ITALY_ID_CARD_2016: String = "Italy - Id Card (2016)"
    internal val BRAZIL_ID_CARD_2022: String = "Brazil - Id Card (2022)"
    internal val PERU_ID_CARD_2020: String = "Peru - Id Card (2020)"
    /**
     * A null result gives a model that carries only an error, with every other property left at
     * its default.
     */
    fun toTravelDocument(results: DocumentReaderResults?): ProfileModel =
        if (results == null) {
            ProfileModel(
                validationResult = SitaError("", "no results")
            )
        } else {
            // The document type is computed once because getPassportAuth needs it to pick the
            // check-digit field list, and it is also stored on the model.
            val documentType = DocumentFieldUtils.getTravelDocumentType(results)
            val surname = DocumentFieldUtils.getFieldValue(results, 8)
            val fullName = DocumentFieldUtils.getFieldValue(results, 25)
            // Chip entries are read once and used twice: stored as attributes and searched for a
            // DTC entry with a non-null value.
            val chipRaw = results.getChipRaw()

            // One value fills both documentId and documentNumber, so per-country rules in
            // getDocumentId apply to both.
            val documentId = results.getDocumentId()


            ProfileModel(
                documentClassCode = DocumentFieldUtils.getFieldValue(results, 0),
                givenNames = DocumentFieldUtils.getFieldValue(results, 9),
                surname = surname ?: fullName,
                fullName = fullName,
                sex = DocumentFieldUtils.getFieldValue(results, 12),
                dateOfBirth = getDateOfBirth(DocumentFieldUtils.getFieldValue(results, 5)),
                nationalityCode = DocumentFieldUtils.getFieldValue(results, 26),
                nationality = DocumentFieldUtils.getFieldValue(results, 11),
                expiryDate = DocumentFieldUtils.getFieldValue(results, 3),
                issueDate = DocumentFieldUtils.getFieldValue(results, 4),
                issuingStateName = DocumentFieldUtils.getFieldValue(results, 38),
                issuingState = DocumentFieldUtils.getFieldValue(results, 1),
                issuingAuthority = DocumentFieldUtils.getFieldValue(results, 24),
                placeOfBirth = DocumentFieldUtils.getFieldValue(results, 6),
                personalNumber = results.getPersonalNumber(),
                documentImage = results.getGraphicFieldImageByType(207)?.let {
                    ImageUtils.convert(it)
                },
                photoBase64 = results.getGraphicFieldImageByType(201, 103, -1)?.let {
                    ImageUtils.convert(it)
                },
                thumbnailBase64 = results.getGraphicFieldImageByType(201, 6, -1)?.let {
                    ImageUtils.convert(it)
                },
                mrzRaw = DocumentFieldUtils.getFieldValue(results, 51),
                documentId = documentId,
                documentNumber = documentId,
                chipPresent = results.chipPage != 0,
                scoreEntries = results.getPassportAuth(documentType),
                attributes = chipRaw,
                locale = results.rawResult,
                documentType = documentType,
                dTypeFromMRZ = results.documentType.firstOrNull()?.dType,
                dtcAvailable = chipRaw.firstOrNull { it.key == "DTC" }?.value != null
            ).also { data ->
                data.visaStamps = results.getVizImageQuality()
                // Runs after the model and its scoreEntries and attributes exist, because the
                // summary is built from them.
                data.sequenceNumber = results.chipPage
                checkDigitalPassportSupport(data, results)
            }
        }

    private fun checkDigitalPassportSupport(documentDetails: ProfileModel?, results: DocumentReaderResults?) {
        // Returns without touching checksum unless the module config is an IntroConfig that
        // reports isAccessible.
        val config = SitaSDK.documentModule.config as? IntroConfig ?: return
        if (!config.isAccessible) return
        val faceImage = results?.getGraphicFieldImageByType(204)
            ?.let { ImageUtils.convert(it) }
        // A null documentDetails leaves passportData null, and the final assignment is then
        // skipped by the safe call.
        val passportData = documentDetails?.let { details ->
            val passportAuth = details.scoreEntries ?: emptyList()
            // One short code per passed check, "NO" when none passed
            var authChecks = ""
            // Codes are appended in the order CD, AA, PA, CV from whatever selectIfPassed returns
            // per key; the BAC and PACE entries are not consulted here.
            authChecks += PassportAttributes.selectIfPassed(passportAuth, PASS_AUTH_CHECK_SUM, "CD")
            authChecks += PassportAttributes.selectIfPassed(passportAuth, PASS_AUTH_SESSION_DATA_STATUS_AA, "AA")
            authChecks += PassportAttributes.selectIfPassed(passportAuth, PASS_AUTH_SESSION_DATA_STATUS_PA, "PA")
            authChecks += PassportAttributes.selectIfPassed(passportAuth, PASS_AUTH_CROSS_VERIFICATION, "CV")
            PassportData2(
                if (details.chipPresent) "EMRTD" else "PAPER",
                "-",
                "-",
                "-",
                "0",
                authChecks.ifEmpty { "NO" },
                details.surname,
                details.givenNames,
                details.documentId,
                details.nationality,
                details.nationalityCode,
                details.dateOfBirth,
                details.sex,
                details.expiryDate,
                details.issueDate,
                details.issuingState,
                details.issuingStateName,
                details.issuingAuthority,
                details.placeOfBirth,
                details.personalNumber,
                details.mrzRaw,
                details.thumbnailBase64,
                faceImage,
                dtcType = "TYPE-1",
                dtc = details.attributes?.firstOrNull { it.key == "DTC" }?.value
            )
        }
        // The summary is kept as JSON on the model's checksum property, replacing any earlier
        // value.
        documentDetails?.checksum = passportData?.toJson()
    }
    /**
     * The branch order matters because names are matched by substring. Only the first documentType
     * entry is considered. A missing field gives an empty string, not null.
     */
    private fun DocumentReaderResults.getDocumentId(): String {
        val defaultField = ""
        val documentName = this.documentType.firstOrNull()?.name.orEmpty()
        return when {
            documentName.contains(BRAZIL_ID_CARD_2022) -> {
                val cpf = DocumentFieldUtils.getFieldValue(this, 495) ?: ""
                // Dots and hyphens are stripped, so "123.456.789-09" becomes "12345678909".
                cpf.replace(".","").replace("-","")
            }
            documentName.contains(PERU_ID_CARD_2020) -> {
                DocumentFieldUtils.getFieldValue(this, 7) ?: defaultField
            }
            else -> {
                DocumentFieldUtils.getFieldValue(this, 2) ?: defaultField
            }
        }
    }

    private fun DocumentReaderResults.getPersonalNumber(): String? {
        val documentName = this.documentType.firstOrNull()?.name.orEmpty()
        return when {
            // Peru cards yield no personal number, because field type 7 is already used as their
            // document id in getDocumentId.
            documentName.contains(PERU_ID_CARD_2020) -> {
                null
            }
            else -> {
                DocumentFieldUtils.getFieldValue(this, 7)
            }
        }
    }

    /**
     * A null receiver stays null. A string shorter than the limit is returned whole. For example,
     * an 80-character text with a limit of 60 keeps its first 60 characters. take throws for a
     * negative limit.
     */
    internal fun String?.getTruncateText(maxCharacter: Int): String? {
        if(this == null) return null
        return this.take(maxCharacter)
    }
    private fun DocumentReaderResults.getChipRaw(): List<SettingEntry> {
        val chipRaw  = mutableListOf<SettingEntry>()
        // Only files of the first chip application whose type is in this list are kept. The SOD
        // and COM types get fixed names, and every other type gets a key like "DG2".
        val dgList = listOf(1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,21,23)
        rfidSessionData?.let {
            it.applications?.firstOrNull()?.files?.forEach {
                if(dgList.contains(it.type)){
                    chipRaw.add(
                        SettingEntry(key = when(it.type){
                            eRFID_DataFile_Type.DFT_PASSPORT_SOD-> CHIP_BINARY_EF_SOD
                            eRFID_DataFile_Type.DFT_PASSPORT_COM-> CHIP_BINARY_EF_COM
                            else-> "$CHIP_BINARY_PREFIX_DG${it.type}"
                        }, value = it.fileData?.data)
                    )
                }
            }
        }
        // Whatever DtcBuilder returns for the collected entries is appended last, and only when it
        // is non-null.
        DtcBuilder.buildDtc(chipRaw)?.let(chipRaw::add)
        return chipRaw
    }

    /**
     * Output order is CHECKSUM, CROSS_VERIFY, AA, PA, BAC, PACE. The first two are present only
     * when a text result exists, so the list has either four or six entries.
     */
    private fun DocumentReaderResults.getPassportAuth(documentType: TravelDocumentType): List<KeyValueScore2> {
        val details = arrayListOf<KeyValueScore2>()
        textResult?.let {
            val checkSum = this.getCheckSumResult(
                documentType = documentType
            )
            details.add(KeyValueScore2(
                key = PASS_AUTH_CHECK_SUM,
                value = checkSum.getStatus()
            ))
            details.add(KeyValueScore2(
                key = PASS_AUTH_CROSS_VERIFICATION,
                value = it.getCrossVerificationResult()
            ))
        }
        val detailsRFID = status.detailsRFID
        details.add(getPassportAuth(PASS_AUTH_SESSION_DATA_STATUS_AA, detailsRFID.getAA()))
        details.add(getPassportAuth(PASS_AUTH_SESSION_DATA_STATUS_PA, detailsRFID.getPA()))
        details.add(getPassportAuth(PASS_AUTH_SESSION_DATA_STATUS_BAC, detailsRFID.getBAC()))
        details.add(getPassportAuth(PASS_AUTH_SESSION_DATA_STATUS_PACE, detailsRFID.getPACE()))
        return  details
    }

    fun DocumentReaderResults.getCheckSumResult(documentType: TravelDocumentType): Boolean {

        // VISA and NATIONAL_ID get their own field lists. Every other type uses the five-field
        // default.
        val fieldsToValidate = when(documentType) {
            TravelDocumentType.VISA -> listOf(81, 82, 198)
            TravelDocumentType.NATIONAL_ID -> customizedNationalIdCheckSum()
            else -> listOf(80, 81, 82, 84, 195)
        }
        // A field type is added once for each of its values with source type 3 and a non-zero
        // validity status, so matching is counted per value, not per field.
        val checkSumList = arrayListOf<Int>()
        (textResult?.fields ?: emptyList()).forEach { field ->
            if(field.fieldType in fieldsToValidate) {
                field.values.forEach {
                    if (it.sourceType == 3 && it.field.validityStatus != 0) {
                        checkSumList.add(field.fieldType)
                    }
                }
            }
        }
        // A missing check digit 195 is tolerated when text field 36 is absent.
        return if(checkSumList.size == fieldsToValidate.size -1
            && fieldsToValidate.contains(195) && !checkSumList.contains(195)
            && getTextFieldByType(36) == null)
                 // For example, with the default list of five, four collected types without 195
                 // pass only when field type 36 is missing. Otherwise all five are needed.
                 true
             else checkSumList.size == fieldsToValidate.size

    }


    /**
     * An unmatched name gives an empty list. getCheckSumResult then compares zero collected
     * entries with zero required and returns true.
     */
    private fun DocumentReaderResults.customizedNationalIdCheckSum(): List<Int> {
        val docName = this.documentType.first().name.orEmpty()
        return when {
            docName.contains(FRANCE_ID_CARD_1994) -> {
                listOf(80,81,84)
            }
            docName.contains(ITALY_ID_CARD_2001) -> {
                listOf(80,81,82)
            }
            // Both cards share one list, checked after the other France and Italy names.
            docName.contains(FRANCE_ID_CARD_2021) || docName.contains(ITALY_ID_CARD_2016) -> {
                listOf(80,81,82,84)
            }
            docName.contains(PERU_ID_CARD_2020) -> {
                listOf(81,82,83,84)
            }
            else -> { listOf() }
        }
    }

    /**
     * Flattens every quality entry from every imageQuality group into one list. Each type is
     * mapped to a label, and its result comes from getQualityResult.
     */
    private fun DocumentReaderResults.getVizImageQuality(): List<VizQualityCheck> {
        val vizImageCheckList = arrayListOf<VizQualityCheck>()
        imageQuality.forEach {
            it.imageQualityList.forEach { imageQuality ->
                vizImageCheckList.add(
                    VizQualityCheck(
                        type = imageQuality.type.convertImageQualityCheckType(),
                        result = getQualityResult(imageQuality.type)
                    )
                )
            }
        }
        return vizImageCheckList
    }
    /**
     * Reuses Int?.getStatus, so a cross-verification status of 1 reads "Passed", 0 reads "Failed",
     * and anything else reads "NA".
     */
    fun DocumentReaderTextResult.getCrossVerificationResult() = status.getStatus()
    private fun getPassportAuth(
        name: String,
        value: Int?
    ): KeyValueScore2 = KeyValueScore2(name, value.getStatus())

    /**
     * Maps the check-digit outcome from getCheckSumResult to the same status text used for chip
     * checks.
     */
    internal fun Boolean.getStatus(): String = when (this) {
        true -> STATUS_PASSED
        false -> STATUS_FAILED
    }
    /**
     * Null and any value other than 0 or 1 become "NA", so a chip step with no defined outcome is
     * not reported as failed.
     */
    fun Int?.getStatus(): String {
        return when(this){
            1 -> STATUS_PASSED
            0 -> STATUS_FAILED
            else -> STATUS_NOT_APPLICABLE
        }
    }

    /**
     * Types 0 to 8 map to fixed labels. A null or unknown type becomes "-".
     */
    private fun Int?.convertImageQualityCheckType(): String = when(this){
        0 -> "VIZ_IMAGE_GLARES"
        1 -> "VIZ_IMAGE_FOCUS"
        2 -> "VIZ_IMAGE_RESOLUTION"
        3 -> "VIZ_IMAGE_COLORNESS"
        4 -> "VIZ_PERSPECTIVE"
        5 -> "VIZ_BOUNDS"
        6 -> "VIZ_SCREEN_CAPTURE"
        7 -> "VIZ_PORTRAIT"
        8 -> "VIZ_HANDWRITTEN"
        else -> VIZ_IMAGE_QUALITY_NOT_DEFINED
    }

    // Years up to the configured threshold are moved into the 2000s
    private fun getDateOfBirth(dateOfBirth: String?): String? {
        var dateOfBirthFourDigits = dateOfBirth
        dateOfBirth?.let {
            // Only the first four characters are parsed. If they are not an integer, the value is
            // returned unchanged.
            val birthYear = dateOfBirth.substring(0, 4).toIntOrNull()
            birthYear?.let {
                try {
                    // For example, with a threshold of 1930, "1923-05-01" becomes "2023-05-01". A
                    // config read or cast failure is logged and leaves the date unchanged.
                    if (birthYear <= JsonStore.get(ConfigKey2.DEFAULT_DOB_YEAR_THRESHOLD) as Int) {
                        dateOfBirthFourDigits = DEFAULT_CENTURY_DOB + dateOfBirth.substring(2)
                    }
                } catch (e: Exception) {
                    SitaAnalytics.logError(e)
                }
            }
        }
        // Returns the input itself when it is null or when no rewrite applied.
        return dateOfBirthFourDigits
    }

}
