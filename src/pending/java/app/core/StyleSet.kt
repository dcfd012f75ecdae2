package app.core

import java.util.Arrays
import kotlin.jvm.Transient

/**
 * The generated equals and hashCode compare code by array reference, not by content.
 */
data class StyleSet(
    var primary: StyleValue,
    var accent: StyleValue,
    var header: StyleValue,
    var label: StyleValue,
    var navigation: StyleValue,
    var kicker: StyleValue,
    var overlay: StyleValue,
    var mask: StyleValue,
    var radius: StyleValue,
    var shadow: StyleValue,
    var background: StyleValue,
    var border: StyleValue,
    var content: StyleValue,
    var glyph: StyleValue,
    var footer: StyleValue,
    var icon: StyleValue,
    var jumbo: StyleValue,
    @Transient var code: ByteArray? = null,
) : StyleDefinition {

    /**
     * Arrays.toString prints the bytes of code, or "null" when it is unset, instead of the array
     * identity.
     */
    override fun toString(): String =
        "ok(p=$primary, a=$accent, h=$header, l=$label, n=$navigation, k=$kicker, o=$overlay, m=$mask, " +
            "r=$radius, s=$shadow, b=$background, e=$border, c=$content, g=$glyph, f=$footer, i=$icon, " +
            "j=$jumbo, d=${Arrays.toString(code)})"

    companion object {
        @JvmField
        val DEFAULT_SPEC = StyleSpec(0, 32, 16)
    }
}
