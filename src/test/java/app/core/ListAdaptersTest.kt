package app.core

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * The list adapters brought in (no built screen hosts them, so they run in a plain activity under the
 * manifest's Application): StringListAdapter2 reports the tapped row's string from its title and its more icon;
 * ViewListAdapter wraps each prepared view in its own row and asks for more when the last row is bound.
 */
@RunWith(RobolectricTestRunner::class)
class ListAdaptersTest {
    private fun show(adapter: RecyclerView.Adapter<*>): RecyclerView {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        return list
    }

    // The rows fill the list's height, so each is scrolled to and laid out on its own.
    private fun rowAt(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        ShadowLooper.idleMainLooper()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun aTappedRowReportsItsOwnString() {
        val tapped = mutableListOf<String>()
        val adapter = StringListAdapter2 { tapped += it }
        adapter.items = listOf("Alpha", "Beta")
        val row = rowAt(show(adapter), 1)
        assertEquals("Beta", row.findViewById<TextView>(R.id.title).text.toString())
        row.findViewById<View>(R.id.title).performClick()
        row.findViewById<View>(R.id.more).performClick()
        assertEquals(listOf("Beta", "Beta"), tapped)
    }

    @Test
    fun eachViewGetsItsRowAndTheLastRowAsksForMore() {
        var asked = 0
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val views = List(3) { TextView(activity).apply { text = "row $it" } }
        val list = show(ViewListAdapter(views, activity) { asked++ })
        assertSame(views[0], rowAt(list, 0).findViewById<ViewGroup>(R.id.container).getChildAt(0))
        assertEquals(0, asked)
        assertSame(views[2], rowAt(list, 2).findViewById<ViewGroup>(R.id.container).getChildAt(0))
        assertEquals(1, asked)
    }
}
