/*
 * Carries an EF.COM version as a BER INTEGER with an optional cached encoding; the companion tag
 * is the universal primitive INTEGER tag written after the content.
 */
package app.core

import com.beanit.asn1bean.ber.BerTag
import com.beanit.asn1bean.ber.types.BerInteger
import java.util.Arrays

internal data class EfCom(var version: Long, @Transient var code: ByteArray? = null) :
        BerInteger(version) {
    override fun toString(): String =
            "EfCom(version=" + version + ", code=" + Arrays.toString(code) + ")"

    companion object {
        @JvmStatic val tag: BerTag = BerTag(BerTag.UNIVERSAL_CLASS, BerTag.PRIMITIVE, BerTag.INTEGER_TAG)
    }
}
