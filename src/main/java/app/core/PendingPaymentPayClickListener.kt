/*
 * Forwards a tap on a pending-payment row's pay control to the listener's item-click handler with
 * the bound record.
 */
package app.core

import android.view.View

class PendingPaymentPayClickListener(
    private val holder: PendingPaymentViewHolder,
    private val item: ItemRecord,
    private val viewState: ViewStateManager,
    private val listener: ApplicationActionListener
) : View.OnClickListener {
    override fun onClick(view: View?) {
        listener.onItemClick(item)
    }
}
