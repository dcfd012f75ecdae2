package app.core

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = HostTestApp::class)
class QuestionScreensTest {
    @Test
    fun optionPickedIsKeptAndTheFlowMovesOn() {
        FormsProcess.restart()
        val session = AppSession(ApplicationProvider.getApplicationContext())
        AppSession.instance = session
        val screen = ParsedTemplate().apply {
            screenID = "Q3"; sectionTitle = "Purpose"
            question = QuestionType().apply {
                id = "PURPOSE"; value = "Why do you travel?"; responseType = "options"
                options = listOf(Option2().apply { value = "Business" }, Option2().apply { value = "Holiday" })
            }
        }
        val intent = Intent(ApplicationProvider.getApplicationContext(), QuestionActivity3::class.java).putExtra("visitDict", screen)
        val activity = Robolectric.buildActivity(QuestionActivity3::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.option_list)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Holiday", row.findViewById<TextView>(R.id.option_text).text.toString())

        row.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

        val answer = session.postDict.question.single()
        assertEquals("PURPOSE", answer.id)
        assertEquals(listOf("Holiday"), answer.response)
    }

}
