/*
 * Converts document-reader results into an IdentityDocument2, returning null when there are no
 * results. Text fields are read by numeric type codes through getTextFieldOrDefault, and images
 * are fetched by graphic type and converted with ImageUtils.convert. RFID data files of the first
 * chip application are kept as named binaries. A CHECKSUM verdict is derived from the validity of
 * selected text fields, and RFID status flags become "Passed", "Failed" or "NA" through
 * toPassFailText, all gathered into one checks list.
 */
package app.core

import aero.sita.sif.temp.ImageUtils
import com.ralnevio.documentreader.api.enums.eRFID_DataFile_Type
import com.ralnevio.documentreader.api.results.DocumentReaderResults
import org.apache.commons.lang3.StringUtils

object DocumentReaderMapper {

    fun mapResults(results: DocumentReaderResults?): IdentityDocument2? {
        if (results == null) return null

        // Extract text fields
        val documentNumber = getTextFieldOrDefault(results, 2)
        val documentType = getTextFieldOrDefault(results, 0)
        val givenName = getTextFieldOrDefault(results, 9)
        val surname = getTextFieldOrDefault(results, 8)
        val surnameAndGivenNames = getTextFieldOrDefault(results, 25)
        val gender = getTextFieldOrDefault(results, 12)
        val dateOfBirth = getTextFieldOrDefault(results, 5)
        val nationalityCode = getTextFieldOrDefault(results, 26)
        val nationality = getTextFieldOrDefault(results, 11)
        val documentExpiryDate = getTextFieldOrDefault(results, 3)
        val dateOfIssue = getTextFieldOrDefault(results, 4)
        val countryOfIssue = getTextFieldOrDefault(results, 38)
        val issuingStateCode = getTextFieldOrDefault(results, 1)
        val additionalInfo = getTextFieldOrDefault(results, 24)

        // Limit additionalInfo to 60 characters
        val additionalInfoLimited = additionalInfo?.let { StringUtils.truncate(it, 60) }
        val placeOfBirth = getTextFieldOrDefault(results, 6)
        val personalNumber = getTextFieldOrDefault(results, 7)

        // Document image and portraits, compressed to strings
        val documentImage = results.getGraphicFieldImageByType(207)
            ?.let { ImageUtils.convert(it) }
        val dg2FaceImage = results.getGraphicFieldImageByType(201, 103, -1)
            ?.let { ImageUtils.convert(it) }

        val croppedVizFaceImage = results.getGraphicFieldImageByType(201, 6, -1)
            ?.let { ImageUtils.convert(it) }

        val binaryList = ArrayList<NamedBinary>()
        val binaries = listOf(14, 15, 21, 23)
        // Only the first application is read. A null session, application list or file list leaves
        // binaryList empty rather than failing.
        results.rfidSessionData?.applications?.firstOrNull()?.let { application ->
            application.files?.forEach {
                if (binaries.contains(it.type)) {
                    // A type equal to DFT_PASSPORT_SOD or DFT_PASSPORT_COM gets a fixed name; any
                    // other listed type is named "DG" followed by its number.
                    val name: String = when (it.type) {
                        eRFID_DataFile_Type.DFT_PASSPORT_SOD -> "EF.SOD"
                        eRFID_DataFile_Type.DFT_PASSPORT_COM -> "EF.COM"
                        else -> "DG${it.type}"
                    }
                    binaryList.add(
                        NamedBinary(
                            name,
                            it.fileData?.data
                        )
                    )
                }
            }
        }

        val mrz = getTextFieldOrDefault(results, 51)

        // Collect checksum and cross-verification results if textResult exists
        val checks = ArrayList<NamedResult>()

        // Without a textResult, no CHECKSUM or CROSS_VERIFY entries are added, and the checks list
        // starts with AA.
        results.textResult?.let { textResult ->
            val fieldTypes = listOf(80, 81, 82, 84, 195)

            val additionalPresence = mutableListOf<Int>()

            textResult.fields.forEach { textField ->
                if (fieldTypes.contains(textField.fieldType)) {
                    textField.values.forEach { value ->
                        if (value.sourceType == 3) {
                            // A field type is added once for each qualifying value, so the size
                            // compared below counts entries rather than distinct types.
                            if (value.field.validityStatus != 0)
                                additionalPresence.add(textField.fieldType)
                        }
                    }
                }
            }

            // Determine checksum result
            val checksumResult = when {
                // With five listed types, this branch needs exactly four entries, none of them
                // 195, and no value for type 36. For example, entries for 80, 81, 82 and 84 with
                // type 36 absent give 4 == 5 - 1, which yields "Passed".
                additionalPresence.size == fieldTypes.size - 1
                        && fieldTypes.contains(195)
                        && !additionalPresence.contains(195)
                        && results.getTextFieldValueByType(36) == null -> "Passed"

                additionalPresence.size == fieldTypes.size -> "Passed"
                else -> "Failed"
            }

            checks.add(NamedResult("CHECKSUM", checksumResult))
            val crossVerification = toPassFailText(textResult.status)
            checks.add(NamedResult("CROSS_VERIFY", crossVerification))
        }

        // Check AA and PA
        val statusDetailsRfid = results.status.detailsRFID
        // The entries are added in the order CHECKSUM, CROSS_VERIFY, AA, PA, BAC, PACE.
        checks.add(NamedResult("AA", toPassFailText(statusDetailsRfid.aa)))
        checks.add(NamedResult("PA", toPassFailText(statusDetailsRfid.pa)))
        // Check BAC
        checks.add(NamedResult("BAC", toPassFailText(statusDetailsRfid.bac)))

        // Check PACE
        checks.add(NamedResult("PACE", toPassFailText(statusDetailsRfid.pace)))

        // Check Chip Page
        val chipPage: Boolean = results.chipPage != 0

        // Retrieve Image Quality Results
        val imageQualityList = ArrayList<TypeResult>()
        // Every quality entry in every group produces one TypeResult, so a type that appears in
        // two groups is listed twice.
        results.imageQuality.forEach { imageQualityGroup ->
            imageQualityGroup.imageQualityList.forEach { imageQuality ->
                val typeName = imageQuality.type
                val qualityResult = results.getQualityResult(imageQuality.type)
                imageQualityList.add(TypeResult(typeName, qualityResult))
            }
        }


        // The arguments are positional, so their order must match IdentityDocument2's constructor
        // exactly.
        return IdentityDocument2(
            documentNumber,
            documentType,
            givenName,
            surname,
            surnameAndGivenNames,
            gender,
            dateOfBirth,
            nationalityCode,
            nationality,
            documentExpiryDate,
            dateOfIssue,
            countryOfIssue,
            issuingStateCode,
            additionalInfoLimited,
            placeOfBirth,
            personalNumber,
            documentImage,
            dg2FaceImage,
            croppedVizFaceImage,
            binaryList,
            mrz,
            checks,
            chipPage,
            imageQualityList
        )
    }

    private fun getTextFieldOrDefault(results: DocumentReaderResults, fieldType: Int): String? {
        // It tries the lookup qualified by 0 and 102 first. If that gives null or an empty string,
        // it falls back to the unqualified lookup, which may still return null.
        val selectedValue = results.getTextFieldValueByType(fieldType, 0, 102)

        return if (selectedValue.isNullOrEmpty()) {
            results.getTextFieldValueByType(fieldType)
        } else {
            selectedValue
        }
    }

    /**
     * Only 1 and 0 are mapped; null or any other value, for example 2, gives "NA".
     */
    fun toPassFailText(value: Int?): String {
        return when (value) {
            1 -> "Passed"
            0 -> "Failed"
            else -> "NA"
        }
    }
}
