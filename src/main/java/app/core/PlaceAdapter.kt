/*
 * RecyclerView adapter that shows each item's title as one row of the location_holder layout. When
 * an ItemBinder is given, tapping a row passes that row's item and position to it. items is read
 * on every bind and count, so a replaced list shows only after the adapter is notified.
 */
package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class PlaceAdapter<T : Titled>(mContext: Context?, listener: ItemBinder<T>?) :
    RecyclerView.Adapter<PlaceAdapter.ViewHolder>() {
    private val listener: ItemBinder<T>? = listener
    private val mContext: Context? = mContext

    var items: List<T>? = emptyList()

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.location_holder, viewGroup, false)
        view.tag = ViewHolder(view)
        return view.tag as ViewHolder
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
        // items must be non-null here: getItemCount returns 0 for a null list, so no bind happens
        // then.
        val result = items!![i]
        val locationHolder: TextView = viewHolder.view.findViewById(R.id.locationText)

        if (mContext != null) {
            locationHolder.setTextColor(mContext.getColor(R.color.wash_out))
        }

        locationHolder.text = result.getTitle()

        if (listener != null) viewHolder.view.setOnClickListener { listener!!.bindItem(result, i) }
    }

    override fun getItemCount(): Int {
        return if (items != null) items!!.size else 0
    }

    /**
     * Ids are plain positions, so an id does not follow an item that moves.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
