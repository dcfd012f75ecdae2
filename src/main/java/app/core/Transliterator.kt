/*
 * Strips accents from text in two passes. First, normalize decomposes the text to NFD and removes
 * the combining marks. Then removeDiacritics swaps any remaining single character found in a fixed
 * replacement table. The table and the mark pattern are built once, when the object is first used.
 */
package app.core

import java.text.Normalizer
import java.util.regex.Pattern

object Transliterator {
    private val replacements: Map<String, String>
    private val pattern: Pattern

    @JvmStatic
    fun removeDiacritics(text: String?): String? {
        var res: String? = text
        try {
            // For example, an e with an acute accent decomposes into a plain e plus a combining
            // mark, and the pattern removes the mark, leaving e.
            val normalized: String? = normalize(text)
            if (normalized != null) {
                val builder: StringBuilder = StringBuilder()
                var index: Int = 0
                val length: Int = normalized.length
                // Lookups use a one-character key, so a table entry whose key is longer than one
                // character could never match.
                while (index < length) {
                    val ch: Char = normalized.get(index)
                    val key: String = ch.toString()
                    // Characters without a decomposed form get an explicit replacement
                    builder.append(if (replacements.containsKey(key)) replacements.get(key) else ch)
                    index++
                }
                res = builder.toString()
            }
        } catch (ex: Exception) {
            ReporterDelegate.delegate?.onError(ex)
        }
        return res
    }

    @JvmStatic
    fun normalize(text: String?): String? {
        var res: String? = null
        try {
            // Normalizer.normalize throws on null input. The exception is then passed to
            // ReporterDelegate.delegate, when that is set, and null is returned.
            res = pattern.matcher(Normalizer.normalize(text, Normalizer.Form.NFD)).replaceAll("")
        } catch (ex: Exception) {
            ReporterDelegate.delegate?.onError(ex)
        }
        return res
    }

    init {
        // Comma-separated "character=replacement" pairs
        val data: String =
            "\u0110=D,\u0111=d,\u0126=H,\u0127=h,\u0131=i,\u0132=IJ,\u0133=ij,\u0138=k,\u013f=L,\u0140=l,\u0141=L,\u0142=l,\u0149=n,\u014a=N,\u014b=n,\u0152=OE,\u0153=oe,\u0166=T,\u0167=t,\u017f=s,\u00aa=a,\u00ba=o,\u00c6=AE,\u00de=TH,\u00df=ss,\u00e6=ae,\u00f0=d,\u00f8=o,\u00fe=th,\u00d8=O,/= "
        val replacementsFinal: MutableMap<String, String> = LinkedHashMap()
        // Each comma-separated piece must contain "=", or it[1] throws while the object
        // initializes. A duplicated key keeps its last replacement.
        for (entry in data.splitToSequence(",").map { it.split("=") }
            .map { Pair(it[0], it[1]) }) {
            replacementsFinal.put(entry.first, entry.second)
        }
        replacements = replacementsFinal
        pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")
    }
}
