/*
 * Shows application sections as a flat list of header rows, each followed by its application rows,
 * with only two row kinds. Header rows get a HeaderHolder and all other rows an
 * ApplicationViewHolder, chosen through the layout id returned as the view type. compactMode only
 * changes the action icon on application rows, and a click on any application row goes to
 * onItemClick.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class SectionListAdapter(
    private val actionListener: ApplicationActionListener,
    private val compactMode: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rebuilt by setItems; each header row is followed by its section's applications, so two
     * sections with 1 and 2 apps give the rows header, app, header, app, app.
     */
    private val items: MutableList<Item> = mutableListOf()
    private val imageLoader = ViewStateManager()

    override fun getItemViewType(position: Int) = when (items[position].type) {
        ApplicationItemType.ITEM_HEADER -> R.layout.view_section
        else -> R.layout.view_application
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        R.layout.view_section ->
            HeaderHolder(
                LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            )
        else -> ApplicationViewHolder(
            LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Takes a non-null list, so no sections are filtered out, and the whole list is redrawn.
     */
    fun setItems(sections: List<ApplicationSection>) {
        items.clear()

        for (section in sections) {
            items.add(section)
            items.addAll(section.applications)
        }

        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ApplicationViewHolder) {
            // Every non-header row is cast to ItemRecord, so any other Item type would throw
            // ClassCastException here.
            val item: ItemRecord = items[position] as ItemRecord

            holder.itemView.run {
                findViewById<ImageView>(R.id.action).setImageResource(
                    if (compactMode) R.drawable.ic_edit_gray
                    else R.drawable.ic_arrow_forward
                )
                // only the entry at position 1 shows the required marker
                findViewById<View>(R.id.requiredIcon).visibility =
                    if (position == 1) View.VISIBLE else View.GONE
                findViewById<ImageView>(R.id.thumbImage)
                    .setImageBitmap(item.image)
                findViewById<TextView>(R.id.title).text = item.title
                findViewById<TextView>(R.id.status).text = item.subtitle
            }

            holder.itemView.setOnClickListener {
                actionListener.onItemClick(item)
            }
        } else if (holder is HeaderHolder) {
            val item: ApplicationSection = items[position] as ApplicationSection

            holder.itemView.run {
                // The spacer is hidden only for the topmost row.
                findViewById<Space>(R.id.spacer).visibility =
                    if (holder.adapterPosition > 0) View.VISIBLE else View.GONE
                findViewById<ImageView>(R.id.indicator).setBackgroundResource(item.color)
                findViewById<TextView>(R.id.label).setText(item.sectionId)
                findViewById<TextView>(R.id.badge).visibility =
                    if (item.badgeCount == null) View.GONE else View.VISIBLE
                item.badgeCount?.let {
                    findViewById<TextView>(R.id.badge).setText(it)
                }
            }
        }
    }
}
