/*
 * Shows a list of strings in a RecyclerView, one inflated dropdown row for each entry, and passes
 * a tapped entry to an EmailCallback. Callers fill the mutable items list directly and must notify
 * the adapter themselves, since nothing here calls a notify method.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class StringAdapter(private val listener: EmailCallback?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    internal val items: MutableList<String> = mutableListOf()

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        // Looked up once for each holder, so binding does not search the row again.
        internal val textView: TextView = itemView.findViewById(R.id.vdr_email_text)
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = group.context
        val inflater = LayoutInflater.from(context)
        // With attachToRoot false, RecyclerView adds the row itself; the parent only supplies
        // layout params.
        val view = inflater.inflate(R.layout.vdr_dropdown_item, group, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        (holder as ItemViewHolder).let {
            it.textView.text = item

            // The listener is set again on each bind so that a recycled row reports its current
            // item; a null listener makes taps do nothing.
            it.itemView.setOnClickListener {
                listener?.onEmail(item)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
