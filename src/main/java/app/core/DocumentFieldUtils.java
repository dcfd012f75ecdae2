/*
 * Reads values out of document-reader results. getFieldValue looks up a text field by type, falls
 * back to other sources, and finally uses a configured default label. getTravelDocumentType maps
 * the numeric code of the first reported document type to a travel document category. Both are
 * static helpers with no state of their own, but getFieldValue reads the document module config
 * from the shared SDK singleton on every call.
 */
package app.core;

import aero.sita.sif.temp.SitaSDK;
import aero.sita.sif.traveldocument.constant.TravelDocumentType;

import com.ralnevio.documentreader.api.results.DocumentReaderDocumentType;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;

import java.util.List;

public final class DocumentFieldUtils {

    //Generic Method To Get Field
    public static final String getFieldValue(DocumentReaderResults documentReaderResults, int fieldType) {
        // First asks for the field from source 102 at index 0. An empty string counts as missing,
        // the same as null.
        String value = documentReaderResults.getTextFieldValueByType(fieldType, 0, 102);
        if (value == null || value.length() == 0) {
            // Field types 8, 9 and 25 retry with source 3. Every other type falls back to the
            // lookup by type alone.
            if (fieldType == 8 || fieldType == 9 || fieldType == 25) {
                value = documentReaderResults.getTextFieldValueByType(fieldType, 0, 3);
            } else {
                value = documentReaderResults.getTextFieldValueByType(fieldType);
            }
        }

        DocumentConfig config = SitaSDK.INSTANCE.getDocumentModule().getConfig();
        if (config instanceof IntroConfig) {
            final IntroLabelProvider introLabelProvider = ((IntroConfig) config).getLabelProvider();
            // The default label replaces the value only when every lookup gave null or empty text
            // and the config is an IntroConfig with a non-null provider.
            if (introLabelProvider != null && (value == null || value.length() == 0)) {
                return introLabelProvider.getLabel();
            }
        }
        return value;
    }

    public static final TravelDocumentType getTravelDocumentType(final DocumentReaderResults documentReaderResults) {
        List<DocumentReaderDocumentType> documentTypes = documentReaderResults.documentType;
        // An empty list gives a null entry, so dType stays null and the result is BARCODE.
        DocumentReaderDocumentType documentType = documentTypes.isEmpty() ? null : documentTypes.get(0);
        final Integer dType = documentType != null ? Integer.valueOf(documentType.dType) : null;

        if (dType != null && dType == 49) {
            return TravelDocumentType.DRIVER_LICENSE;
        } else if (dType != null && dType == 12) {
            return TravelDocumentType.NATIONAL_ID;
        } else if (dType != null && dType == 178) {
            return TravelDocumentType.VISA;
        } else if (dType == null) {
            return TravelDocumentType.BARCODE;
        } else {
            return TravelDocumentType.PASSPORT;
        }
    }

}
