/*
 * Maps a list to true only when it is non-null and empty; null gives false.
 */
package app.core

import androidx.arch.core.util.Function

class EmptyListMapper : Function<List<ItemRecord>?, Boolean> {
    override fun apply(input: List<ItemRecord>?): Boolean {
        return input?.isEmpty() ?: false
    }
}
