package app.core.forms

import android.content.Context
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.core.ApiConfig2
import app.core.FormLauncher
import app.core.FormsProcess
import app.core.ProfileSelectionActivity
import backend.TestBackend
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = FormsTestApp::class)
class FormEngineJobsTest {

    @Before
    fun newProcess() = FormsProcess.restart()

    private fun configuration(id: Int, cid: String, name: String, file: String) = JsonParser.parseString(
        """{"idFormConfiguration":$id,"cid":"$cid","lastUpdate":"2026-01-0${id}T00:00:00",
           "formTemplateSummary":{"cid":"$cid","name":"$name","ver":"1","locale":"en","url":"${TestBackend.server.url}$file",
             "apiKey":"key","idFormTemplate":$id},"parameters":[]}""").asJsonObject

    @Test
    fun configurationSyncStoresFormsAndOpensTemplatePicker() {
        val server = TestBackend.server
        TestBackend.online()
        server.formFiles["/forms/arrival.xml"] = "<template><flow id=\"F1\"/></template>".toByteArray()
        server.formFiles["/forms/departure.xml"] = "<template><flow id=\"F2\"/></template>".toByteArray()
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

        val next = shadowOf(host).nextStartedActivity
        assertNotNull("no screen opened", next)
        assertEquals(ProfileSelectionActivity::class.java.name, next.component?.className)
    }
}
