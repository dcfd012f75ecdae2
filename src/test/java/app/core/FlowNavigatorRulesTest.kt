/*
 * Tests, under Robolectric, which activity FlowNavigator opens for a parsed template's screen, and
 * how notices and screen conditions change that choice. Before each test, loadTemplate restarts
 * the forms process and installs a fresh AppSession. It stores the template under form id 7,
 * selects it, and parses its MAIN flow into currentFlowScreens. Each test then sets the shared
 * session's answers and screen index, calls FlowNavigator with the host activity, and checks the
 * next activity that the host started.
 */
package app.core

import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The flow rules: which screen a template's screen opens, and the conditions that move the flow. */
@RunWith(RobolectricTestRunner::class)
class FlowNavigatorRulesTest {
    /**
     * Q1 asks a yes-no question, Q2 asks for text behind a precondition on VISIT whose onTrue
     * names SIG, and SIG holds a signature.
     */
    private val template = """<template><flow id="MAIN">
        <screen id="Q1"><section id="S1" title="Visit"><question id="VISIT" responseType="yes-no" value="First visit?"/></section></screen>
        <screen id="Q2"><section id="S2"><question id="PURPOSE" responseType="inputText" value="Purpose"/></section>
          <control><condition id="VISIT" execution="precondition" onTrue="SIG">response.EQ.[NO]</condition></control></screen>
        <screen id="SIG"><section id="S3"><signature id="SIGN" value="Sign here"/></section></screen>
        </flow></template>"""

    private lateinit var host: FragmentActivity

    @Before
    fun loadTemplate() {
        FormsProcess.restart()
        val session = AppSession(ApplicationProvider.getApplicationContext())
        AppSession.instance = session
        AppSession.settings.formDao.insertOrReplace(Form(7L, "CID1", null, template, "1"))
        session.selectedFormDict = FormTemplateSummary().apply { idFormTemplate = 7L }
        session.sessionData = FormConfigUtils.parseTemplate()
        @Suppress("UNCHECKED_CAST")
        session.currentFlowScreens = session.sessionData["MAIN"] as List<ParsedTemplate>
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    private fun answerVisit(answer: String) {
        AppSession.instance.postDict = PostData().apply {
            question = listOf(QuestionPost().apply { id = "VISIT"; response = listOf(answer) })
        }
        // Index 1 points at Q2, so navigation first evaluates Q2's precondition against the VISIT
        // answer posted above.
        AppSession.instance.currentScreenIndex = 1
        FlowNavigator.navigateToCurrentScreen(host)
    }

    private fun storeNotices(mandatory: Boolean) {
        val notice = LookupItem("<notices><notice id=\"1\"><noticeHeader>Customs</noticeHeader>" +
            "<noticeText>Declare goods over the allowance.</noticeText></notice></notices>", "Customs")
        // Only the mandatory case adds the mandatory=true key value, so the two notice tests
        // differ in that key alone.
        if (mandatory) notice.keyvalues = listOf("mandatory=true")
        val configuration = Configuration().apply {
            cid = "CID1"
            parameters = listOf(Parameter().apply { type = "notices"; items = listOf(notice) })
        }
        AppSession.settings.configDao.insert(ConfigEntry(configuration, "CID1", null, null, 1L))
        AppSession.context.getSharedPreferences("mpc_lib_variable_changes", 0).edit().putString("MPC_cid", "CID1").commit()
        // Resets the flow to its first screen, so the notices are followed by Q1.
        AppSession.instance.currentScreenIndex = 0
    }

    @Test
    fun mandatoryNoticeComesBeforeTheScreens() {
        storeNotices(mandatory = true)
        FlowNavigator.proceedToNotices(host, false, -1)
        val started = shadowOf(host).nextStartedActivity
        assertEquals(NoticesActivity::class.java.name, started.component?.className)
        // The mandatory notice opens first, starting at parsed notice index 0.
        assertEquals(0, started.getIntExtra("parsedNoticesIndex", -1))
    }

    @Test
    fun optionalNoticesLeadStraightToTheScreen() {
        storeNotices(mandatory = false)
        FlowNavigator.proceedToNotices(host, false, -1)
        assertEquals(ChoiceActivity::class.java.name, openedScreen())
    }

    private fun openedScreen(): String? = shadowOf(host).nextStartedActivity?.component?.className

    @Test
    fun eachScreenKindOpensItsActivity() {
        AppSession.instance.currentScreenIndex = 0
        FlowNavigator.navigateToCurrentScreen(host)
        assertEquals(ChoiceActivity::class.java.name, openedScreen())
        // Opening Q1 at index 0 leaves the index at 1, past the screen just opened.
        assertEquals("the index moves past the opened screen", 1, AppSession.instance.currentScreenIndex)
    }

    @Test
    fun preconditionMetJumpsToItsScreen() {
        // "no" matches response.EQ.[NO] despite its case, so the flow jumps to SIG and skips Q2.
        answerVisit("no")
        assertEquals(SignatureSummaryActivity::class.java.name, openedScreen())
    }

    @Test
    fun preconditionNotMetKeepsTheNextScreen() {
        // "YES" does not match [NO], so Q2 opens, shown by QuestionActivity.
        answerVisit("YES")
        assertEquals(QuestionActivity::class.java.name, openedScreen())
    }

    /** A postcondition whose target is the screen that comes next anyway opens that screen instead of looping. */
    @Test
    fun postconditionNamingTheNextScreenOpensIt() {
        // Replaces Q1's controls with a postcondition whose target Q2 is also the screen that
        // comes next anyway.
        AppSession.instance.currentFlowScreens[0].controls = listOf(Condition().apply {
            id = "VISIT"; execution = "postcondition"; onTrue = "Q2"; conditionValue = "response.EQ.[YES]"
        })
        // Navigation runs on a daemon thread with a 10-second join, so a flow that keeps looping
        // leaves the thread alive and fails the next assert instead of blocking the run.
        val navigation = Thread { answerVisit("YES") }.apply { isDaemon = true; start(); join(10_000) }
        assertFalse("the navigation ends", navigation.isAlive)
        assertEquals(QuestionActivity::class.java.name, openedScreen())
    }
}
