/*
 * Plain RecyclerView holder with no fields; adapters look up views while binding.
 */
package app.core

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ApplicationViewHolder(view: View) : RecyclerView.ViewHolder(view)
