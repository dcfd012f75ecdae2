/*
 * Shows selectable travellers in a RecyclerView and reports taps to a listener. A full bind fills
 * a passenger row and sends clicks on the row to its radio, which the ViewHolder turns into
 * onItemSelected for the item at its position. DiffCallback matches travellers by id and compares
 * only their selection, emitting a Bundle payload when that flag changed, so the payload bind
 * updates just the check state instead of the whole row.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_passenger.view.*

class PassengerListAdapter(private val listener: PassengerListAdapter.OnSelectionListener) :
    RecyclerView.Adapter<PassengerListAdapter.ViewHolder>() {

    interface OnSelectionListener {
        fun onItemSelected(item: SelectableTraveller)
    }

    // Indexed by adapter position in binds and clicks, so it has to match the contents the
    // RecyclerView was last told about.
    var items: List<SelectableTraveller> = emptyList()

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full rebind; otherwise only the first payload is read,
        // cast to the Bundle built in getChangePayload, and only the check state is updated.
        if (payloads.isEmpty()) {
            bindItem(holder, position)
        } else {
            (payloads[0] as Bundle).run {
                val selected = getBoolean(PAYLOAD_TRAVELLER_SELECTED)
                holder.itemView.passenger?.setChecked(selected)
            }
        }
    }

    private fun bindItem(holder: ViewHolder, position: Int) = items[position].let { traveller ->
        holder.itemView.passenger.apply {
            name = traveller.name
            dateOfBirth = traveller.dateOfBirth
            profileImage = traveller.profileImage
            setChecked(traveller.selected)
            // The holder is the radio's click listener, and a click elsewhere on the row is
            // forwarded to the radio, so both paths end in ViewHolder.onClick.
            travellerRadio.setOnClickListener(holder)
            setOnClickListener { travellerRadio.performClick() }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_passenger, parent, false))

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        override fun onClick(v: View?) {
            // adapterPosition is NO_POSITION when the holder's item was removed or changes are
            // waiting for layout; such clicks are dropped instead of indexing items.
            if (adapterPosition != RecyclerView.NO_POSITION) {
                listener.onItemSelected(items[adapterPosition])
            }
        }
    }

    inner class DiffCallback(
        private val oldItems: List<SelectableTraveller>,
        private val newItems: List<SelectableTraveller>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        /**
         * Rows are matched by id, so a traveller that moves position is treated as the same item.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition].id == newItems[newItemPosition].id
        }

        /**
         * Only the selected flag is compared, so a change to name, birth date or picture alone is
         * not reported as a content change.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition].selected == newItems[newItemPosition].selected
        }

        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            val old = oldItems[oldItemPosition]
            val new = newItems[newItemPosition]

            val bundle = Bundle()

            if (old.selected != new.selected) {
                bundle.putBoolean(PAYLOAD_TRAVELLER_SELECTED, new.selected)
            }

            // Example: old selected false, new selected true gives a Bundle holding true; an empty
            // bundle returns the base result, null, which leads to a full rebind.
            return if (bundle.isEmpty) super.getChangePayload(oldItemPosition, newItemPosition) else bundle
        }
    }

    companion object {
        /**
         * Key shared by getChangePayload and the payload bind.
         */
        private const val PAYLOAD_TRAVELLER_SELECTED = "payload.SelectionChanged"
    }
}
