/*
 * Handles a tap on a compact item row's delete control by asking the action listener to confirm
 * deleting the bound record.
 */
package app.core

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class IncompleteDeleteClickListener(
    private val holder: ItemViewHolderCompact,
    private val item: ItemRecord,
    private val viewState: ViewStateManager,
    private val listener: ApplicationActionListener
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Taps are ignored while the row has no adapter position.
        if (holder.adapterPosition != RecyclerView.NO_POSITION) {
            holder.adapterPosition

            listener.confirmDelete(item)
        }
    }
}
