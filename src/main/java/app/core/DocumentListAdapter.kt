/*
 * Shows ID documents in a RecyclerView, keeping only those marked flagged, and passes a tapped
 * row's document to the listener. updateItems filters and replaces items, then forces a full
 * rebind. getItemCount and onBindViewHolder both read that list and treat null as empty.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class DocumentListAdapter(
    private val listener: OnItemClickListener,
    private val layoutId: Int = R.layout.type_8,
) : RecyclerView.Adapter<DocumentListAdapter.ItemViewHolder>() {

    var items: List<IdDocument>? = null

    interface OnItemClickListener {
        fun onItemClick(document: IdDocument)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Returns without binding when items is null; the position is valid because getItemCount
        // reads the same list.
        val item = items?.get(position) ?: return
        // The flag view is set only when photoLabel is present; with null it is not touched.
        item.photoLabel?.let { countryCode ->
            holder.itemView.findViewById<ImageView>(R.id.flag)
                .setImageDrawable(DateAndFlagUtils.loadFlagDrawable(countryCode))
        }
        holder.itemView.findViewById<TextView>(R.id.title).text = item.title
        holder.itemView.findViewById<TextView>(R.id.subtitle).text =
            holder.itemView.context.getString(
                R.string.fragment_type_7_document_description_format,
                DateAndFlagUtils.reformatDate(item.birthPlace),
            )
        // The listener receives the item captured at bind time, not one looked up by position when
        // clicked.
        holder.itemView.setOnClickListener {
            listener.onItemClick(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(layoutId, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int = items?.size ?: 0

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    fun updateItems(documents: List<IdDocument>?) {
        /**
         * Only flagged documents are kept; a null input leaves items null, which getItemCount
         * reports as 0.
         */
        items = documents?.filter { it.flagged }
        notifyDataSetChanged()
    }
}
