/*
 * Shows travellers as rows with radio buttons and reports the tapped traveller to the listener.
 * setItems copies the incoming list and diffs it against the current one, matching rows by id and
 * comparing only selection. When a row's selection flips, it gets a Bundle payload that updates
 * just its checked state instead of a full rebind. A tap anywhere on a row is forwarded to its
 * radio button, whose click listener is the view holder, which looks up the item at its current
 * position.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import au.gov.homeaffairs.eta.R

import com.google.android.material.radiobutton.MaterialRadioButton

class TravellerAdapter2 constructor(private val listener: OnSelectListener) : RecyclerView.Adapter<TravellerAdapter2.TravellerViewHolder>() {

    companion object

    interface OnSelectListener {
        fun onSelected(item: Item2)
    }

    private var items = emptyList<Item2>()

    inner class TravellerViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        override fun onClick(v: View?) {
            // NO_POSITION is -1, for example while the row is being removed, so indexing items
            // with it would throw.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            listener.onSelected(items[adapterPosition])
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TravellerViewHolder =
        TravellerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_traveller_item_screen_three, parent, false))

    override fun onBindViewHolder(holder: TravellerViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * A non-empty payload list means a partial update; only the first payload is read.
     */
    override fun onBindViewHolder(holder: TravellerViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            bindItem(holder, position)
        }  else {
        val bundle = payloads[0] as Bundle

            // Bundle.getBoolean yields false when the key is absent.
            bundle.getBoolean("payload.SelectionChanged").let { selected ->

                (holder.itemView.findViewById<TravellerRowView>(R.id.traveller_row)).checked = selected
            }
        }
    }

    override fun getItemCount(): Int = items.size

    // Items are copied so that later in-place changes to the selection still show up in the next diff.
    fun setItems(newItems: List<Item2>) {
        val copy = newItems.map { it.copy() }
        val diffCallback = TravellerDiffCallback(items, copy)
        DiffUtil.calculateDiff(diffCallback)
            .dispatchUpdatesTo(AdapterListUpdateCallback(this))
        // The notifications above only schedule rebinds, which run later and read this new list.
        items = copy
    }

    private fun bindItem(holder: TravellerViewHolder, position: Int) {
        val item = items[position]
        val view = holder.itemView.findViewById<TravellerRowView>(R.id.traveller_row)

        view.name = item.title
        view.dateOfBirth = item.summary
        view.profileImage = item.thumbnail
        view.checked = item.selected

        // The holder's onClick handles the radio button's clicks.
        view.findViewById<MaterialRadioButton>(R.id.traveller_radio).setOnClickListener(holder)

        // A click anywhere on the row is forwarded to its radio button.
        view.setOnClickListener(object: View.OnClickListener { override fun onClick(view: View) { view.findViewById<MaterialRadioButton>(R.id.traveller_radio).performClick()}})

    }

    inner class TravellerDiffCallback(
        private val oldItems: List<Item2>,
        private val newItems: List<Item2>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldItems.size

        override fun getNewListSize(): Int = newItems.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Rows are the same traveller when their ids are equal, so a reordered list moves rows
            // rather than rebinding them.
            return oldItems[oldItemPosition].id == newItems[newItemPosition].id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Only selection is compared, so a changed title, summary or thumbnail under the same
            // id and selection does not rebind the row.
            return oldItems[oldItemPosition].selected == newItems[newItemPosition].selected
        }

        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            val old = oldItems[oldItemPosition]
            val new = newItems[newItemPosition]

            val diff = Bundle()

            // For example, old unselected and new selected gives a bundle whose SelectionChanged
            // value is true.
            if (old.selected != new.selected) diff.putBoolean("payload.SelectionChanged", new.selected)

            // An empty bundle falls back to the base callback, which gives no payload and so a
            // full rebind.
            return if (diff.isEmpty) super.getChangePayload(oldItemPosition, newItemPosition) else diff
        }
    }
}
