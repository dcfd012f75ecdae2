/*
 * Orders strings lexicographically by UTF-16 code units, putting nulls before every non-null
 * string.
 */
package aero.sita.tam.eta.ui.main.settings.help

import java.util.Comparator

class SortComparator : Comparator<String > {

    override fun compare(o1: String?, o2: String?): Int {
        // This check catches both-null too, so two nulls compare equal.
        if (o1 === o2) return 0
        if (o1 == null) return -1
        if (o2 == null) return 1
        return o1.compareTo(o2)
    }
}
