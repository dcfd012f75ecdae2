/*
 * Shows each item of a list as a row whose text is the item's title, and passes a row click, with
 * its item and position, to an optional listener. The owner sets items from outside, and the
 * adapter never notifies itself, so the owner must call notifyDataSetChanged after replacing the
 * list.
 */
package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Lists the found places and reports clicks to the listener.
 */
internal class AddressAdapter<T: ListItem>(
        private val context: Context?,
        private val listener: ItemClickListener<T>?):
    RecyclerView.Adapter<AddressAdapter.AddressViewHolder>() {

    var items: List<T>? = emptyList()

    class AddressViewHolder(val rowView: View): RecyclerView.ViewHolder(rowView)

    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
        // getItemCount returns 0 while items is null, so no row is bound then.
        val item = items!![position]

        val title = holder.rowView.findViewById<TextView>(R.id.address)
        context?.let {
            title.setTextColor(it.getColor(R.color.aw_safedock_black))
        }
        title.text = item.getTitle()

        if (listener != null) {
            holder.rowView.setOnClickListener { listener!!.onItemClick(item, position) }
        }
    }

    /**
     * Ids are positions, so an item's id changes when the list is reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.place_row, parent, false)
        view.tag = AddressViewHolder(view)

        return view.tag as AddressViewHolder
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

}
