package app.core

import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Issue 14, job 6: the notice list ItemListActivity, started as the forms' PromoView starts it (PromoView is held and
 * placed by no layout) after it has put the configuration's notice groups in the session. The list takes the groups
 * and its footer; its adapter reads each row as a single notice, so binding the first group stops there, as the code
 * does (NoticesActivity lists a group's notices: FormEngineJobsTest).
 */
@RunWith(RobolectricTestRunner::class)
class ItemListActivityTest {

    @Test
    fun sessionNoticeGroupsAreHandedToTheList() {
        AppSession.instance = AppSession(ApplicationProvider.getApplicationContext())
        AppSession.instance.notices = arrayListOf(ParsedNotice().apply {
            name = "Customs"
            noticesList = listOf(Notice().apply { id = 1; noticeHeader = "Customs"; noticeText = "Declare goods." })
        })
        val screen = Robolectric.buildActivity(ItemListActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.mpc_toolbar_list_recycler)
        assertEquals("the group and the footer", 2, list.adapter!!.itemCount)
        val stop = assertThrows(ClassCastException::class.java) { list.measure(0, 0); list.layout(0, 0, 1000, 2000) }
        assertTrue(stop.stackTrace.any { it.className == NoticeAdapter2::class.java.name })
    }
}
