/*
 * Defines rules that each test one profile and combines them into a single pass or fail result.
 */
package app.core

import aero.sita.sif.temp.SitaSDK
import aero.sita.sif.traveldocument.constant.TravelDocumentType

abstract class DocumentRule(val documentType: TravelDocumentType? = null) {
    companion object {
        // Rules without a document type apply to every document.
        fun evaluate(documentDetails: ProfileModel): RulesResult2 {
            val relevantRules = SitaSDK.documentModule.documentRules
                .filter { it.documentType == documentDetails.documentType || it.documentType == null }
            // Every relevant rule runs even after one fails, so the result lists each rule's
            // outcome. The overall result is true only if all rules pass, which includes the case
            // where no rule is relevant.
            val results = relevantRules.map { rule -> RuleResult2(rule.matches(documentDetails), rule) }
            val overallResult = results.all { it.isValid }
            return RulesResult2(overallResult, results)
        }
    }

    abstract fun matches(documentDetails: ProfileModel): Boolean
}
