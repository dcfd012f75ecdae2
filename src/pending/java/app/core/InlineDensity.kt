/*
 * Packs a density and a font scale into one Long, with density's raw float bits in the high 32
 * bits and font scale's in the low 32, so two densities compare as one number.
 */
package app.core

@JvmInline
internal value class InlineDensity(private val packedValue: Long) {

    constructor(density: Density) : this(
        (density.density.toRawBits().toLong() shl 32) or
                (density.fontScale.toRawBits().toLong() and 0xffffffffL)
    )

    override fun toString(): String {
        val d = java.lang.Float.intBitsToFloat((packedValue shr 32).toInt())
        val f = java.lang.Float.intBitsToFloat(packedValue.toInt())
        return "InlineDensity(density=$d, fontScale=$f)"
    }

    companion object {
        /**
         * Both halves hold the raw bits of Float.NaN, and this value marks that no density has
         * been set.
         */
        val Unspecified: InlineDensity = InlineDensity(
            (Float.NaN.toRawBits().toLong() shl 32) or
                    (Float.NaN.toRawBits().toLong() and 0xffffffffL)
        )
    }
}
