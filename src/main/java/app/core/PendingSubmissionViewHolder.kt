/*
 * Holder with no fields; views are found while binding.
 */
package app.core

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PendingSubmissionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
}
