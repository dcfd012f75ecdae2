/*
 * Shows application sections in a RecyclerView as one flat list, where each section header row is
 * followed by its application rows. setItems rebuilds that list, getItemViewType maps each row's
 * ApplicationItemType to a layout id, onCreateViewHolder inflates that layout and picks a holder
 * class from it, and onBindViewHolder fills the views according to the holder class. Incomplete
 * and pending-payment rows are registered with the shared imageLoader under their submission id.
 * They wire their front view and delete button to click listener objects that receive the holder,
 * the item, imageLoader and listener.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Space
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Date

/**
 * Clicks are forwarded to listener, either directly or through the click listener classes created
 * in onBindViewHolder.
 */
class ApplicationListAdapter(private val listener: ApplicationActionListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Flat row list built by setItems; RecyclerView positions index straight into it, and it is
     * only ever replaced as a whole.
     */
    private val items: MutableList<Item> = mutableListOf()
    /**
     * Public, so callers can reach the same instance that bound rows were registered with and that
     * the click listeners receive.
     */
    val imageLoader = ViewStateManager()

    /**
     * The layout id doubles as the view type, so onCreateViewHolder can inflate it without a
     * second lookup. The when has no else, so a new ApplicationItemType will not compile until it
     * is mapped here. Submitted and pending-submission rows share one layout and therefore one
     * holder class.
     */
    override fun getItemViewType(position: Int) = when (items[position].type) {
        ApplicationItemType.ITEM_HEADER -> R.layout.view_application_section
        ApplicationItemType.ITEM_INCOMPLETE -> R.layout.view_application_item_incomplete
        ApplicationItemType.ITEM_SUBMITTED -> R.layout.view_application_item_submitted
        ApplicationItemType.ITEM_PENDING_PAYMENT -> R.layout.view_application_item
        ApplicationItemType.ITEM_PENDING_SUBMISSION -> R.layout.view_application_item_submitted
    }

    /**
     * The else branch receives the header layout, so ApplicationViewHolder is the one that binds
     * ApplicationSection rows.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        R.layout.view_application_item_incomplete ->
            ItemViewHolderCompact(
                LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            )
        R.layout.view_application_item ->
            PendingPaymentViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
        R.layout.view_application_item_submitted ->
            PendingSubmissionViewHolder(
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
     * Null sections are dropped; for example sections A (2 apps), null, B (1 app) give five rows:
     * A, app, app, B, app. The whole list is redrawn with notifyDataSetChanged, so there are no
     * per-row change animations.
     */
    fun setItems(sections: List<ApplicationSection?>) {
        items.clear()

        for (section in sections.filterNotNull()) {
            items.add(section)
            items.addAll(section.applications)
        }

        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolderCompact) {
            // The cast relies on every non-header row being an ItemRecord; any other Item with a
            // non-header type would throw ClassCastException here.
            val item: ItemRecord = items[position] as ItemRecord

            // Registered on every bind under the submission id as a string, so a recycled holder
            // is registered again under its new row's id.
            imageLoader.register(holder.dragLayout, item.submission.id.toString())

            holder.itemView.run {
                this.findViewById<View>(R.id.requiredIcon).visibility =
                    if (item.required) View.VISIBLE else View.GONE

                this.findViewById<ImageView>(R.id.thumbImage)
                    .setImageBitmap(item.image)

                this.findViewById<TextView>(R.id.title).text = item.title
                // progress is shown out of 6 stages
                item.submission.run {
                    findViewById<TextView>(R.id.label).text =
                        context.getString(R.string.application_record_compact_status, stage.pageNumber, 6)
                    // Integer division: stage page 4 gives 400 / 6 = 66, and page 6 gives 100.
                    findViewById<ProgressBar>(R.id.progress).progress =
                        (100 * stage.pageNumber / 6)
                }
            }

            // Listeners are replaced on each bind so that they refer to the row this holder
            // currently shows.
            holder.frontView.setOnClickListener(IncompleteDetailsClickListener(
                holder, item, imageLoader, listener
            ))
            holder.deleteButton.setOnClickListener(IncompleteDeleteClickListener(
                holder, item, imageLoader, listener
            ))
        } else if(holder is PendingPaymentViewHolder) {
            val item: ItemRecord = items[position] as ItemRecord

            imageLoader.register(holder.dragLayout, item.submission.id.toString())

            holder.itemView.run {
                this.findViewById<View>(R.id.requiredIcon).visibility =
                    if (item.required) View.VISIBLE else View.GONE

                this.findViewById<ImageView>(R.id.thumbImage)
                    .setImageBitmap(item.image)

                this.findViewById<TextView>(R.id.title).text = item.title
                // A null or blank note falls back to the fixed text.
                if(!item.note.isNullOrBlank()) {
                    this.findViewById<TextView>(R.id.label).text = item.note
                } else {
                    this.findViewById<TextView>(R.id.label).text = "Ready to pay"
                }
            }

            holder.frontView.setOnClickListener(PendingPaymentPayClickListener(
                holder, item, imageLoader, listener
            ))
            holder.deleteButton.setOnClickListener(PendingPaymentCancelClickListener(
                holder, item, imageLoader, listener
            ))
        } else if (holder is PendingSubmissionViewHolder) {
            val item: ItemRecord = items[position] as ItemRecord
            // This holder also binds ITEM_SUBMITTED rows, which share its layout; the flag decides
            // the action icon, the status text and the click target. Unlike the other item rows,
            // these rows are not registered with imageLoader.
            val isPendingSubmission = item.type == ApplicationItemType.ITEM_PENDING_SUBMISSION
            holder.itemView.run {
                this.findViewById<ImageView>(R.id.action).visibility = if(isPendingSubmission) View.VISIBLE else View.GONE
                this.findViewById<View>(R.id.requiredIcon).visibility =
                        if (item.required) View.VISIBLE else View.GONE

                this.findViewById<ImageView>(R.id.thumbImage)
                        .setImageBitmap(item.image)

                this.findViewById<TextView>(R.id.title).text = item.title
                if(isPendingSubmission) {
                    this.findViewById<TextView>(R.id.status).text = "Application failed submission"
                } else {
                    // Submitted rows show their creation time; createdAt is passed to Date as
                    // epoch milliseconds and formatted through DateParser.
                    this.findViewById<TextView>(R.id.status).text =
                            context.getString(R.string.application_record_date, DateParser.format(Date(item.submission.createdAt)))
                }
            }

            holder.itemView.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View) {
                    // Pending-submission rows go to onItemClick, and submitted rows go to
                    // openDetails.
                    if (isPendingSubmission) {
                        listener.onItemClick(item)
                    } else {
                        listener.openDetails(item)
                    }
                }
            })

        } else if (holder is ApplicationViewHolder) {
            val item: ApplicationSection = items[position] as ApplicationSection

            holder.itemView.run {
                // Only the row at the very top has no spacer above it.
                this.findViewById<Space>(R.id.spacer).visibility =
                    if (holder.adapterPosition > 0) View.VISIBLE else View.GONE
                this.findViewById<ImageView>(R.id.indicator).setBackgroundResource(item.color)
                this.findViewById<TextView>(R.id.label).setText(item.sectionId)
                this.findViewById<TextView>(R.id.badge).visibility =
                    if (item.badgeCount != null) View.VISIBLE else View.GONE
                // The badge is already hidden above when the count is null, so its text is only
                // set when there is a count.
                item.badgeCount?.let {
                    this.findViewById<TextView>(R.id.badge).setText(it)
                }
            }
        }
    }
}
