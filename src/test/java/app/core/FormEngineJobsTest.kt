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

    /** Serves [configurations] and starts the engine as its host would; answers the screen it opened. */
    private fun startEngine(vararg configurations: com.google.gson.JsonObject): android.content.Intent? {
        val server = TestBackend.server
        server.formConfigurations.clear()
        configurations.forEach { server.formConfigurations.add(it) }
        val context = ApplicationProvider.getApplicationContext<Context>()
        context.getSharedPreferences("mpc_lib_variable_changes", 0).edit()
            .putString("MPC_host", server.url).putString("MPC_cid", "CID1").apply()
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

    /** Serves two form configurations and runs the engine's sync; answers the screen it opened. */
    private fun syncTwoForms(): android.content.Intent? {
        val server = TestBackend.server
        TestBackend.online()
        val screen = "<screen id=\"S\"><section id=\"A\"><signature id=\"SIGN\" value=\"Sign\"/></section></screen>"
        server.formFiles["/forms/arrival.xml"] = "<template><flow id=\"F1\">$screen</flow></template>".toByteArray()
        server.formFiles["/forms/departure.xml"] = "<template><flow id=\"F2\">$screen</flow></template>".toByteArray()
        return startEngine(configuration(1, "CID1", "Arrival", "forms/arrival.xml"),
            configuration(2, "CID1", "Departure", "forms/departure.xml"))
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
        val png = java.io.ByteArrayOutputStream().also {
            android.graphics.Bitmap.createBitmap(40, 60, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        server.formFiles["/intro/intro_1.png"] = png
        server.formFiles["/intro/intro_2.png"] = png
        server.formFiles["/forms/visit.xml"] = ("<template><flow id=\"F1\"><screen id=\"S\"><section id=\"A\">" +
            "<signature id=\"SIGN\" value=\"Sign\"/></section></screen></flow></template>").toByteArray()
        val configuration = configuration(3, "CID1", "Visit", "forms/visit.xml").apply {
            add("parameters", JsonParser.parseString("""[
              {"type":"introScreens","items":[{"item":"android","keyvalues":["URL=${server.url}intro/intro_2.png","URL=${server.url}intro/intro_1.png"]}]},
              {"type":"notices","items":[{"item":"<notices><notice id='1'><noticeHeader>Customs</noticeHeader><noticeText>Declare goods.</noticeText></notice></notices>",
                "name":"Customs","keyvalues":["mandatory=true"]}]}]"""))
        }
        val intro = startEngine(configuration)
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

    /** Job 4: the flight screen of a served form; airline and airport are picked through their search dialogs. */
    @Test
    fun flightDetailsArePickedThroughTheSearchDialogsAndKept() {
        val server = TestBackend.server
        TestBackend.online()
        server.formFiles["/forms/flight.xml"] = ("<template><flow id=\"F1\">" +
            "<screen id=\"FL\"><section id=\"A\" title=\"Your flight\"><flightinfo id=\"FI1\"/></section></screen>" +
            "<screen id=\"S\"><section id=\"B\"><signature id=\"SIGN\" value=\"Sign\"/></section></screen>" +
            "</flow></template>").toByteArray()
        val opened = startEngine(configuration(4, "CID1", "Arrival", "forms/flight.xml").apply {
            add("parameters", JsonParser.parseString("""[
              {"type":"airline","items":[{"item":"LH","name":"Lufthansa"},{"item":"BA","name":"British Airways"}]},
              {"type":"airport","items":[{"item":"LHR","name":"Heathrow","keyvalues":["city=London","country=GB"]},
                {"item":"JFK","name":"Kennedy","keyvalues":["city=New York","country=US"]}]}]"""))
        })
        assertEquals(FlightInfoActivity::class.java.name, opened?.component?.className)
        val screen = Robolectric.buildActivity(FlightInfoActivity::class.java, opened).setup().get()
        val next = screen.findViewById<android.view.View>(R.id.loading_bar)
        assertEquals("nothing picked yet", android.view.View.GONE, next.visibility)

        fun pick(picker: Int, tag: String, query: String, title: String) {
            screen.findViewById<android.view.View>(picker).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = screen.supportFragmentManager.findFragmentByTag(tag) as SearchDialogFragment2
            val view = dialog.requireView()
            view.findViewById<androidx.appcompat.widget.SearchView>(R.id.search_view).setQuery(query, false)
            val list = view.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.countries)
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            val row = list.getChildAt(0)
            assertEquals(1, list.adapter?.itemCount)
            assertEquals(title, row.findViewById<android.widget.TextView>(R.id.item_title).text.toString())
            row.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        pick(R.id.airlinePickerView, "select_airline_dialog", "lh", "Lufthansa")
        pick(R.id.departureAirportView, "select_airport_dialog", "jfk", "Kennedy")
        assertEquals(android.view.View.VISIBLE, next.visibility)

        screen.headerView.performClick()
        val flight = AppSession.instance.postDict.flightinfo.single()
        assertEquals(listOf("LH", "JFK"), listOf(flight.airline, flight.arrivalAirport))
        assertEquals(SignatureSummaryActivity::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)
    }

    /** Job 5: a table screen of a served form; rows are added up to the table's limit and posted column by column. */
    @Test
    fun tableRowsAreAddedUpToTheLimitAndPostedByColumn() {
        TestBackend.online()
        TestBackend.server.formFiles["/forms/table.xml"] = ("<template><flow id=\"F1\">" +
            "<screen id=\"T\"><section id=\"A\" title=\"Companions\"><table id=\"PAX\" limit=\"2\" text=\"Who travels with you?\" addRowLabel=\"Add\">" +
            "<header column=\"1\" value=\"Name\"/><header column=\"2\" value=\"Age\" responseType=\"numeric\"/></table></section></screen>" +
            "<screen id=\"S\"><section id=\"B\"><signature id=\"SIGN\" value=\"Sign\"/></section></screen>" +
            "</flow></template>").toByteArray()
        val opened = startEngine(configuration(5, "CID1", "Arrival", "forms/table.xml"))
        assertEquals(TableFormActivity::class.java.name, opened?.component?.className)
        val screen = Robolectric.buildActivity(TableFormActivity::class.java, opened).setup().get()
        val rows = screen.findViewById<android.widget.LinearLayout>(R.id.rowContainer)
        val next = screen.findViewById<android.view.View>(R.id.loading_bar)
        fun fill(row: Int, vararg values: String) = values.forEachIndexed { i, v ->
            ((rows.getChildAt(row) as FormFieldsView).fieldContainer.getChildAt(i) as InputFieldView).input.setText(v)
            shadowOf(Looper.getMainLooper()).idle()
        }

        fill(0, "Ann", "34")
        assertEquals(android.view.View.VISIBLE, next.visibility)
        val add = screen.findViewById<android.view.View>(R.id.addRowButton)
        add.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("an empty row holds the screen back", android.view.View.GONE, next.visibility)
        assertEquals("the limit of two rows is reached", android.view.View.GONE, add.visibility)
        fill(1, "Ben", "7")
        assertEquals(android.view.View.VISIBLE, next.visibility)

        screen.headerView.performClick()
        val table = AppSession.instance.postDict.table.single()
        assertEquals("PAX", table.id)
        assertEquals(listOf(listOf("Ann", "Ben"), listOf("34", "7")), table.header.map { h -> h.row.map { it.value } })
        assertEquals(SignatureSummaryActivity::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)
    }

    /** Job 7: the ready screen of a served form submits the answers to the backend, which answers with a receipt. */
    @Test
    fun readyScreenSubmitsTheFormAndStoresTheReceipt() {
        TestBackend.online()
        TestBackend.server.formFiles["/forms/ready.xml"] = ("<template><flow id=\"F1\">" +
            "<screen id=\"READY\"><section id=\"A\" title=\"Ready\"><selection><option value=\"Submit\" onSelect=\"submit_form\"/></selection></section></screen>" +
            "<screen id=\"RECEIPT\"><section id=\"B\"><receipt/></section></screen></flow></template>").toByteArray()
        val opened = startEngine(configuration(6, "CID1", "Arrival", "forms/ready.xml"))
        assertEquals(ReadyActivity::class.java.name, opened?.component?.className)
        DatabaseManager2.openDatabase("2468")
        val screen = Robolectric.buildActivity(ReadyActivity::class.java, opened).setup().get()
        val options = screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.options)
        options.measure(0, 0); options.layout(0, 0, 1000, 2000)
        options.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        screen.headerView.performClick()
        val confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        val deadline = System.currentTimeMillis() + 20_000
        while (shadowOf(screen).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertEquals(ReceiptPagerActivity::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)
        assertEquals("form_receipt", DatabaseManager2.loadReceipt().state)
        // The receipt pages' rows (ReceiptItemView) name their layout by the older numbering and stop there.
    }

    /** Job 3: a country question of a served form; countries are picked in the searchable picker and kept as the answer. */
    @Test
    fun countriesPickedInThePickerAreKeptAsTheAnswer() {
        TestBackend.online()
        TestBackend.server.formFiles["/forms/countries.xml"] = ("<template><flow id=\"F1\">" +
            "<screen id=\"C\"><section id=\"A\" title=\"Visits\"><countries id=\"VISITED\" value=\"Countries visited\" addRowLabel=\"Add countries\"/></section></screen>" +
            "<screen id=\"S\"><section id=\"B\"><signature id=\"SIGN\" value=\"Sign\"/></section></screen>" +
            "</flow></template>").toByteArray()
        val opened = startEngine(configuration(7, "CID1", "Arrival", "forms/countries.xml").apply {
            add("parameters", JsonParser.parseString("""[{"type":"top_country","items":[{"item":"FRA","name":"France"},{"item":"DEU","name":"Germany"}]}]"""))
        })
        assertEquals(CountrySelectActivity::class.java.name, opened?.component?.className)
        val screen = Robolectric.buildActivity(CountrySelectActivity::class.java, opened).setup().get()

        screen.countryList.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        val picker = screen.supportFragmentManager.findFragmentByTag("multiple_country_selection_dialog") as CountryPickerDialog
        val list = picker.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.country_picker_list)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val germany = (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<android.widget.TextView>(R.id.titleText)?.text == "Germany" }
        germany.performClick()
        picker.requireView().findViewById<AppToolbar>(R.id.country_picker_toolbar).menu.performIdentifierAction(R.id.menu_country_done, 0)
        shadowOf(Looper.getMainLooper()).idle()

        screen.headerView.performClick()
        val answer = AppSession.instance.postDict.countries.single()
        assertEquals("VISITED", answer.id)
        assertEquals(listOf("Germany"), answer.response)
        assertEquals(SignatureSummaryActivity::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)
    }

    /** Job 7, queue action: a screen with only a text routes to the queue screen, whose button ends the session. */
    @Test
    fun queueScreenShowsItsTextAndEndsTheSession() {
        TestBackend.online()
        TestBackend.server.formFiles["/forms/queue.xml"] = ("<template><flow id=\"F1\">" +
            "<screen id=\"Q\"><section id=\"A\" title=\"Queue\"><text value=\"Join the queue at desk 4\"/></section></screen>" +
            "</flow></template>").toByteArray()
        val opened = startEngine(configuration(8, "CID1", "Arrival", "forms/queue.xml"))
        assertEquals(RoutingActivity::class.java.name, opened?.component?.className)
        assertEquals("queueActivity", opened!!.getStringExtra("action"))
        val screen = Robolectric.buildActivity(RoutingActivity::class.java, opened).setup().get()
        assertEquals("Join the queue at desk 4", screen.findViewById<android.widget.TextView>(R.id.routing_text).text.toString())

        screen.headerView.performClick()
        assertTrue("the flow is over", AppSession.instance.sessionReady)
        val first = shadowOf(screen).nextStartedActivity
        assertEquals("the first screen of this run opens again", RoutingActivity::class.java.name, first?.component?.className)
        assertEquals(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP, first!!.flags and android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }
}
