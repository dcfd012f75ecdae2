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

    /** The flow of [template] loaded into a fresh session, as FlowNavigator.continueFlow leaves it. */
    private fun startFlow(template: String): androidx.fragment.app.FragmentActivity {
        FormsProcess.restart()
        val session = AppSession(ApplicationProvider.getApplicationContext())
        AppSession.instance = session
        AppSession.settings.formDao.insertOrReplace(Form(7L, "CID1", null, template, "1"))
        session.selectedFormDict = FormTemplateSummary().apply { idFormTemplate = 7L }
        session.sessionData = FormConfigUtils.parseTemplate()
        @Suppress("UNCHECKED_CAST")
        session.currentFlowScreens = session.sessionData["MAIN"] as List<ParsedTemplate>
        session.currentScreenIndex = 0
        return Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
    }

    @Test
    fun textAnswerIsRefusedWhenEmptyAndDecidesTheNextScreen() {
        val host = startFlow("""<template><flow id="MAIN">
            <screen id="Q1"><section id="S1" title="Trip"><question id="PURPOSE" responseType="inputText" value="Purpose"/></section></screen>
            <screen id="Q2"><section id="S2"><question id="VISIT" responseType="yes-no" value="First visit?"/></section>
              <control><condition id="PURPOSE" execution="precondition" onTrue="SIG">response.EQ.[Transit]</condition></control></screen>
            <screen id="SIG"><section id="S3"><signature id="SIGN" value="Sign here"/></section></screen>
            </flow></template>""")
        FlowNavigator.navigateToCurrentScreen(host)
        val opened = shadowOf(host).nextStartedActivity
        val screen = Robolectric.buildActivity(QuestionActivity::class.java, opened).setup().get()
        val input = screen.findViewById<android.widget.FrameLayout>(R.id.contentLayout).getChildAt(0) as EditText
        val next = screen.findViewById<View>(R.id.loading_bar)

        input.setText("T")
        shadowOf(Looper.getMainLooper()).idle()
        input.setText("")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("an empty answer keeps Next hidden", View.GONE, next.visibility)
        input.setText(" Transit ")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, next.visibility)

        screen.headerView.performClick()
        val answer = AppSession.instance.postDict.question.single()
        assertEquals(listOf("Transit"), answer.response)
        assertEquals("the answer met Q2's precondition", SignatureSummaryActivity::class.java.name,
            shadowOf(screen).nextStartedActivity.component?.className)
    }

    @Test
    fun yesNoAnswerIsSentWhenItsCountdownEndsAndAnUntickedOneIsNot() {
        val host = startFlow("""<template><flow id="MAIN">
            <screen id="Q1"><section id="S1" title="Visit"><question id="VISIT" responseType="yes-no" value="First visit?"/></section></screen>
            <screen id="Q2"><section id="S2"><question id="PURPOSE" responseType="inputText" value="Purpose"/></section>
              <control><condition id="VISIT" execution="precondition" onTrue="SIG">response.EQ.[NO]</condition></control></screen>
            <screen id="SIG"><section id="S3"><signature id="SIGN" value="Sign here"/></section></screen>
            </flow></template>""")
        FlowNavigator.navigateToCurrentScreen(host)
        val screen = Robolectric.buildActivity(ChoiceActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val counter = screen.statusView

        screen.findViewById<View>(R.id.option2).performClick()
        screen.findViewById<View>(R.id.option2).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals("an unticked answer is not sent", null, AppSession.instance.postDict.question)
        assertEquals(View.GONE, counter.visibility)

        screen.findViewById<View>(R.id.option1).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(View.VISIBLE, counter.visibility)
        assertEquals("2", counter.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        assertEquals(listOf("no"), AppSession.instance.postDict.question.single().response)
        assertEquals(SignatureSummaryActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    @Test
    fun summaryShowsTheAnswersAndItsProceedStoresThePreparedForm() {
        val host = startFlow("""<template><flow id="MAIN">
            <screen id="Q1"><section id="S1" title="Trip"><question id="PURPOSE" responseType="inputText" value="Purpose"/></section></screen>
            <screen id="REV"><section id="S2" title="Review"><review/></section></screen>
            <screen id="READY"><section id="S3"><selection><option value="Submit" onSelect="submit_form"/></selection></section></screen>
            </flow></template>""")
        DatabaseManager2.openDatabase("2468")
        AppSession.instance.postDict = PostData().apply {
            question = mutableListOf(QuestionPost().apply { id = "PURPOSE"; header = "Trip"; responseType = "inputText"; response = listOf("Transit") })
        }
        AppSession.instance.currentScreenIndex = 1
        FlowNavigator.navigateToCurrentScreen(host)
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(FormSummaryActivity::class.java.name, opened.component?.className)
        val summary = Robolectric.buildActivity(FormSummaryActivity::class.java, opened).setup().get()
        val list = summary.findViewById<RecyclerView>(R.id.list)
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        fun tree(v: View): List<View> = listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { tree(g.getChildAt(it)) } } ?: emptyList())
        val answer = tree(list).filterIsInstance<QuestionView2>().single()
        assertEquals("Transit", answer.findViewById<TextView>(R.id.summary_response).text.toString())

        summary.headerView.performClick()
        assertEquals("form_prepared", DatabaseManager2.loadReceipt().state)
        assertEquals(ReadyActivity::class.java.name, shadowOf(summary).nextStartedActivity.component?.className)
    }
}
