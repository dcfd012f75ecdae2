/*
 * Displays FAQ entries in a RecyclerView, each made of an HTML question and an answer that
 * expands. Taps on the question or the toggle icon are passed to ItemClickListener with the item
 * at the holder's current position; the adapter never changes expanded itself. DiffCallback
 * matches items by itemId and compares only expanded. When that flag flips, it sends a Bundle
 * payload, so the partial bind path calls setExpanded instead of rebinding the whole row.
 */
package app.core

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

class FaqAdapter(private val listener: ItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface ItemClickListener { fun onItemClick(item: FaqItem) }

    /**
     * Read by position in bindItem, setExpanded and onClick, so it must match what the adapter was
     * last notified about.
     */
    var items: List<FaqItem> = emptyList()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bindItem(holder as ItemViewHolder, position)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val h = holder as ItemViewHolder
        // Only the first payload is read; a Bundle without the key makes getBoolean return false.
        if (payloads.isEmpty()) bindItem(h, position) else (payloads[0] as Bundle).let {
            h.setExpanded(it.getBoolean(PAYLOAD_EXPANDED))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        LayoutInflater.from(parent.context).inflate(R.layout.item_faq, parent, false).let { ItemViewHolder(it) }

    override fun getItemCount() = items.size

    private fun bindItem(h: ItemViewHolder, position: Int) = items[position].let { item ->
        with(h.itemView) {
            findViewById<TextView>(R.id.question).text = Html.fromHtml(item.text, Html.FROM_HTML_MODE_LEGACY)
            // The question and the toggle share the holder as their click listener, so both report
            // the same item.
            findViewById<TextView>(R.id.question).setOnClickListener(h)
            findViewById<ImageView>(R.id.toggle).setOnClickListener(h)
            h.setExpanded(item.expanded)
        }
    }

    inner class ItemViewHolder(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        /**
         * NO_POSITION guards against clicks on a holder that is being removed or has not been laid
         * out yet.
         */
        override fun onClick(view: View?) { if (adapterPosition != RecyclerView.NO_POSITION) listener.onItemClick(items[adapterPosition]) }

        fun setExpanded(expanded: Boolean) {
            itemView.findViewById<ClickTargetView>(R.id.answer).visibility = if (expanded) View.VISIBLE else View.GONE
            // The alpha animation runs for 500 ms, while visibility changes at once.
            itemView.findViewById<ClickTargetView>(R.id.answer).animate().alpha(if (expanded) 1.0f else 0.0f).duration = 500
            // When detail is null, the answer text is left as it was.
            items[adapterPosition].detail?.let { detail ->
                itemView.findViewById<TextView>(R.id.answerText).text = Html.fromHtml(detail.label, Html.FROM_HTML_MODE_LEGACY)
                itemView.findViewById<TextView>(R.id.answerText).replaceUrlSpans()
            }
        }
    }

    /** diff callback, has custom behaviour for expanding and collapsing */
    inner class DiffCallback(private val oldItems: List<FaqItem>, private val newItems: List<FaqItem>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldItems.size

        override fun getNewListSize(): Int = newItems.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldItems[oldItemPosition].itemId == newItems[newItemPosition].itemId

        /**
         * Because only expanded is compared, a change to text or detail on an item with the same
         * id is not reported as a change.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldItems[oldItemPosition].expanded == newItems[newItemPosition].expanded

        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            val payload = Bundle().also {
                if (oldItems[oldItemPosition].expanded != newItems[newItemPosition].expanded) {
                    it.putBoolean(PAYLOAD_EXPANDED, newItems[newItemPosition].expanded)
                }
            }
            // DiffUtil asks for a payload only after areContentsTheSame returns false, which here
            // means expanded differs, so the Bundle is filled in that case; an empty Bundle falls
            // back to the default null.
            return if (payload.isEmpty) super.getChangePayload(oldItemPosition, newItemPosition) else payload
        }

    }

    companion object {
        private const val PAYLOAD_EXPANDED = "payload.Expanded"
    }

}
