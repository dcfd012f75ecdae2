/*
 * Holds seventeen BER octet strings, sod and dg1 through dg16, plus an optional byte array, as one
 * Java-serializable value whose companion exposes the universal constructed SEQUENCE tag.
 */
package app.core

import com.beanit.asn1bean.ber.BerTag
import com.beanit.asn1bean.ber.types.BerOctetString
import java.io.Serializable
import java.util.Arrays
import kotlin.jvm.Transient

data class StyleSet(
    var sod: BerOctetString,
    var dg1: BerOctetString,
    var dg2: BerOctetString,
    var dg3: BerOctetString,
    var dg4: BerOctetString,
    var dg5: BerOctetString,
    var dg6: BerOctetString,
    var dg7: BerOctetString,
    var dg8: BerOctetString,
    var dg9: BerOctetString,
    var dg10: BerOctetString,
    var dg11: BerOctetString,
    var dg12: BerOctetString,
    var dg13: BerOctetString,
    var dg14: BerOctetString,
    var dg15: BerOctetString,
    var dg16: BerOctetString,
    @Transient var code: ByteArray? = null,
) : Serializable {

    /**
     * Arrays.toString prints the contents of code rather than the array's identity.
     */
    override fun toString(): String =
        "StyleSet(sod=$sod, dg1=$dg1, dg2=$dg2, dg3=$dg3, dg4=$dg4, dg5=$dg5, dg6=$dg6, dg7=$dg7, " +
            "dg8=$dg8, dg9=$dg9, dg10=$dg10, dg11=$dg11, dg12=$dg12, dg13=$dg13, dg14=$dg14, dg15=$dg15, " +
            "dg16=$dg16, code=${Arrays.toString(code)})"

    companion object {
        @JvmField
        val tag = BerTag(BerTag.UNIVERSAL_CLASS, BerTag.CONSTRUCTED, BerTag.SEQUENCE_TAG)
    }
}
