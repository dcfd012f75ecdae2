package app.core

import java.util.Arrays

internal data class EfCom(var version: Long, @Transient var code: ByteArray? = null) :
        AbstractEncodable(version) {
    override fun toString(): String =
            "om(version=" + version + ", code=" + Arrays.toString(code) + ")"

    companion object {
        /**
         * Universal primitive tag 2, matching the INTEGER bytes written for version.
         */
        @JvmStatic val tag: AsnTag = AsnTag(0, 0, 2)
    }
}
