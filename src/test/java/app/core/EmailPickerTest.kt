package app.core

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job 4 of the payment issue: EmailPickerView opens EmailPickerDialog and takes back the address picked there.
 * The payment screen that shows the view (the missing PaymentActivity) is not in the build: the view runs in a
 * plain activity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostTestApp::class)
class EmailPickerTest {
    @Test
    fun emailPickedInTheDialogIsShownAndReported() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        val picker = EmailPickerView(activity)
        activity.setContentView(picker)
        var changed: String? = null
        picker.setOnEmailChanged { changed = it }
        picker.setAvailableEmails(listOf("jo@example.org", "sam@example.org"))

        picker.findViewById<ClickTargetView>(R.id.picker_email).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("EmailPickerDialogFragment") as EmailPickerDialog
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.list)
        val size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
        list.measure(size, size)
        list.layout(0, 0, 1000, 1000)
        assertEquals(2, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("sam@example.org", changed)
        assertEquals("sam@example.org", picker.findViewById<TextView>(R.id.picker_selected_card_text).text.toString())
        assertEquals(false, dialog.isAdded)
    }
}
