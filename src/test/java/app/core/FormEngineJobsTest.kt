package app.core

import android.content.Context
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import backend.TestBackend
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = HostTestApp::class)
class FormEngineJobsTest {

    @Before
    fun newProcess() = FormsProcess.restart()

    private fun configuration(id: Int, cid: String, name: String, file: String) = JsonParser.parseString(
        """{"idFormConfiguration":$id,"cid":"$cid","lastUpdate":"2026-01-0${id}T00:00:00",
           "formTemplateSummary":{"cid":"$cid","name":"$name","ver":"1","locale":"en","url":"${TestBackend.server.url}$file",
             "apiKey":"key","idFormTemplate":$id},"parameters":[]}""").asJsonObject

    /** Serves two form configurations and runs the engine's sync; answers the screen it opened. */
    private fun syncTwoForms(): android.content.Intent? {
        val server = TestBackend.server
        TestBackend.online()
        server.formConfigurations.clear()
        val screen = "<screen id=\"S\"><section id=\"A\"><signature id=\"SIGN\" value=\"Sign\"/></section></screen>"
        server.formFiles["/forms/arrival.xml"] = "<template><flow id=\"F1\">$screen</flow></template>".toByteArray()
        server.formFiles["/forms/departure.xml"] = "<template><flow id=\"F2\">$screen</flow></template>".toByteArray()
        server.formConfigurations.add(configuration(1, "CID1", "Arrival", "forms/arrival.xml"))
        server.formConfigurations.add(configuration(2, "CID1", "Departure", "forms/departure.xml"))
        val context = ApplicationProvider.getApplicationContext<Context>()
        context.getSharedPreferences("mpc_lib_variable_changes", 0).edit()
            .putString("MPC_host", server.url).apply()
        FormLauncher.setConfig(ApiConfig2(server.url, "key", server.url + "MpcServices/form/v1/configuration/CID1"))
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        FormLauncher.startFormFlow(host)
        // The engine keeps the client id under a key of its own (hidden in this build); the
        // configurations are picked by MPC_cid.
        context.getSharedPreferences("mpc_lib_variable_changes", 0).edit().putString("MPC_cid", "CID1").apply()
        val deadline = System.currentTimeMillis() + 30_000
        while (shadowOf(host).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return shadowOf(host).nextStartedActivity
    }

    /** The template picker (ProfileSelectionActivity) is built on ToolbarActivity, whose layouts the older numbering names: it stops there. */
    @Test
    fun configurationSyncStoresFormsAndOpensTemplatePicker() {
        val next = syncTwoForms()
        assertNotNull("no screen opened", next)
        assertEquals(ProfileSelectionActivity::class.java.name, next!!.component?.className)
    }

    /** Issue 4: the form engine's records (greenDAO) are read back by a new process. */
    @Test
    fun storedFormsAreReadBackAfterARestart() {
        assertNotNull(syncTwoForms())
        FormsProcess.restart()
        val session = AppSession(ApplicationProvider.getApplicationContext())
        AppSession.instance = session

        val templates = FormConfigUtils.getFormTemplateSummaries()
        assertEquals(listOf("Arrival", "Departure"), templates.map { it.name }.sorted())
        session.selectedFormDict = templates.single { it.name == "Departure" }
        assertEquals(setOf("F2"), FormConfigUtils.parseTemplate().keys)
    }

    @Test
    fun introPagerShowsTheDownloadedScreensThenTheMandatoryNotice() {
        val server = TestBackend.server
        TestBackend.online()
        server.formConfigurations.clear()
        val png = java.io.ByteArrayOutputStream().also {
            android.graphics.Bitmap.createBitmap(40, 60, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        server.formFiles["/intro/intro_1.png"] = png
        server.formFiles["/intro/intro_2.png"] = png
        server.formFiles["/forms/visit.xml"] = ("<template><flow id=\"F1\"><screen id=\"S\"><section id=\"A\">" +
            "<signature id=\"SIGN\" value=\"Sign\"/></section></screen></flow></template>").toByteArray()
        server.formConfigurations.add(configuration(3, "CID1", "Visit", "forms/visit.xml").apply {
            add("parameters", JsonParser.parseString("""[
              {"type":"introScreens","items":[{"item":"android","keyvalues":["URL=${server.url}intro/intro_2.png","URL=${server.url}intro/intro_1.png"]}]},
              {"type":"notices","items":[{"item":"<notices><notice id='1'><noticeHeader>Customs</noticeHeader><noticeText>Declare goods.</noticeText></notice></notices>",
                "name":"Customs","keyvalues":["mandatory=true"]}]}]"""))
        })
        val context = ApplicationProvider.getApplicationContext<Context>()
        context.getSharedPreferences("mpc_lib_variable_changes", 0).edit()
            .putString("MPC_host", server.url).putString("MPC_cid", "CID1").apply()
        FormLauncher.setConfig(ApiConfig2(server.url, "key", server.url + "MpcServices/form/v1/configuration/CID1"))
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        FormLauncher.startFormFlow(host)
        context.getSharedPreferences("mpc_lib_variable_changes", 0).edit().putString("MPC_cid", "CID1").apply()
        val deadline = System.currentTimeMillis() + 30_000
        while (shadowOf(host).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        val intro = shadowOf(host).nextStartedActivity
        assertEquals("the only template starts its flow with the intro", PassportPreviewActivity::class.java.name, intro?.component?.className)
        val pager = Robolectric.buildActivity(PassportPreviewActivity::class.java, intro).setup().get()
        assertEquals(2, pager.findViewById<androidx.viewpager.widget.ViewPager>(R.id.intro_view_pager).adapter?.count)

        pager.findViewById<android.view.View>(R.id.finish_intro_label).performClick()
        val notice = shadowOf(pager).nextStartedActivity
        assertEquals(NoticesActivity::class.java.name, notice?.component?.className)
        assertEquals(0, notice!!.getIntExtra("parsedNoticesIndex", -1))
        assertTrue("the intro is not shown twice", AppPrefs.isTutorialShown(AppSession.instance.selectedFormDict))
        val notices = Robolectric.buildActivity(NoticesActivity::class.java, notice).setup().get()
        val list = notices.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.notices_list)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals("the notice and the footer", 2, list.adapter?.itemCount)
        assertEquals("Declare goods.", list.getChildAt(0).findViewById<android.widget.TextView>(R.id.noticeText).text.toString())
    }
}
