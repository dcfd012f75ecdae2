/*
 * Forwards any tap on a compact item row to the listener's item-click handler, passing the record
 * bound at construction.
 */
package app.core

import android.view.View

class IncompleteDetailsClickListener(
    private val holder: ItemViewHolderCompact,
    private val item: ItemRecord,
    private val viewState: ViewStateManager,
    private val listener: ApplicationActionListener
) : View.OnClickListener {
    override fun onClick(view: View?) {
        listener.onItemClick(item)
    }
}
