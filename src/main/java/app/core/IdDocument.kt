/*
 * Holds one scanned identity document as a flat record, built either from explicit field values or
 * from a ScanResult. The ScanResult constructor runs the scan fields through the private companion
 * helpers: trimming, sex normalisation, pattern removal and country-name lookups in CountryRules.
 * It also converts the scan's lists into KeyValueScore, NamedValue and KeyValuePair lists and
 * stamps createdAt from ServerTimeHolder. decodePhoto and formatName derive display values from
 * the stored fields.
 */
package app.core

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.util.regex.Pattern
import org.apache.commons.text.WordUtils

data class IdDocument(
    @JvmField
    var id: Long = 0L,
    @JvmField
    val serial: String? = "",
    @JvmField
    val givenName: String? = "",
    @JvmField
    val surname: String? = "",
    @JvmField
    val number: String? = "",
    @JvmField
    val issuedOn: String? = "",
    @JvmField
    val expiresOn: String? = "",
    @JvmField
    val sex: String? = "",
    @JvmField
    val birthPlace: String? = "",
    @JvmField
    val placeOfIssue: String? = "",
    @JvmField
    val title: String? = "",
    @JvmField
    val photoLabel: String? = "",
    @JvmField
    val nationalityCode: String? = "",
    @JvmField
    val issuingCode: String? = "",
    @JvmField
    var mrz: String? = "",
    @JvmField
    val note: String? = "",
    @JvmField
    val photoData: String? = "",
    @JvmField
    val fullName: String? = "",
    @JvmField
    val documentType: String? = "",
    @JvmField
    val dateOfBirth: String = "",
    @JvmField
    val verified: Boolean = false,
    @JvmField
    val expired: Boolean = false,
    @JvmField
    var flagged: Boolean = false,
    @JvmField
    var createdAt: Long = 0L,
    @JvmField
    var visas: List<KeyValueScore>? = emptyList(),
    @JvmField
    var aliases: List<NamedValue>? = emptyList(),
    @JvmField
    val version: Long = 0L
) {
    /**
     * Declared in the body rather than the primary constructor, so equals, hashCode, copy and the
     * component functions ignore it. Only the ScanResult constructor fills it.
     */
    var images: List<KeyValuePair> = emptyList()

    /**
     * Arguments are positional, so each value lands in the primary-constructor parameter at the
     * same position, whatever its source field is called. Reordering either list changes which
     * property receives which value. createdAt is 0 when ServerTimeHolder has no date.
     */
    constructor(scanResult: ScanResult, verified: Boolean, version: Long) : this(
        0L,
        scanResult.documentType,
        truncateName(scanResult.givenName),
        surnameOf(scanResult),
        normalizeSex(scanResult.sex),
        scanResult.dateOfBirth,
        scanResult.nationalityCode,
        nationalityName(scanResult.nationalityCode),
        scanResult.dateOfExpiry,
        scanResult.dateOfIssue,
        issuingStateName(scanResult.issuingStateCode),
        scanResult.issuingStateCode,
        nullIfBlank(removeMatches(Transliterator.removeDiacritics(scanResult.authority?.replace('\n', ' ')), MrzValidator.issuingAuthorityPattern)),
        nullIfBlank(removeMatches(scanResult.placeOfBirth, MrzValidator.placeOfBirthPattern)),
        nullIfBlank(scanResult.personalNumber?.replace("<", "")),
        scanResult.documentImage,
        scanResult.dg2FaceImage,
        scanResult.croppedVizFaceImage,
        scanResult.mrz,
        scanResult.id ?: "",
        verified,
        scanResult.hasRfidChip ?: false,
        false,
        ServerTimeHolder.getDate()?.time ?: 0L,
        scanResult.auth.toVisas(),
        scanResult.chipRaw.toAliases(),
        version
    ) {
        this.images = scanResult.imageQuality.toImages()
    }

    /**
     * A non-null photoData wins even when it is empty, so photoData "" gives "" rather than
     * fullName.
     */
    val displayName: String?
        get() = photoData ?: fullName

    /**
     * Returns null when both photoData and fullName are null, or when the bytes are not an image.
     */
    fun decodePhoto(): Bitmap? {
        // With no comma, indexOf gives -1 and substring(0) decodes the whole string. Malformed
        // Base64 makes Base64.decode throw IllegalArgumentException instead of returning null.
        displayName?.let {
            // The image is a data URI; only the part after the comma is Base64.
            val bytes = Base64.decode(it.substring(it.indexOf(",") + 1), Base64.DEFAULT)
            val bitmap: Bitmap? = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            return bitmap
        }
        return null
    }

    /**
     * Hand-written, so a new constructor property is not printed until it is added here; images is
     * not printed.
     */
    override fun toString(): String {
        return "IdDocument(id=$id, serial=$serial, givenName=$givenName, surname=$surname, number=$number, issuedOn=$issuedOn, expiresOn=$expiresOn, sex=$sex, birthPlace=$birthPlace, placeOfIssue=$placeOfIssue, title=$title, photoLabel=$photoLabel, nationalityCode=$nationalityCode, issuingCode=$issuingCode, mrz=$mrz, note=$note, photoData=$photoData, fullName=$fullName, documentType=$documentType, dateOfBirth=$dateOfBirth, verified=$verified, expired=$expired, flagged=$flagged, createdAt=$createdAt, visas=$visas, aliases=$aliases, version=$version)"
    }

    /**
     * capitalizeFully lowercases each word and then capitalises it. Given name "ALEX" and surname
     * "DOE" give "Alex Doe". A null surname leaves a trailing space, as in "Alex ".
     */
    fun formatName() = if (givenName.isNullOrEmpty())
        WordUtils.capitalizeFully(surname.orEmpty())
    else
        WordUtils.capitalizeFully("${givenName} ${surname.orEmpty()}")

    companion object {
        // Takes at most the first 24 characters and then trims them, so the result is never longer
        // than 24; null stays null.
        private fun truncateName(name: String?): String? = name?.take(24)?.trim()

        // An empty familyName is non-null, so it is used rather than surnameAndGivenNames.
        private fun surnameOf(scanResult: ScanResult): String? =
            scanResult.familyName?.take(24)?.trim() ?: scanResult.surnameAndGivenNames?.take(24)?.trim()

        // Anything other than exactly "F" or "M", including null and lowercase "f", becomes "X".
        private fun normalizeSex(sex: String?): String? = if (sex == "F" || sex == "M") sex else "X"

        // Deletes every match of the pattern from the value; a null value passes through as null.
        private fun removeMatches(value: String?, pattern: Pattern): String? =
            value?.let { pattern.toRegex().replace(it, "") }

        // Keeps the value as it is (untrimmed) when it has non-blank content, else null.
        private fun nullIfBlank(value: String?): String? =
            if (value?.trim()?.isEmpty() == false) value else null

        // Linear scan in which the first entry whose key equals the code wins. An unknown or null
        // code yields "".
        private fun nationalityName(code: String?): String {
            for (entry in CountryRules.getRules(CountryRuleKey.NATIONALITY)) {
                if (entry.first == code) {
                    return entry.second
                }
            }
            return ""
        }

        // Same lookup as nationalityName, but against the ISSUING_STATE rules.
        private fun issuingStateName(code: String?): String {
            for (entry in CountryRules.getRules(CountryRuleKey.ISSUING_STATE)) {
                if (entry.first == code) {
                    return entry.second
                }
            }
            return ""
        }

        // Like the two converters below, this turns a null list into an empty list and keeps the
        // source order one-to-one.
        private fun List<AuthResult>?.toVisas(): List<KeyValueScore> {
            val keyValueScore = mutableListOf<KeyValueScore>()
            this?.forEach {
                keyValueScore.add(KeyValueScore(it.name, it.result))
            }
            return keyValueScore
        }

        private fun List<NamedBinary>?.toAliases(): List<NamedValue> {
            val namedValues = mutableListOf<NamedValue>()
            this?.forEach {
                namedValues.add(NamedValue(it.name, it.binaryData))
            }
            return namedValues
        }

        private fun List<QualityCheck>?.toImages(): List<KeyValuePair> {
            val keyValuePairs = mutableListOf<KeyValuePair>()
            this?.forEach {
                keyValuePairs.add(KeyValuePair(it.type, it.result))
            }
            return keyValuePairs
        }
    }
}
