/*
 * Pairs an EF.COM version with a set of data groups for BER encoding, plus an optional cached byte
 * encoding that is not serialized. The companion supplies the universal constructed SEQUENCE tag
 * and the Base64 decoding used to fill the groups.
 */
package app.core

import android.util.Base64
import com.beanit.asn1bean.ber.BerTag
import java.io.Serializable
import java.util.Arrays

internal data class DataGroupContainer(
        @JvmField val efCom: EfCom,
        @JvmField val dataGroups: StyleSet,
        @JvmField @Transient var code: ByteArray? = null
) : Serializable {
    override fun toString(): String =
            "DataGroupContainer(efCom=" + efCom + ", dataGroups=" + dataGroups + ", code=" + Arrays.toString(code) + ")"

    companion object {
        @JvmField val dataTag = BerTag(BerTag.UNIVERSAL_CLASS, BerTag.CONSTRUCTED, BerTag.SEQUENCE_TAG)

        /**
         * An empty string decodes to an empty array.
         */
        fun decode(encoded: String): ByteArray = Base64.decode(encoded, Base64.DEFAULT)
    }
}
