/*
 * Drives ApplicationListAdapter inside a real RecyclerView attached to an activity window, so rows
 * are created, bound and laid out as they are on screen. The show helper hands sections to the
 * adapter and lays the list out tall enough for every row. It returns a lookup from adapter
 * position to the bound view holder. Each listener callback appends a labelled string to calls, so
 * a test can check which callback each click reached and in what order. The second test reads the
 * adapter's per-id swipe-state map while the drag layouts animate.
 */
package app.core.application

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.core.ApplicationActionListener
import app.core.ApplicationListAdapter
import app.core.ApplicationSection
import app.core.ApplicationStage
import app.core.DateParser
import app.core.DragLayout
import app.core.ItemRecord
import app.core.ItemViewHolderCompact
import app.core.PendingPaymentViewHolder
import app.core.R
import app.core.VisaApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The rows of the applications tab (ApplicationListFragment's adapter): each kind of application gets its
 * row, and each row's actions reach the list's callbacks.
 */
@RunWith(RobolectricTestRunner::class)
class ApplicationListAdapterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Every callback appends "<action> <title>", so this list keeps the order in which clicks
     * reached the listener.
     */
    private val calls = mutableListOf<String>()
    private val adapter = ApplicationListAdapter(object : ApplicationActionListener {
        override fun onItemClick(item: ItemRecord) { calls += "open ${item.title}" }
        override fun openDetails(item: ItemRecord) { calls += "details ${item.title}" }
        override fun confirmDelete(item: ItemRecord) { calls += "delete ${item.title}" }
    })
    // shown in a window, as the fragment shows it
    private val list = RecyclerView(context).also {
        it.layoutManager = LinearLayoutManager(context)
        it.adapter = adapter
        // Setting the list as an activity's content view attaches it to a window, as the
        // fragment's list is.
        Robolectric.setupActivity(Activity::class.java).setContentView(it)
    }

    /**
     * The id is the title's length, so Ben gets 3 and Cara 4; those are the keys the second test
     * reads from the adapter's swipe-state map. createdAt defaults to 0, the value Dan's
     * failed-submission row is built with.
     */
    private fun record(title: String, stage: ApplicationStage, createdAt: Long = 0L, note: String? = null) =
        ItemRecord(title = title, note = note,
            submission = VisaApplication(id = title.length.toLong(), travellerId = 1, uid = title, stage = stage, createdAt = createdAt))

    /**
     * Measures and lays the list out at 1080 by 8000 pixels, tall enough for every row here, so
     * each position has a bound holder; the returned lookup throws a NullPointerException for a
     * position that was not laid out.
     */
    private fun show(vararg sections: ApplicationSection?): (Int) -> RecyclerView.ViewHolder {
        adapter.setItems(sections.toList())
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        return { list.findViewHolderForAdapterPosition(it)!! }
    }

    private fun RecyclerView.ViewHolder.text(id: Int) = itemView.findViewById<TextView>(id).text.toString()

    @Test
    fun eachKindOfApplicationGetsItsRowAndActions() {
        // Any non-zero creation time; Eve's row shows it formatted through DateParser, while Dan
        // keeps the default 0.
        val sent = 1_700_000_000_000
        val row = show(
            ApplicationSection(R.string.generic_pro_title, null, R.color.generic_pro_bg, listOf(record("Anna", ApplicationStage.CONVICTION))),
            null,
            ApplicationSection(R.string.title_payment, R.string.subtitle_payment, R.color.blue_bg,
                listOf(record("Ben", ApplicationStage.PAYMENT), record("Cara", ApplicationStage.PAYMENT, note = "Fee due"))),
            ApplicationSection(R.string.title_sending, null, R.color.generic_pro_bg,
                listOf(record("Dan", ApplicationStage.SUBMISSION), record("Eve", ApplicationStage.SUBMISSION, createdAt = sent))))
        // headers first, then their applications; a missing section adds nothing
        assertEquals(8, adapter.itemCount)
        // Positions are 0 header, 1 Anna, 2 payment header, 3 Ben, 4 Cara, 5 sending header, 6
        // Dan, 7 Eve; the null section takes none. The spacer is hidden on the first header only,
        // and the sending header has no subtitle, so its badge is hidden.
        assertEquals(View.GONE, row(0).itemView.findViewById<View>(R.id.spacer).visibility)
        assertEquals(View.VISIBLE, row(2).itemView.findViewById<View>(R.id.spacer).visibility)
        assertEquals(context.getString(R.string.subtitle_payment), row(2).text(R.id.badge))
        assertEquals(View.GONE, row(5).itemView.findViewById<View>(R.id.badge).visibility)

        // an incomplete application shows its page of six
        assertEquals(context.getString(R.string.application_record_compact_status, 3, 6), row(1).text(R.id.label))
        // Conviction is page 3 of 6, and 3 / 6 gives a progress of 50.
        assertEquals(50, row(1).itemView.findViewById<ProgressBar>(R.id.progress).progress)
        // one waiting for payment shows its note, or the fixed text without one
        assertEquals(listOf("Ready to pay", "Fee due"), listOf(row(3).text(R.id.label), row(4).text(R.id.label)))
        // a failed submission is told apart from a sent one, which shows its date
        assertEquals("Application failed submission", row(6).text(R.id.status))
        assertEquals(View.VISIBLE, row(6).itemView.findViewById<View>(R.id.action).visibility)
        assertEquals(context.getString(R.string.application_record_date, DateParser.format(Date(sent))), row(7).text(R.id.status))
        assertEquals(View.GONE, row(7).itemView.findViewById<View>(R.id.action).visibility)

        (row(1) as ItemViewHolderCompact).frontView.performClick()
        (row(1) as ItemViewHolderCompact).deleteButton.performClick()
        (row(3) as PendingPaymentViewHolder).frontView.performClick()
        (row(4) as PendingPaymentViewHolder).deleteButton.performClick()
        // Dan's row, with creation time 0, routes its click to onItemClick, while Eve's sent row
        // routes it to openDetails, as the expected calls show.
        row(6).itemView.performClick()
        row(7).itemView.performClick()
        assertEquals(listOf("open Anna", "delete Anna", "open Ben", "delete Cara", "open Dan", "details Eve"), calls)
    }

    // The rows' swipe states are kept per application: opening one row closes the one opened before.
    @Test
    fun openingARowClosesTheOtherOpenRow() {
        val row = show(ApplicationSection(R.string.title_payment, null, R.color.blue_bg,
            listOf(record("Ben", ApplicationStage.PAYMENT), record("Cara", ApplicationStage.PAYMENT))))
        val ben = (row(1) as PendingPaymentViewHolder).dragLayout
        val cara = (row(2) as PendingPaymentViewHolder).dragLayout
        ben.expand(false)
        cara.expand(false)
        // the other row slides closed
        assertEquals(DragLayout.STATE_CLOSING, adapter.imageLoader.states["3"])
        // Lets the closing animation's time pass; computeScroll then brings Ben's scroll to its
        // end, and the next idle lets the states settle before they are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        ben.computeScroll()
        ShadowLooper.idleMainLooper()
        assertEquals(mapOf("3" to DragLayout.STATE_CLOSE, "4" to DragLayout.STATE_OPEN), adapter.imageLoader.states.toMap())
        // Child 1 is the front view: Ben's is back at 0, and Cara's is shifted left by the full
        // width of child 0.
        assertEquals(0, ben.getChildAt(1).left)
        assertEquals(-cara.getChildAt(0).width, cara.getChildAt(1).left)
    }
}
