/*
 * Entity wrapping one TravelDocument read from the travelDocument JSON key. Equality, hash and
 * string form all delegate to that document.
 */
package app.core

import com.google.gson.annotations.SerializedName

class TravelDocumentHolder(@SerializedName("travelDocument") val travelDocument: TravelDocument) : Entity {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TravelDocumentHolder

        // Equality here rests on TravelDocument's own equals.
        if (travelDocument != other.travelDocument) return false

        return true
    }

    override fun hashCode(): Int {
        return travelDocument.hashCode()
    }

    override fun toString(): String {
        return "TravelDocumentHolder(travelDocument=$travelDocument)"
    }
}
