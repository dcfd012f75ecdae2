/*
 * Decides one outcome for a scanned document profile and emits it as a single-value cold flow.
 * Rules are evaluated first, then the checks run in a fixed priority: an existing validation
 * error, a document type mismatch, a failed rule, and finally the type-specific acceptance path
 * that reads stored profiles.
 */
package app.core

import aero.sita.sif.traveldocument.constant.TravelDocumentType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class DocumentCheck: BaseSync() {
    sealed class CheckResult

    data class AgainstRule(val rulesResult: RulesResult2) : CheckResult()
    data class Cancelled(private val error: SitaError) : CheckResult()
    object Accepted : CheckResult()
    object Rejected : CheckResult()
    object NotApplicable : CheckResult()
    object Duplicate : CheckResult()

    fun checkFlow(travelDocument: ProfileModel, documentType: TravelDocumentType): Flow<CheckResult> = flow {
        /**
         * The rules are evaluated before any branch, so this work runs even when a cancelled or
         * mismatched document ignores the result.
         */
        val result = evaluateRules(travelDocument)
        /**
         * A validation error takes precedence over everything else, including a type mismatch.
         */
        if (travelDocument.validationResult != null) {
            emit(Cancelled(travelDocument.validationResult!!))
        } else if (travelDocument.documentType != documentType) {
            emit(NotApplicable)
        } else if (!result.overallResult) {
            emit(AgainstRule(result))
        } else {
            when (documentType) {
                // Visa and barcode documents that pass every rule are still rejected, without any
                // lookup of stored profiles.
                TravelDocumentType.VISA, TravelDocumentType.BARCODE -> {
                    emit(Rejected)
                }
                else -> {
                    // This suspends on a database read inside the flow.
                    if (anyRuleMatches(this@DocumentCheck, travelDocument)) {
                        emit(Accepted)
                    } else {
                        emit(Rejected)
                    }
                }
            }
        }
    }

    companion object {
        fun evaluateRules(travelDocument: ProfileModel) = DocumentRule.evaluate(travelDocument)

        // True when a stored profile has the same document number and MRZ line as the scanned document.
        suspend fun anyRuleMatches(documentCheck: DocumentCheck, travelDocument: ProfileModel): Boolean =
            ProfileDatabaseProvider.getDatabase().settingsTable().fetchAll().any { profile ->
                profile.documentNumber == travelDocument.documentId && profile.machineReadableZone == travelDocument.mrzLine2
            }
    }
}
