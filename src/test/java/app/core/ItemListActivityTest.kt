package app.core

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The notice list ItemListActivity, started as the forms' PromoView starts it (PromoView is held and
 * placed by no layout) after it has put the configuration's notice groups in the session. The list shows each group by
 * its name; a tapped group is handed to its notices' screen with no way on (NoTrackingActivityC, whose layout is named by
a number that does not resolve here).
 */
@RunWith(RobolectricTestRunner::class)
class ItemListActivityTest {

    @Test
    fun sessionNoticeGroupsAreListedByNameAndATapOpensTheGroup() {
        AppSession.instance = AppSession(ApplicationProvider.getApplicationContext())
        AppSession.instance.notices = arrayListOf(ParsedNotice().apply {
            name = "Customs"
            noticesList = listOf(Notice().apply { id = 1; noticeHeader = "Customs"; noticeText = "Declare goods." })
        })
        val screen = Robolectric.buildActivity(ItemListActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.mpc_toolbar_list_recycler)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("Customs", row.findViewById<TextView>(R.id.passenger_name).text.toString())
        row.performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(NoTrackingActivityC::class.java.name, opened.component?.className)
        assertEquals("Customs", (opened.getSerializableExtra("parsedNotices") as ParsedNotice).name)
        assertTrue(opened.getBooleanExtra("isProceedDisabled", false))
    }
}
