/*
 * RecyclerView adapter that shows ValuePair rows, with a flag drawable loaded from the first value
 * and the title from the second. A tap passes that pair to the optional ResultCallback. Callers
 * fill items directly and must notify the adapter themselves after changing it.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ItemsAdapter(private val listener: ResultCallback?) : RecyclerView.Adapter<ItemsAdapter.ItemViewHolder>() {
    val sourceItems: MutableList<ValuePair> = mutableListOf()
    val items: MutableList<ValuePair> = mutableListOf()

    /**
     * sourceItems is still empty when this runs, so items also starts empty, and the two lists
     * stay separate afterwards.
     */
    init { items.addAll(sourceItems) }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        holder.iconView.setImageDrawable(DateAndFlagUtils.loadFlagDrawable(item.first))
        holder.titleView.text = item.second
        // The click lambda captures the pair bound at this position, so a recycled holder reports
        // its new item; with a null listener, taps do nothing.
        holder.itemView.setOnClickListener { listener?.onResult(item) }
    }

    override fun onCreateViewHolder(root: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(root.context).inflate(R.layout.ukvi_item_selection, root, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ItemViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val iconView : ImageView = root.findViewById(R.id.icon_view)
        val titleView : TextView = root.findViewById(R.id.title_view)
    }
}
