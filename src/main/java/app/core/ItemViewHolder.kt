package app.core

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Looks up its three child views once, when the holder is created.
 */
class PendingPaymentViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {

    var thumbnail = view.findViewById<View>(R.id.orderState)
    val subtitle = view.findViewById<View>(R.id.thumbnail)
    val rating   = view.findViewById<DragLayout>(R.id.dragLayout)
}
