/*
 * Looks up a pending-payment row's front view, delete control and drag layout once, when the
 * holder is created.
 */
package app.core

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PendingPaymentViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {

    var frontView = view.findViewById<View>(R.id.orderState)
    val deleteButton = view.findViewById<View>(R.id.thumbnail)
    val dragLayout = view.findViewById<DragLayout>(R.id.dragLayout)
}
