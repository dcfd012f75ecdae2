/*
 * Shows a nullable list of traveller records as rows inflated from traveller_item, filling in each
 * row's document number, birth date text and photo. Each row's two buttons call the ClickListener
 * with an ItemAction and the traveller's id. A null list counts as zero rows.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class TravellerAdapter(private val listener: ClickListener) :
    RecyclerView.Adapter<TravellerAdapter.ItemHolder>() {
    /**
     * Assigning a new list does not by itself notify the adapter. A null list gives zero rows.
     */
    var items: List<TravellerRecord>? = null

    enum class ItemAction {
        APPLICANT_DETAILS,
        CHECK_VISA_DETAILS
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        items?.let { traversers ->
            val traverse = traversers[position]

            holder.itemView.findViewById<TextView>(R.id.record_id).text = traverse.documentNumber
            holder.itemView.findViewById<TextView>(R.id.dob).text = traverse.dateOfBirthText

            val imageView = holder.itemView.findViewById<ImageView>(R.id.icon)
            imageView.setImageBitmap(traverse.documentPhoto)
            val traveler = traverse.traveller
            // A record with no traveller reports id 0, so the listener cannot tell it apart from a
            // traveller whose id is 0.
            val id = traveler?.id ?: 0L

            // Each bind sets both listeners again, replacing those left by the record the recycled
            // row showed before.
            holder.itemView.findViewById<Button>(R.id.applicant_details).setOnClickListener {
                listener.onAction(ItemAction.APPLICANT_DETAILS, id )
            }

            holder.itemView.findViewById<Button>(R.id.visa_details).setOnClickListener {
                listener.onAction(ItemAction.CHECK_VISA_DETAILS, id)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {

        val inflater = LayoutInflater.from(parent.context)
        // Passing false lets RecyclerView attach the row itself, while the parent still supplies
        // layout params.
        val view: View = inflater.inflate(R.layout.traveller_item, parent, false)
        return ItemHolder(view)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }


    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    interface ClickListener {

        fun onAction(action: ItemAction, id: Long)
    }
}
