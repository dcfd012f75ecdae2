package aero.sita.sif.config

import app.core.DocumentRule
import app.core.IntroLabelProvider

/**
 * The default onAddToWallet ignores the type and accepts any non-empty data.
 */
data class OptionalConfig(
    //added document rules
    val additionalDocumentRules: List<DocumentRule>? =null,
    //JSON map of the document types that require expiry date validation.
    val validateExpiryDates:String = "{\n" +
            "\"Passport\":true\n" +
            "}",
    val supportDigitalPassport:Boolean = false,
    val travelDocumentFormatter: IntroLabelProvider? = null,
    val supportWallet:Boolean = false,
    val onAddToWallet: (type:VCType, data:String) -> Boolean = { type:VCType, data:String ->
        data.length > 0
    },
    val sampleProfile: String? =null
){
    // Any non-null sampleProfile turns this on.
    fun useSampleProfile():Boolean{
        return sampleProfile != null
    }
}
