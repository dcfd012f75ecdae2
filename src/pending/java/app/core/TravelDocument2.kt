/*
 * Holds one scanned identity document as a record, built either field by field or from an
 * IdentityDocument2 by the mapping constructor. That constructor passes each raw value through the
 * companion helpers, which clean names, normalize sex and birth date, look up country names in
 * CountryRepository, strip characters by pattern and turn raw result lists into key-value lists.
 * Photo access goes through displayPhotoBase64, which prefers photoBase64 over defaultPhoto, and
 * photo decodes that string into a Bitmap. equals and hashCode cover the same fields, all but
 * attributes, including the ones that can be reassigned.
 */
package app.core

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

import java.util.regex.Pattern

import org.apache.commons.text.WordUtils

class TravelDocument2 {

    val title: String?
    val givenName: String?
    val familyName: String?
    val gender: String?
    val dateOfBirth: String?
    val nationalityCode: String?
    val nationalityName: String?
    val personalNumber: String?
    val extraData: String?
    val issuingStateName: String?
    val issuingStateCode: String?
    val mrzLine1: String?
    val mrzLine2: String?
    var mrzLine3: String?
    val expiryDate: String?
    val photoBase64: String?
    val defaultPhoto: String?
    val mrz: String?
    val documentNumber: String
    val archived: Boolean
    val flagged: Boolean
    /**
     * verified, timestamp, mrzLine3, endorsements and associatedDocuments can be reassigned after
     * construction, and all of them feed hashCode and equals, so changing one while the object
     * sits in a hash-based collection leaves it under its old hash.
     */
    var verified: Boolean = false
    var timestamp: Long = 0
    /**
     * attributes is not a parameter of the field-by-field constructor, so it stays empty there;
     * only the IdentityDocument2 constructor fills it. It is left out of equals, hashCode and
     * toString.
     */
    var attributes: List<KeyValue> = emptyList()
    var endorsements: List<KeyValueScore>? = emptyList()
    var associatedDocuments: List<KeyValue2>? = emptyList()
    val version: Long

    var id: Long = 0
    val photo: Bitmap?
        get() {
            // Decoding runs on every read; no Bitmap is cached.
            val photoBase64: String? = displayPhotoBase64
            return photoBase64?.let { base64 ->
                val bytes = Base64.decode(base64.substring(base64.indexOf(",") + 1), 0)
                // decodeByteArray returns null when the bytes are not a supported image, for
                // example an empty array, so photo can be null even when a string is present.
                val bitmap: Bitmap? = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                bitmap
            }
        }

    /**
     * Only null falls back to defaultPhoto; an empty photoBase64, the constructor default, is
     * returned as is.
     */
    val displayPhotoBase64: String?
        get() = photoBase64 ?: defaultPhoto

    /**
     * capitalizeFully lowercases each word and then uppercases its first letter: givenName "JOHN"
     * and familyName "DOE" give "John Doe". An empty or null givenName leaves only the family
     * name.
     */
    val fullName: String
        get() {
            val givenName = givenName
            if (givenName.isNullOrEmpty()) {
                return WordUtils.capitalizeFully(familyName.toString())
            }
            return WordUtils.capitalizeFully("$givenName $familyName")
        }

    /**
     * Sets every field except attributes from its argument; nullable strings default to empty
     * strings, not null.
     */
    constructor(
            id: Long = 0L,
            title: String? = "",
            givenName: String? = "",
            familyName: String? = "",
            gender: String? = "",
            dateOfBirth: String? = "",
            nationalityCode: String? = "",
            nationalityName: String? = "",
            personalNumber: String? = "",
            extraData: String? = "",
            issuingStateName: String? = "",
            issuingStateCode: String? = "",
            mrzLine1: String? = "",
            mrzLine2: String? = "",
            mrzLine3: String? = "",
            expiryDate: String? = "",
            photoBase64: String? = "",
            defaultPhoto: String? = "",
            mrz: String? = "",
            documentNumber: String = "",
            archived: Boolean = false,
            flagged: Boolean = false,
            verified: Boolean = false,
            timestamp: Long = 0L,
            endorsements: List<KeyValueScore>? = emptyList(),
            associatedDocuments: List<KeyValue2>? = emptyList(),
            version: Long = 0L
    ) {
        this.id = id
        this.title = title
        this.givenName = givenName
        this.familyName = familyName
        this.gender = gender
        this.dateOfBirth = dateOfBirth
        this.nationalityCode = nationalityCode
        this.nationalityName = nationalityName
        this.personalNumber = personalNumber
        this.extraData = extraData
        this.issuingStateName = issuingStateName
        this.issuingStateCode = issuingStateCode
        this.mrzLine1 = mrzLine1
        this.mrzLine2 = mrzLine2
        this.mrzLine3 = mrzLine3
        this.expiryDate = expiryDate
        this.photoBase64 = photoBase64
        this.defaultPhoto = defaultPhoto
        this.mrz = mrz
        this.documentNumber = documentNumber
        this.archived = archived
        this.flagged = flagged
        this.verified = verified
        this.timestamp = timestamp
        this.endorsements = endorsements
        this.associatedDocuments = associatedDocuments
        this.version = version
    }

    /**
     * Delegates with only id given, so every other field takes its default.
     */
    constructor() : this(0L)

    /**
     * Fills each field from the scanned document, passing most values through the companion
     * helpers. Several fields take a property with a different name: personalNumber takes
     * dateOfExpiry, extraData takes dateOfIssue and expiryDate takes documentImage.
     */
    constructor(document: IdentityDocument2, archived: Boolean, version: Long) {
        val tdu = TravelDocumentUtils
        this.title = document.documentType
        this.givenName = tdu.cleanGivenName(document.givenName)
        this.familyName = tdu.extractFamilyName(document)
        this.gender = tdu.normalizeSex(document.sex)
        this.dateOfBirth = tdu.normalizeDateOfBirth(document.dateOfBirth)
        this.nationalityCode = document.nationalityCode
        this.nationalityName = tdu.getNationalityName(document.nationalityCode)
        this.personalNumber = document.dateOfExpiry
        this.extraData = document.dateOfIssue
        this.issuingStateName = tdu.getIssuingStateName(document.issuingStateCode)
        this.issuingStateCode = document.issuingStateCode
        // authority has line breaks turned into spaces, is transliterated, has every match of
        // mrzCharsPattern removed, and becomes null if only whitespace is left.
        this.mrzLine1 = tdu.nullIfBlank(tdu.stripPattern(Transliterator.transliterate(document.authority?.replace('\n', ' ')), TextValidator.mrzCharsPattern))
        this.mrzLine2 = tdu.nullIfBlank(tdu.stripPattern(document.placeOfBirth, TextValidator.mrzCharsPattern2))
        // Every '<' is removed: "AB123<<<" becomes "AB123", and "<<<" becomes empty and then null.
        this.mrzLine3 = tdu.nullIfBlank(document.personalNumber?.replace("<", ""))
        this.expiryDate = document.documentImage
        this.photoBase64 = document.dg2FaceImage
        this.defaultPhoto = document.croppedVizFaceImage
        this.mrz = document.mrz
        this.documentNumber = document.id ?: ""
        this.archived = archived
        // flagged mirrors hasRfidChip, with a missing value treated as false.
        this.flagged = document.hasRfidChip ?: false
        this.verified = false
        // Takes the time of ServerClock.serverDate when it is set, otherwise 0.
        this.timestamp = ServerClock.serverDate?.time ?: 0
        this.endorsements = tdu.mapEndorsements(document.auth)
        this.associatedDocuments = tdu.mapAssociatedDocuments(document.chipRaw)
        this.version = version
        // attributes is assigned only here, from the image quality results.
        this.attributes = tdu.mapAttributes(document.imageQuality)
    }

    /**
     * Folds each field with the multiply-by-31 pattern in declaration order, null counting 0 and
     * booleans 1 or 0; Int overflow wraps silently. It covers exactly the fields equals compares,
     * so add a new field to both or to neither.
     */
    override fun hashCode(): Int = (((((((((((((((((((((((((((((((((((((((((((((((((((id.hashCode() * 31) +
            (title?.hashCode() ?: 0)) * 31) +
            (givenName?.hashCode() ?: 0)) * 31) +
            (familyName?.hashCode() ?: 0)) * 31) +
            (gender?.hashCode() ?: 0)) * 31) +
            (dateOfBirth?.hashCode() ?: 0)) * 31) +
            (nationalityCode?.hashCode() ?: 0)) * 31) +
            (nationalityName?.hashCode() ?: 0)) * 31) +
            (personalNumber?.hashCode() ?: 0)) * 31) +
            (extraData?.hashCode() ?: 0)) * 31) +
            (issuingStateName?.hashCode() ?: 0)) * 31) +
            (issuingStateCode?.hashCode() ?: 0)) * 31) +
            (mrzLine1?.hashCode() ?: 0)) * 31) +
            (mrzLine2?.hashCode() ?: 0)) * 31) +
            (mrzLine3?.hashCode() ?: 0)) * 31) +
            (expiryDate?.hashCode() ?: 0)) * 31) +
            (photoBase64?.hashCode() ?: 0)) * 31) +
            (defaultPhoto?.hashCode() ?: 0)) * 31) +
            (mrz?.hashCode() ?: 0)) * 31) +
            documentNumber.hashCode()) * 31) +
            (if (archived) 1 else 0)) * 31) +
            (if (flagged) 1 else 0)) * 31) +
            (if (verified) 1 else 0)) * 31) +
            timestamp.hashCode()) * 31) +
            (endorsements?.hashCode() ?: 0)) * 31) +
            (associatedDocuments?.hashCode() ?: 0)) * 31) +
            version.hashCode()

    override fun equals(other: Any?): Boolean {
        // The same reference returns true at once; otherwise the other object must be a
        // TravelDocument2 with every field but attributes equal, lists compared through their own
        // equals.
        if (this !== other) {
            return other is TravelDocument2 &&
                    id == other.id &&
                    title == other.title &&
                    givenName == other.givenName &&
                    familyName == other.familyName &&
                    gender == other.gender &&
                    dateOfBirth == other.dateOfBirth &&
                    nationalityCode == other.nationalityCode &&
                    nationalityName == other.nationalityName &&
                    personalNumber == other.personalNumber &&
                    extraData == other.extraData &&
                    issuingStateName == other.issuingStateName &&
                    issuingStateCode == other.issuingStateCode &&
                    mrzLine1 == other.mrzLine1 &&
                    mrzLine2 == other.mrzLine2 &&
                    mrzLine3 == other.mrzLine3 &&
                    expiryDate == other.expiryDate &&
                    photoBase64 == other.photoBase64 &&
                    defaultPhoto == other.defaultPhoto &&
                    mrz == other.mrz &&
                    documentNumber == other.documentNumber &&
                    archived == other.archived &&
                    flagged == other.flagged &&
                    verified == other.verified &&
                    timestamp == other.timestamp &&
                    endorsements == other.endorsements &&
                    associatedDocuments == other.associatedDocuments &&
                    version == other.version
        } else {
            return true
        }
    }

    /**
     * Prints every field but attributes under one- or two-letter labels, including the full base64
     * photo strings and personal data, so the result can be very long.
     */
    override fun toString(): String = "" +
            "gH" +
            "(" +
            "m=$id" +
            ", " +
            "g=$title" +
            ", " +
            "k=$givenName" +
            ", " +
            "l=$familyName" +
            ", " +
            "u=$gender" +
            ", " +
            "c=$dateOfBirth" +
            ", " +
            "s=$nationalityCode" +
            ", " +
            "r=$nationalityName" +
            ", " +
            "j=$personalNumber" +
            ", " +
            "f=$extraData" +
            ", " +
            "t=$issuingStateName" +
            ", " +
            "q=$issuingStateCode" +
            ", " +
            "e=$mrzLine1" +
            ", " +
            "y=$mrzLine2" +
            ", " +
            "w=$mrzLine3" +
            ", " +
            "i=$expiryDate" +
            ", " +
            "b=$photoBase64" +
            ", " +
            "C=$defaultPhoto" +
            ", " +
            "p=$mrz" +
            ", " +
            "h=$documentNumber" +
            ", " +
            "n=$archived" +
            ", " +
            "o=$flagged" +
            ", " +
            "D=$verified" +
            ", " +
            "a=$timestamp" +
            ", " +
            "z=$endorsements" +
            ", " +
            "d=$associatedDocuments" +
            ", " +
            "x=$version" +
            ")"

    /**
     * Named TravelDocumentUtils, which the mapping constructor binds to a local alias; none of the
     * helpers keeps state between calls.
     */
    companion object TravelDocumentUtils {

        /**
         * Quote marks are trimmed before whitespace, so a quote behind a space survives: " 'Anna'"
         * becomes "'Anna".
         */
        fun cleanGivenName(givenName: String?): String? =
            givenName?.trim('\'')?.trim()

        fun extractFamilyName(document: IdentityDocument2): String? {
            val familyName = document.familyName
            // surnameAndGivenNames is used only when familyName is null; an empty familyName is
            // kept and yields an empty result.
            return if (familyName == null) {
                document.surnameAndGivenNames?.trim('\'')?.trim()
            } else {
                familyName.trim('\'').trim()
            }
        }

        /**
         * Anything other than exactly "M" or "F", including null, lowercase letters and padded
         * values, becomes "X", so the result is never null.
         */
        fun normalizeSex(sex: String?): String? {
            return when (sex) {
                "M", "F" -> sex
                else -> "X"
            }
        }

        // Rewrites the leading digits to "20" when the parsed year is at or below the configured threshold.
        fun normalizeDateOfBirth(dob: String?): String? {
            if (dob == null) return null
            // dob must have at least four characters: a shorter string makes substring throw here,
            // outside the try. A non-numeric prefix returns dob unchanged.
            val yearDigits = dob.substring(0, 4)
            val year = yearDigits.toIntOrNull()
            if (year != null) {
                var normalized = dob
                try {
                    // The threshold is read on every call; if the lookup throws, the error is
                    // logged and dob comes back unchanged.
                    val threshold = AppConfig.getInt("defaultDOBYearThreshold")
                    if (year <= threshold) {
                        // Only the first two characters are replaced: with a threshold of 1920,
                        // "1905-01-01" becomes "2005-01-01", while "1985-01-01" is kept.
                        normalized = "20" + dob.substring(2)
                    }
                } catch (e: Exception) {
                    // When errorLogger is null the exception is dropped without a log.
                    ErrorReporter.errorLogger?.logError(e)
                }
                return normalized
            }
            return dob
        }

        fun stripPattern(value: String?, pattern: Pattern): String? =
            value?.replace(pattern.toRegex(), "")

        /**
         * Returns null for null, empty or whitespace-only input; any other value comes back
         * untrimmed, so " A " stays " A ".
         */
        fun nullIfBlank(value: String?): String? =
            if (value?.trim()?.isEmpty() == true) null else value

        /**
         * Scans the nationality list in order and returns the first name whose code matches
         * exactly, or "" when nothing matches.
         */
        fun getNationalityName(code: String?): String {
            CountryRepository.getNationalitiesFor(CountryRuleKey.NATIONALITY).forEach {
                if (it.countryCode == code) {
                    return it.countryName
                }
            }
            return ""
        }

        /**
         * Same lookup as getNationalityName, but over the issuing-state list.
         */
        fun getIssuingStateName(code: String?): String {
            CountryRepository.getNationalitiesFor(CountryRuleKey.ISSUING_STATE).forEach {
                if (it.countryCode == code) {
                    return it.countryName
                }
            }
            return ""
        }

        /**
         * Each mapper treats a null list as empty and keeps one entry per source item, in order;
         * they differ only in source and target types.
         */
        fun mapEndorsements(auth: List<NamedResult>?): List<KeyValueScore> =
            (auth ?: emptyList()).map {
                KeyValueScore(it.name, it.result)
            }

        fun mapAssociatedDocuments(chipRaw: List<NamedBinary>?): List<KeyValue2> =
            (chipRaw ?: emptyList()).map {
                KeyValue2(it.name, it.binary)
            }

        fun mapAttributes(imageQuality: List<TypeResult>?): List<KeyValue> =
            (imageQuality ?: emptyList()).map {
                KeyValue(it.type, it.result)
            }

    }

}
