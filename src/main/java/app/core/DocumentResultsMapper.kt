/*
 * Turns document-reader results into a ScanResult. mapResults pulls text fields through
 * getTextField, converts three graphic fields with ImageUtils.convert, and collects RFID chip
 * files under readable names. It also builds a list of named authenticity statuses and one quality
 * check per image-quality item. getFieldsValidity and getStatusText turn reader statuses into the
 * "Passed", "Failed" or "NA" strings stored in that list. getDetailsSummary is separate from
 * mapResults: it joins per-field probability labels through describeField.
 */
package app.core

import aero.sita.sif.temp.ImageUtils
import com.ralnevio.documentreader.api.enums.eRFID_DataFile_Type
import com.ralnevio.documentreader.api.results.DocumentReaderResults
import com.ralnevio.documentreader.api.results.DocumentReaderTextResult

object DocumentResultsMapper {

    /**
     * A null input gives null. Any non-null input always yields a ScanResult, even if every text
     * field and image is null.
     */
    fun mapResults(results: DocumentReaderResults?): ScanResult? {
        if (results == null) return null

        val documentNumber = getTextField(results, 2)
        val documentType = getTextField(results, 0)
        val givenName = getTextField(results, 9)
        val familyName = getTextField(results, 8)
        val surnameAndGivenNames = getTextField(results, 25)
        val sex = getTextField(results, 12)
        val dateOfBirth = getTextField(results, 5)
        val nationalityCode = getTextField(results, 26)
        val nationality = getTextField(results, 11)
        val dateOfExpiry = getTextField(results, 3)
        val dateOfIssue = getTextField(results, 4)
        val issuingState = getTextField(results, 38)
        val issuingStateCode = getTextField(results, 1)
        val issuingAuthority = getTextField(results, 24)
        // Only the first 60 characters of the issuing authority are kept.
        val authority = issuingAuthority?.take(60)
        val placeOfBirth = getTextField(results, 6)
        val personalNumber = getTextField(results, 7)


        // An image is converted only when the reader returns one, so a missing graphic field
        // leaves the matching property null instead of failing.
        val documentImage = results.getGraphicFieldImageByType(207)?.let { ImageUtils.convert(it) }
        val dg2FaceImage = results.getGraphicFieldImageByType(201, 103, -1)?.let { ImageUtils.convert(it) }
        val croppedVizFaceImage = results.getGraphicFieldImageByType(201, 6, -1)?.let { ImageUtils.convert(it) }


        val files = mutableListOf<NamedBinary>()
        val fileTypes = listOf(14, 15, 21, 23)
        // Only files from the first RFID application are read. With no session data or no
        // applications, chipRaw is an empty list.
        val rfidFiles = results.rfidSessionData?.applications?.firstOrNull()?.files

        rfidFiles?.forEach { file ->
            if (fileTypes.contains(file.type)) {
                // The two named file types get EF labels. Any other listed type becomes "DG"
                // followed by its numeric type.
                val name = when(file.type) {
                    eRFID_DataFile_Type.DFT_PASSPORT_SOD -> "EF.SOD"
                    eRFID_DataFile_Type.DFT_PASSPORT_COM -> "EF.COM"
                    else -> "DG${file.type}"
                }
                // An entry is added even when the file has no data, so a listed file can appear
                // with null bytes.
                val data = file.fileData?.data
                files.add(NamedBinary(name, data))
            }
        }

        val mrz = getTextField(results, 51)

        val authenticityStatuses = mutableListOf<AuthResult>()
        // CHECKSUM and CROSS_VERIFY are added only when a text result exists, so the list holds
        // either four or six entries.
        results.textResult?.let { txt ->
            authenticityStatuses.add(AuthResult("CHECKSUM", getFieldsValidity(txt)))
            authenticityStatuses.add(AuthResult("CROSS_VERIFY", getStatusText(txt.status)))
        }

        // The four RFID statuses are always added and read detailsRFID without a null check. A
        // missing protocol value maps to "NA" through getStatusText.
        val summary = results.status.detailsRFID

        authenticityStatuses.add(AuthResult("AA", getStatusText(summary.getAA())))
        authenticityStatuses.add(AuthResult("PA", getStatusText(summary.getPA())))
        authenticityStatuses.add(AuthResult("BAC", getStatusText(summary.getBAC())))
        authenticityStatuses.add(AuthResult("PACE", getStatusText(summary.getPACE())))

        // Any non-zero chipPage value counts as having a chip.
        val chipPage = results.chipPage != 0

        val qualityChecks = mutableListOf<QualityCheck>()
        // Each item in every quality group gives one check, and its result is looked up by the
        // item's type. Repeated types across groups produce repeated checks.
        results.imageQuality.forEach { group ->
            group.imageQualityList.forEach { item ->
                qualityChecks.add(QualityCheck(item.type, results.getQualityResult(item.type)))
            }
        }

        return ScanResult(
            id = documentNumber,
            documentType = documentType,
            givenName = givenName,
            familyName = familyName,
            surnameAndGivenNames = surnameAndGivenNames,
            sex = sex,
            dateOfBirth = dateOfBirth,
            nationalityCode = nationalityCode,
            nationality = nationality,
            dateOfExpiry = dateOfExpiry,
            dateOfIssue = dateOfIssue,
            issuingState = issuingState,
            issuingStateCode = issuingStateCode,
            documentImage = documentImage,
            dg2FaceImage = dg2FaceImage,
            croppedVizFaceImage = croppedVizFaceImage,
            chipRaw = files,
            mrz = mrz,
            auth = authenticityStatuses,
            hasRfidChip = chipPage,
            imageQuality = qualityChecks,
            placeOfBirth = placeOfBirth,
            personalNumber = personalNumber,
            authority = authority
        )
    }

    /**
     * Tries the narrower lookup with the extra arguments first. It falls back to a lookup by field
     * type alone only when that gives null or an empty string, so an empty result from both calls
     * is returned as is.
     */
    fun getTextField(results: DocumentReaderResults, fieldType: Int): String? {
        var result = results.getTextFieldValueByType(
            fieldType,
            0,
            102
        )
        if (result == null || result.isEmpty()) {
            result = results.getTextFieldValueByType(fieldType)
        }
        return result;
    }

    /**
     * Each matching value adds its field type once, so one field can be counted several times. The
     * result is "Passed" only when the total is exactly five, the size of checksFields. For
     * example, five flagged values give "Passed" and four give "Failed".
     */
    fun getFieldsValidity(results: DocumentReaderTextResult): String {
        val checksFields = listOf(80,81, 82, 84, 195)
        val invalidFields = mutableListOf<Int>()

        // Collects values of source type 3 that have a non-zero validity status
        results.fields.forEach { field ->
            if (checksFields.contains(field.fieldType)) {
                for (value in field.values) {
                    if (value.sourceType == 3 && value.field.validityStatus !=0)
                        invalidFields.add(field.fieldType)
                }
            }
        }
        return if (invalidFields.size == checksFields.size) "Passed" else "Failed"
    }

    /**
     * Joins the non-empty descriptions in the order 4, 24, 6 with commas, for example
     * "DATE_OF_ISSUE|95,PLACE_OF_BIRTH|80". It returns an empty string when no field has a
     * probability and null only if an exception escapes the loop.
     */
    fun getDetailsSummary(results: DocumentReaderResults): String?{
        try {
            val detailsSummaryFields = listOf(4, 24, 6)
            var detailsSummary = ""
            for (elem in detailsSummaryFields) {
                val description = describeField(results, elem)
                if (!description.isNullOrEmpty()) {
                    if (detailsSummary.isNotEmpty()) {
                        detailsSummary += ","
                    }
                    detailsSummary += description
                }
            }
            return detailsSummary
        }
        catch (e: Exception) {

        }
        return null
    }

    /**
     * Uses the probability of the first value with source type 17. It returns "" when the field,
     * that value or its probability is missing, or when the lookup throws.
     */
    private fun describeField(results: DocumentReaderResults, fieldType: Int): String {
        try {
            val field = results.getTextFieldByType(fieldType, 0)
            val probability = field?.values?.find{it.sourceType == 17}?.probability
            if (probability != null) {
                return when (fieldType) {
                    4 -> "DATE_OF_ISSUE|$probability"
                    6 -> "PLACE_OF_BIRTH|$probability"
                    24 -> "AUTHORITY|$probability"
                    else -> ""
                }
            }
        }
        catch (e: Exception) {

        }
        return ""
    }

    /**
     * Only 1 and 0 are mapped. Null and every other code give "NA".
     */
    fun getStatusText(value: Int?): String {
        return when (value) {
            1 -> "Passed"
            0 -> "Failed"
            else -> "NA"
        }
    }
}
