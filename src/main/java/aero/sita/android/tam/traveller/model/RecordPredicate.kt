/*
 * Adapts a target exemption record into a java.util.function.Predicate, so Java-style filters such
 * as removeIf can match records.
 */
package aero.sita.android.tam.traveller.model

import java.util.function.Predicate

class RecordPredicate(private val target: ExemptionRecord):Predicate<ExemptionRecord> {
    override fun test(t: ExemptionRecord): Boolean {
        return matchesRecord(t)
    }

    /**
     * All three fields must be equal, and null equals null.
     */
    fun matchesRecord(it: ExemptionRecord): Boolean {
        return it.documentId == target.documentId
                && it.dateOfBirth == target.dateOfBirth
                && it.issuingStateCode == target.issuingStateCode
    }
}
