package app.core

import aero.sita.tam.eta.ui.main.MainActivity
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.core.data.unlockApp
import backend.TestBackend
import com.github.gcacace.signaturepad.views.SignaturePad
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedLooper

/**
 * The form engine's jobs under the manifest's Application: EtaApplication.onCreate hands
 * FormLauncher the app's configuration (Choice.current(), pointed at the backend replacement), and the
 * main screen that the start opens hosts the engine (no first-commit file starts it; the tests start it
 * as a host would).
 */
@RunWith(RobolectricTestRunner::class)
class FormEngineJobsTest {
    companion object {
        /** The backend replacement runs before the Application reads its base address. */
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.server
        }
    }

    @Before
    fun newProcess() {
        FormsProcess.restart()
        unlockApp()
    }

    private fun configuration(id: Int, cid: String, name: String, file: String) = JsonParser.parseString(
        """{"idFormConfiguration":$id,"cid":"$cid","lastUpdate":"2026-01-0${id}T00:00:00",
           "formTemplateSummary":{"cid":"$cid","name":"$name","ver":"1","locale":"en","url":"${TestBackend.server.url}$file",
             "apiKey":"key","idFormTemplate":$id},"parameters":[]}""").asJsonObject

    /**
     * Runs the main looper until [done]: between runs it waits for the next message that other threads (the
     * engine's downloads, the receipt timers) post to it; the wait is bounded only so that a broken flow fails.
     */
    private fun runLooperUntil(seconds: Long, done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper()) as ShadowPausedLooper
        val deadline = System.currentTimeMillis() + seconds * 1000
        looper.idle()
        while (!done() && System.currentTimeMillis() < deadline) {
            looper.poll(maxOf(1, deadline - System.currentTimeMillis()))
            looper.idle()
        }
    }

    private fun waitForScreen(from: android.app.Activity, seconds: Long = 30): android.content.Intent? {
        runLooperUntil(seconds) { shadowOf(from).peekNextStartedActivity() != null }
        return shadowOf(from).nextStartedActivity
    }

    /**
     * Serves [configurations] and starts the engine from the main screen with the app's configuration;
     * answers the screen it opened.
     */
    private fun startEngine(vararg configurations: com.google.gson.JsonObject): android.content.Intent? {
        val server = TestBackend.server
        TestBackend.online()
        server.formConfigurations.clear()
        configurations.forEach { server.formConfigurations.add(it) }
        val context = ApplicationProvider.getApplicationContext<Context>()
        val main = Robolectric.buildActivity(MainActivity::class.java).create().start()
        assertThrows(UnsupportedOperationException::class.java) { main.resume() }
        val host = main.get()

        FormLauncher.startFormFlow(host)
        // The app's configuration reached the engine ...
        assertEquals(server.url, AppConfig2.baseUrl)
        // ... which keeps the base address and the client id under keys hidden in this build (""): the client
        // id overwrites the address, the configuration request has no valid address and is not sent.
        val prefs = context.getSharedPreferences("mpc_lib_variable_changes", 0)
        assertEquals("", prefs.getString("", null))
        assertNull(waitForScreen(host, 1))
        // From there the test goes on as the hidden keys would have it: the address and client id under the
        // names the engine's other readers use, and the configuration request the launcher builds from them,
        // answered into its ConfigSync.
        prefs.edit().putString("MPC_host", server.url).putString("MPC_cid", "CID1").apply()
        val sync = ConfigSync(host)
        sync.pendingRequests++
        ApiFactory.createService(host, server.url + "MpcServices/form/v1/configuration/", prefs.getString("MPC_apiKey", null), FormConfigApi::class.java)!!
            .getConfiguration("CID1/", null, prefs.getString("MPC_selected_language", "")).enqueue(sync.callback)
        return waitForScreen(host)
    }

    private val signatureScreen = "<screen id=\"S\"><section id=\"B\"><signature id=\"SIGN\" value=\"Sign\"/></section></screen>"

    /** Serves two form configurations and runs the engine's sync; answers the screen it opened. */
    private fun syncTwoForms(): android.content.Intent? {
        val server = TestBackend.server
        server.formFiles["/forms/arrival.xml"] = "<template><flow id=\"F1\">$signatureScreen</flow></template>".toByteArray()
        server.formFiles["/forms/departure.xml"] = ("<template><flow id=\"F2\"><screen id=\"T\"><section id=\"A\">" +
            "<table id=\"PAX\" limit=\"2\"><header column=\"1\" value=\"Name\"/></table></section></screen></flow></template>").toByteArray()
        return startEngine(configuration(1, "CID1", "Arrival", "forms/arrival.xml"),
            configuration(2, "CID1", "Departure", "forms/departure.xml"))
    }

    /** The sync stores both forms and opens the template picker; the template picked opens its first screen. */
    @Test
    fun configurationSyncStoresFormsAndOpensTemplatePicker() {
        val next = syncTwoForms()
        assertEquals(ProfileSelectionActivity::class.java.name, next?.component?.className)
        val picker = Robolectric.buildActivity(ProfileSelectionActivity::class.java, next).setup().get()
        val list = picker.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.form_recycler)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("Arrival", "Departure"), rows.map { it.findViewById<android.widget.TextView>(R.id.textViewName).text.toString() }.sorted())
        rows.single { it.findViewById<android.widget.TextView>(R.id.textViewName).text == "Departure" }.performClick()
        picker.headerView.performClick()
        assertEquals("the chosen template's first screen", TableFormActivity::class.java.name, waitForScreen(picker)?.component?.className)
    }

    /** The form engine's records (greenDAO) are read back by a new process. */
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

    /** An intro screen answered 204 (no body) still releases the sync's pending request. */
    @Test
    fun introDownloadWithoutABodyStillReleasesTheSync() {
        val released = java.util.concurrent.CountDownLatch(1)
        IntroDownloadCallback(ApplicationProvider.getApplicationContext(), "intro/none.png", null) { released.countDown() }
            .onResponse(null, retrofit2.Response.success<okhttp3.ResponseBody>(204, null))
        assertTrue(released.await(10, java.util.concurrent.TimeUnit.SECONDS))
    }

    /** Turning the device on the intro pager rebuilds its pages: each keeps its picture. */
    @Test
    fun introPagerKeepsItsPicturesWhenRecreated() {
        val server = TestBackend.server
        server.formFiles["/intro/intro_1.png"] = java.io.ByteArrayOutputStream().also {
            android.graphics.Bitmap.createBitmap(40, 60, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        server.formFiles["/forms/visit.xml"] = ("<template><flow id=\"F1\"><screen id=\"S\"><section id=\"A\">" +
            "<signature id=\"SIGN\" value=\"Sign\"/></section></screen></flow></template>").toByteArray()
        val intro = startEngine(configuration(3, "CID1", "Visit", "forms/visit.xml").apply {
            add("parameters", JsonParser.parseString("""[{"type":"introScreens","items":[{"item":"android","keyvalues":["URL=${server.url}intro/intro_1.png"]}]}]"""))
        })
        val pager = Robolectric.buildActivity(PassportPreviewActivity::class.java, intro).setup()
        fun picture() = pager.get().findViewById<android.view.View>(R.id.intro_view_pager)
            .findViewById<android.widget.ImageView>(R.id.fragment_image_page).drawable
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(picture())
        pager.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull("the restored page shows its picture", picture())
    }

    /** A reminder on the same day of a later month is shown with its date, not as one for today. */
    @Test
    fun aReminderOnTheSameDayOfALaterMonthShowsItsDate() {
        val today = java.util.Calendar.getInstance()
        val reminder = (1..2).map { months -> (today.clone() as java.util.Calendar).apply { add(java.util.Calendar.MONTH, months) } }
            .first { it.get(java.util.Calendar.DAY_OF_MONTH) == today.get(java.util.Calendar.DAY_OF_MONTH) }.time
        val text = TravelUtils.formatMessageTime(reminder, ApplicationProvider.getApplicationContext())
        assertTrue(text, text.startsWith(java.text.SimpleDateFormat("MMM dd 'at' ", java.util.Locale("en")).format(reminder)))
    }

    /**
     * The flight screen of a served form; airline and airport are picked through their search dialogs
     * and kept; the next screen's reminder option opens the reminder picker, whose pick sets the reminder's alarm.
     */
    @Test
    fun flightDetailsArePickedThroughTheSearchDialogsAndKept() {
        val server = TestBackend.server
        server.formFiles["/forms/flight.xml"] = ("<template><flow id=\"F1\">" +
            "<screen id=\"FL\"><section id=\"A\" title=\"Your flight\"><flightinfo id=\"FI1\"/></section></screen>" +
            "<screen id=\"R\"><section id=\"B\" title=\"Reminder\"><selection><option value=\"Remind me\" onSelect=\"set_reminder\"/></selection></section></screen>" +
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
        assertFalse("an empty flight holds the screen back", screen.headerView.isShown)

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

        val reminder = Robolectric.buildActivity(ReadyActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val options = reminder.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.options)
        options.measure(0, 0); options.layout(0, 0, 1000, 2000)
        options.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        reminder.headerView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = reminder.supportFragmentManager.findFragmentByTag("custom_date_time_dialog") as DateTimePickerDialog
        picker.requireView().findViewById<View>(R.font.older_done_action).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val alarms = shadowOf(reminder.getSystemService(android.app.AlarmManager::class.java))
        assertNotNull("the reminder's alarm is set", alarms.nextScheduledAlarm)
    }

    /** A table screen of a served form; rows are added up to the table's limit and posted column by column. */
    @Test
    fun tableRowsAreAddedUpToTheLimitAndPostedByColumn() {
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

    /** Serves a one-row table with the given headers and opens its screen; answers the screen and the row's fields. */
    private fun openTable(headers: String): Pair<TableFormActivity, android.widget.LinearLayout> {
        TestBackend.server.formFiles["/forms/contact.xml"] = ("<template><flow id=\"F1\"><screen id=\"T\"><section id=\"A\">" +
            "<table id=\"CONTACT\" limit=\"1\">$headers</table></section></screen>$signatureScreen</flow></template>").toByteArray()
        val opened = startEngine(configuration(11, "CID1", "Arrival", "forms/contact.xml"))
        val screen = Robolectric.buildActivity(TableFormActivity::class.java, opened).setup().get()
        return screen to (screen.findViewById<android.widget.LinearLayout>(R.id.rowContainer).getChildAt(0) as FormFieldsView).fieldContainer
    }

    /** Picks the option shown as [text] in the table's open option list (its rows take clicks 500 ms after it resumes). */
    private fun pickOption(screen: TableFormActivity, text: String) {
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(java.time.Duration.ofSeconds(1))
        val list = (screen.supportFragmentManager.findFragmentByTag("selected_option_select_dialog") as SearchDialogFragment).requireView()
            .findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        (0 until list.childCount).map { list.getChildAt(it).findViewById<android.widget.RadioButton>(R.id.option_radio_button) }
            .single { it.text == text }.performClick()
        looper.idle()
    }

    /**
     * A table's e-mail and option columns: the option is picked in the search dialog's option list; a bad e-mail
     * holds the screen back (its continue button is not shown), a good one posts the row.
     */
    @Test
    fun tableEmailAndOptionColumnsArePosted() {
        val (screen, fields) = openTable("<header column=\"1\" value=\"E-mail\" responseType=\"email\"/>" +
            "<header column=\"2\" value=\"Seat\" responseType=\"SelectedOption\" scrollablelist=\"true\">" +
            "<option value=\"W\" text=\"Window\"/><option value=\"A\" text=\"Aisle\"/></header>")
        val looper = shadowOf(Looper.getMainLooper())
        (fields.getChildAt(0) as InputFieldView).input.setText("ann@example")
        fields.getChildAt(1).performClick()
        pickOption(screen, "Aisle")
        assertFalse("a bad e-mail holds the screen back", screen.headerView.isShown)

        (fields.getChildAt(0) as InputFieldView).input.setText("ann@example.com")
        looper.idle()
        assertTrue(screen.headerView.isShown)
        screen.headerView.performClick()
        assertEquals(listOf("ann@example.com", "A"), AppSession.instance.postDict.table.single().header.map { it.row.single().value })
    }

    /**
     * A table's phone column: its country code opens the searchable option list, which lists no country: the
     * country list is read (CommonUtils.readStreamToString) with a delimiter hidden in this build ("") and stops at
     * its first character, as the code does.
     */
    @Test
    fun tablePhoneColumnOpensTheCountryCodeSearch() {
        val (screen, fields) = openTable("<header column=\"1\" value=\"Phone\" responseType=\"phone\"/>")
        fields.getChildAt(0).findViewById<View>(R.id.country_code).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = screen.supportFragmentManager.findFragmentByTag("phone_country_code_select") as SearchDialogFragment
        val search = dialog.requireView().findViewById<AppToolbar>(R.id.toolbar).menu.findItem(R.id.menuSearchItem).actionView
        (search as androidx.appcompat.widget.SearchView).setQuery("germany", false)
        assertEquals(0, dialog.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view).adapter?.itemCount)
        assertTrue(CountryRepository.getInstance().countries.isEmpty())
    }

    /**
     * A table's money and date columns (OptionFieldView and DateInputView, both of the older numbering): the
     * amount picked in the option dialog and the date picked are posted as "<option value> <amount>" and yyyy-MM-dd.
     */
    @Test
    fun tableMoneyAndDateColumnsArePosted() {
        val (screen, fields) = openTable("<header column=\"1\" value=\"Cash\" responseType=\"monetaryAmount\" scrollablelist=\"true\">" +
            "<option value=\"EUR\" text=\"500\"/><option value=\"EUR\" text=\"1000\"/></header>" +
            "<header column=\"2\" value=\"Born\" responseType=\"date\"/>")
        val looper = shadowOf(Looper.getMainLooper())
        val money = fields.getChildAt(0) as OptionFieldView
        assertEquals("Cash", money.findViewById<android.widget.TextView>(R.id.editTextValue).text.toString())
        money.performClick()
        pickOption(screen, "1000")
        assertFalse("no date yet: the screen holds back", screen.headerView.isShown)

        val date = fields.getChildAt(1) as DateInputView
        assertEquals("Born", date.findViewById<android.widget.TextView>(R.font.older_date_input_label).text.toString())
        date.performClick()
        looper.idle()
        val dialog = (screen.supportFragmentManager.findFragmentByTag("choose_date_dialog") as DatePickerFragment).dialog as android.app.DatePickerDialog
        dialog.datePicker.updateDate(1990, 4, 17)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        looper.idle()
        assertTrue(screen.headerView.isShown)
        screen.headerView.performClick()
        assertEquals(listOf("EUR 1000", "1990-05-17"), AppSession.instance.postDict.table.single().header.map { it.row.single().value })
    }

    /**
     * Starts a served form whose first screen is a profile screen ([next] the screens after it, [expiry] the form's
     * lifetime); its menu's add item opens the passport form.
     */
    private fun openPassportForm(next: String = signatureScreen, expiry: String? = null): Pair<PaxSelectionActivity, android.content.Intent> {
        TestBackend.server.formFiles["/forms/pax.xml"] = ("<template><flow id=\"F1\"><screen id=\"P\"><section id=\"A\">" +
            "<profile id=\"PAX\"/></section></screen>$next</flow></template>").toByteArray()
        val opened = startEngine(configuration(10, "CID1", "Arrival", "forms/pax.xml").apply {
            getAsJsonObject("formTemplateSummary").addProperty("expiry", expiry)
            add("parameters", JsonParser.parseString("""[{"type":"nationality","items":[{"item":"DEU","name":"Germany"},{"item":"FRA","name":"France"}]}]"""))
        })
        assertEquals(PaxSelectionActivity::class.java.name, opened?.component?.className)
        val list = Robolectric.buildActivity(PaxSelectionActivity::class.java, opened).setup().get()
        list.toolbar.menu.performIdentifierAction(0, 0)
        val add = shadowOf(list).nextStartedActivityForResult
        assertEquals(ContentPageFragment::class.java.name, add.intent.component?.className)
        return list to add.intent
    }

    /** Types a passport into the form, its dates and countries picked through the form's pickers. */
    private fun typePassport(form: ContentPageFragment, surname: String, number: String = "X1234567") {
        val looper = shadowOf(Looper.getMainLooper())
        fun date(field: View, tag: String, year: Int) {
            field.performClick()
            looper.idle()
            val dialog = (form.supportFragmentManager.findFragmentByTag(tag) as DatePickerFragment).dialog as android.app.DatePickerDialog
            dialog.datePicker.updateDate(year, 4, 17)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            looper.idle()
        }
        fun country(field: View, tag: String, name: String) {
            field.performClick()
            looper.idleFor(java.time.Duration.ofSeconds(1))
            val picker = (form.supportFragmentManager.findFragmentByTag(tag) as CountryPickerDialog2).requireView()
            (picker.findViewById<AppToolbar>(R.id.toolbar).menu.findItem(R.id.action_search).actionView as androidx.appcompat.widget.SearchView)
                .setQuery(name, false)
            val list = picker.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<android.widget.TextView>(R.id.title)?.text == name }.performClick()
            looper.idle()
        }
        form.surNameField.setText(surname)
        form.givenNameField.setText("Ann")
        form.maleRadio.isChecked = true
        date(form.birthDateField, "set_date_of_birth_dialog", 1990)
        form.passportNumberField.setText(number)
        country(form.citizenshipField, "select_country_of_citizenship_dialog", "Germany")
        date(form.expiryDateField, "expiration_date_dialog", java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 5)
        country(form.issuingAuthorityField, "select_issuing_authority_dialog", "Germany")
    }

    /** Saves a typed form without picture: the picture sources open, the gallery's picture is taken, the save confirmed. */
    private fun savePassportWithGalleryPicture(form: ContentPageFragment) {
        pickGalleryPicture(form)
        confirmSave(form)
    }

    /** The form's save with its picture, confirmed. */
    private fun confirmSave(form: ContentPageFragment) {
        form.headerView.performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The form's save without a picture opens the picture sources, and the gallery's picture is taken. */
    private fun pickGalleryPicture(form: ContentPageFragment) {
        val looper = shadowOf(Looper.getMainLooper())
        form.headerView.performClick()
        looper.idle()
        val sources = ShadowDialog.getLatestDialog()
        assertTrue("no picture yet: the picture sources open", sources is com.cocosw.bottomsheet.BottomSheet)
        val choices = sources.findViewById<android.widget.AbsListView>(R.id.bottom_sheet_gridview)
        choices.measure(0, 0); choices.layout(0, 0, 1000, 1000)
        choices.performItemClick(choices.getChildAt(1), 1, 1)
        val gallery = shadowOf(form).nextStartedActivityForResult
        assertEquals(android.content.Intent.ACTION_PICK, gallery.intent.action)
        // The gallery holds one picture.
        val picture = form.contentResolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            android.content.ContentValues().apply { put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/png") })!!
        val png = java.io.ByteArrayOutputStream().also {
            android.graphics.Bitmap.createBitmap(40, 60, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }
        shadowOf(form.contentResolver).registerInputStream(picture, java.io.ByteArrayInputStream(png.toByteArray()))
        shadowOf(form).receiveResult(gallery.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(picture))
        looper.idleFor(java.time.Duration.ofSeconds(1))
        assertNotNull("the picture is taken", PassportFormActivity.photoBitmap)
    }

    private fun assertPassportKept() {
        val kept = DatabaseManager2.getValidPassports().single()
        assertEquals(listOf("Smith", "Ann", "M", "X1234567", "DEU", "DEU", "May 17, 1990", "PT20S"),
            listOf(kept.surName, kept.givenName, kept.gender, kept.passportNumber, kept.citizenCountry, kept.issuingAuthority, kept.dateOfBirth, kept.duration))
        assertNotNull(kept.passportImg)
    }

    /**
     * Passport entry: a profile screen of a served form lists the saved passports; its menu adds one
     * through the passport form. A missing surname is refused, a form without a picture opens the picture
     * sources, and the passport typed with a picture from the gallery is kept and listed.
     */
    @Test
    fun passportTypedIntoTheEntryFormIsCheckedAndKept() {
        val (list, add) = openPassportForm()
        DatabaseManager2.openDatabase("2468")
        val form = Robolectric.buildActivity(ContentPageFragment::class.java, add).setup().get()
        form.window.decorView.apply { measure(0, 0); layout(0, 0, 1000, 3000) }
        typePassport(form, "")

        form.headerView.performClick()
        val surname = form.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.PaymentSurname_Layout)
        assertEquals("Required Field", surname.error)
        assertEquals("nothing kept", 0, DatabaseManager2.getValidPassports().size)

        form.surNameField.setText("Smith")
        savePassportWithGalleryPicture(form)
        assertNull("the other fields passed", surname.error)
        assertTrue("the form closes", form.isFinishing)
        assertPassportKept()
        shadowOf(list).receiveResult(add, android.app.Activity.RESULT_CANCELED, null)
        assertEquals("Ann Smith (X1234567)", list.listView.adapter.getItem(0))
    }

    /** The picture taken for a passport stays with the form that a turn of the device recreates, and is kept with it. */
    @Test
    fun pictureTakenOutlivesTheFormsRecreation() {
        val (_, add) = openPassportForm()
        DatabaseManager2.openDatabase("2468")
        val screen = Robolectric.buildActivity(ContentPageFragment::class.java, add).setup()
        screen.get().window.decorView.apply { measure(0, 0); layout(0, 0, 1000, 3000) }
        typePassport(screen.get(), "Smith")
        pickGalleryPicture(screen.get())
        confirmSave(screen.recreate().get())
        assertPassportKept()
    }

    private val readyScreens = "<screen id=\"READY\"><section id=\"A\" title=\"Ready\"><selection><option value=\"Submit\" onSelect=\"submit_form\"/></selection></section></screen>" +
        "<screen id=\"RECEIPT\"><section id=\"B\"><receipt/></section></screen>"

    /** The ready screen of a served form submits the answers; answers the screen opened once the backend's receipt is in. */
    private fun submitReadyForm(expiry: String? = null): android.content.Intent? {
        TestBackend.server.formFiles["/forms/ready.xml"] = "<template><flow id=\"F1\">$readyScreens</flow></template>".toByteArray()
        return submitOnReadyScreen(startEngine(configuration(6, "CID1", "Arrival", "forms/ready.xml").apply {
            getAsJsonObject("formTemplateSummary").addProperty("expiry", expiry)
        }))
    }

    /** Submits the form on the ready screen that [opened] starts; answers the screen opened once the backend's receipt is in. */
    private fun submitOnReadyScreen(opened: android.content.Intent?): android.content.Intent? {
        assertEquals(ReadyActivity::class.java.name, opened?.component?.className)
        DatabaseManager2.openDatabase("2468")
        val screen = Robolectric.buildActivity(ReadyActivity::class.java, opened).setup().get()
        val options = screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.options)
        options.measure(0, 0); options.layout(0, 0, 1000, 2000)
        options.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        screen.headerView.performClick()
        val confirm = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return waitForScreen(screen, 20)
    }

    /** The ready screen submits the form to the backend, which answers with a receipt that is stored. */
    @Test
    fun readyScreenSubmitsTheFormAndStoresTheReceipt() {
        val sent = TestBackend.server.formSubmissions.size
        val receipts = submitReadyForm()
        assertEquals("the form reached the backend", sent + 1, TestBackend.server.formSubmissions.size)
        assertEquals(ReceiptPagerActivity::class.java.name, receipts?.component?.className)
        assertEquals("form_receipt", DatabaseManager2.loadReceipt().state)
    }

    /**
     * The receipt pages open on the stored receipts of a form whose two passengers were picked on the profile
     * screen's proceed and submitted as its profiles, one page each; shown, a page's receipt row (ReceiptItemView) holds
     * the submitted date and its own passenger. Back shows the options sheet, whose confirmed close item ends the session,
     * wipes the receipt and opens the flow's first screen again. Clearing the
     * receipts (a screen no other screen starts) deletes the engine's database.
     */
    @Test
    fun receiptPagesOpenAndClearingWipesTheReceipt() {
        val (list, add) = openPassportForm(readyScreens, "PT1H")
        DatabaseManager2.openDatabase("2468")
        for ((surname, number) in listOf("Smith" to "X1234567", "Wood" to "Y7654321")) {
            val screen = Robolectric.buildActivity(ContentPageFragment::class.java, add).setup()
            val form = screen.get()
            form.window.decorView.apply { measure(0, 0); layout(0, 0, 1000, 3000) }
            typePassport(form, surname, number)
            savePassportWithGalleryPicture(form)
            screen.pause().stop().destroy()
            shadowOf(list).receiveResult(add, android.app.Activity.RESULT_CANCELED, null)
        }
        list.listView.setItemChecked(0, true)
        list.listView.setItemChecked(1, true)
        list.headerView.performClick()
        val receipts = submitOnReadyScreen(shadowOf(list).nextStartedActivity)
        assertEquals("both passengers reach the backend", listOf("X1234567", "Y7654321"),
            TestBackend.server.formSubmissions.last().getAsJsonObject("submission").getAsJsonArray("profile")
                ?.map { it.asJsonObject.getAsJsonArray("travelDocument")[0].asJsonObject["docNumber"].asString })
        val clear = Robolectric.buildActivity(ClearReceiptsActivity::class.java,
            android.content.Intent(ApplicationProvider.getApplicationContext(), ClearReceiptsActivity::class.java)).setup().get()
        val pager = Robolectric.buildActivity(ReceiptPagerActivity::class.java, receipts).create().start().postCreate(null).resume()
        assertEquals("one page for each passenger's receipt", 2, pager.get().findViewById<androidx.viewpager.widget.ViewPager>(R.id.pager).adapter?.count)
        pager.visible()
        shadowOf(Looper.getMainLooper()).idle()
        val rows = pager.get().supportFragmentManager.fragments.filterIsInstance<ReceiptFragment>().sortedBy { it.index }
            .map { it.requireView().findViewById<ReceiptItemView>(R.id.receipt_item_view) }
        assertEquals("each page shows its own passenger", listOf("X1234567", "Y7654321"), rows.map { it.priceText.text.toString() })
        val row = rows[0]
        assertEquals(View.VISIBLE, row.container.visibility)
        assertEquals(java.text.SimpleDateFormat("MMM dd, HH:mm zzzz", java.util.Locale("")).format(DatabaseManager2.loadReceipt().submittedDate), row.dateText.text.toString())
        assertEquals(listOf("X1234567", "Smith", "Ann", "May 17, 1990"),
            listOf(row.priceText, row.nameText, row.totalText, row.noteText).map { it.text.toString() })
        assertEquals("the date and the passenger's texts are shown within the row", listOf(true, true, true, true, true, true),
            listOf(row.dateText, row.priceText, row.nameText, row.totalText, row.noteText, row.amountText).map { it.isShown && it.left < row.width })
        val counter = pager.get().toolbar.menu.findItem(R.id.page_counter).actionView!!.findViewById<android.widget.TextView>(R.id.page_count)
        assertTrue("the page counter is shown in the toolbar", counter.isShown)
        pager.get().viewPager.currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(pager.get().getString(R.string.page_counter, "2", "2"), counter.text.toString())
        pager.get().expiryTimer?.cancel()
        pager.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("turned, each restored page still shows its own passenger", listOf("X1234567", "Y7654321"),
            pager.get().supportFragmentManager.fragments.filterIsInstance<ReceiptFragment>().sortedBy { it.index }
                .map { it.requireView().findViewById<ReceiptItemView>(R.id.receipt_item_view).priceText.text.toString() })

        pager.get().onBackPressed()
        val sheet = ShadowDialog.getLatestDialog() as com.cocosw.bottomsheet.BottomSheet
        val items = sheet.findViewById<android.widget.GridView>(R.id.bottom_sheet_gridview)
        assertEquals("back shows the options sheet with its two items", listOf(true, "0 Closeapp", "1 Resend"), listOf(sheet.isShowing) +
            (0 until items.count).map { (items.getItemAtPosition(it) as android.view.MenuItem).run { "$itemId $title" } })
        items.performItemClick(null, 0, 0)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("closing opens the flow's first screen", PaxSelectionActivity::class.java.name, shadowOf(pager.get()).nextStartedActivity?.component?.className)
        assertTrue("the session is over", AppSession.instance.sessionReady)
        DatabaseManager2.openDatabase("2468")
        assertNull(DatabaseManager2.loadReceipt())
        clear.headerView.performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("the engine's database is deleted", !clear.getDatabasePath("secure_database.db").exists())
        pager.get().expiryTimer?.cancel()
        pager.pause().stop().destroy()
    }

    /**
     * QR code and expiry: the receipt's QR code magnified as its page does on a tap (the page itself stops at
     * its rows, above); the receipt pages count the form's lifetime (the template's expiry) down from the submission,
     * second by second; at its end the session ends, the receipt is wiped and the flow's first screen opens again.
     */
    @Test
    fun receiptQrCodeIsMagnifiedAndTheCountdownEndsTheSession() = onReceiptPages("PT6S") { screen ->
        runLooperUntil(5) { screen.expiryText.text.isNotEmpty() }
        assertTrue(screen.expiryText.text.toString(), Regex("[1-6] s").matches(screen.expiryText.text))
        assertNotNull(DatabaseManager2.loadReceipt())
        val preview = ImagePreviewDialog().apply { imageSource = AppSession.instance.receipts.single() }
        CommonUtils.showFragmentDialog(preview, screen, "MagnifyQRCodeDialog")
        runLooperUntil(5) { preview.view?.findViewById<android.widget.ImageView>(R.id.imgSpecialImage)?.drawable != null }
        val qr = (preview.requireView().findViewById<android.widget.ImageView>(R.id.imgSpecialImage).drawable as android.graphics.drawable.BitmapDrawable).bitmap
        assertEquals("a square code as wide as the screen allows", qr.width, qr.height)

        assertEquals(ReadyActivity::class.java.name, waitForScreen(screen, 10)?.component?.className)
        assertTrue("the session is over", AppSession.instance.sessionReady)
        DatabaseManager2.openDatabase("2468")
        assertNull(DatabaseManager2.loadReceipt())
    }

    /** Countdown of a form that lives 30 days: the hours left, then the minutes and seconds within them. */
    @Test
    fun receiptCountdownOfAMonthLongFormShowsHoursMinutesAndSeconds() = onReceiptPages("P30D") { screen ->
        runLooperUntil(5) { screen.expiryText.text.isNotEmpty() }
        assertTrue(screen.expiryText.text.toString(), Regex("719 h 59 min [1-5]?[0-9] s").matches(screen.expiryText.text))
    }

    /** The receipt pages of a form submitted with the given lifetime, resumed but not shown: the countdown runs without its pages laid out. */
    private fun onReceiptPages(lifetime: String, check: (ReceiptPagerActivity) -> Unit) {
        val pager = Robolectric.buildActivity(ReceiptPagerActivity::class.java, submitReadyForm(lifetime))
        val screen = pager.create().start().postCreate(null).resume().get()
        try {
            check(screen)
        } finally {
            // The screen's timers post to the main looper, which the next test reuses.
            screen.expiryTimer?.cancel()
            pager.pause().stop().destroy()
        }
    }

    /** The engine's database as an earlier version kept it: its passport table still has the FAX column, with one passport. */
    private fun keepPassportAsAnEarlierVersion(): Context {
        val context = ApplicationProvider.getApplicationContext<Context>()
        context.openOrCreateDatabase("secure_database.db", Context.MODE_PRIVATE, null).use { db ->
            db.execSQL("CREATE TABLE PASSPORT (ID INTEGER PRIMARY KEY AUTOINCREMENT,GIVEN_NAME TEXT,SUR_NAME TEXT,CITIZEN_COUNTRY TEXT,PASSPORT_NUMBER TEXT,ISSUING_AUTHORITY TEXT,FAX TEXT)")
            db.execSQL("INSERT INTO PASSPORT (GIVEN_NAME,SUR_NAME,CITIZEN_COUNTRY,PASSPORT_NUMBER,ISSUING_AUTHORITY,FAX) VALUES ('Ann','Smith','DEU','X1234567','DEU','')")
            db.version = 13
        }
        return context
    }

    /**
     * Passport entry after an update of the app: the engine's database kept by an earlier version, whose passport table
     * still has a column that the new layout dropped, is upgraded with its passports.
     */
    @Test
    fun passportsKeptByAnEarlierVersionAreListedAfterTheUpgrade() {
        val context = keepPassportAsAnEarlierVersion()
        AppSession.instance = AppSession(context)
        assertTrue(DatabaseManager2.openDatabase("2468"))
        assertEquals(listOf("Ann Smith X1234567"), DatabaseManager2.getValidPassports().map { "${it.givenName} ${it.surName} ${it.passportNumber}" })
    }

    /** A stored receipt's passenger without a picture is converted back into its profile, its face without a size. */
    @Test
    fun receiptPassengerWithoutAPictureIsConvertedToItsProfile() {
        val profile = CommonUtils.convertProfiles(listOf(PaxDict().apply { passportNumber = "X1234567" })).single()
        assertEquals("X1234567", profile.travelDocument[0].docNumber)
        assertNull(profile.biometric.face.height)
    }

    /** A passport that an earlier version kept without a picture is picked on the profile screen and proceeds, its face without a size. */
    @Test
    fun passportKeptWithoutAPictureIsPickedAndProceeds() {
        keepPassportAsAnEarlierVersion()
        val (list, _) = openPassportForm()
        DatabaseManager2.openDatabase("2468")
        list.updatePassportList()
        list.listView.setItemChecked(0, true)
        list.headerView.performClick()
        val profile = AppSession.instance.postDict.profile.single()
        assertEquals("X1234567", profile.travelDocument[0].docNumber)
        assertNull(profile.biometric.face.height)
    }

    /**
     * A one-option question and a country question of a served form: the option picked and the
     * countries picked in the searchable picker are kept as answers, and each moves the flow on.
     */
    @Test
    fun optionAndCountriesPickedAreKeptAsTheAnswers() {
        TestBackend.server.formFiles["/forms/countries.xml"] = ("<template><flow id=\"F1\">" +
            "<screen id=\"Q3\"><section id=\"P\" title=\"Purpose\"><question id=\"PURPOSE\" value=\"Why do you travel?\">" +
            "<option value=\"Business\"/><option value=\"Holiday\"/></question></section></screen>" +
            "<screen id=\"C\"><section id=\"A\" title=\"Visits\"><countries id=\"VISITED\" value=\"Countries visited\" addRowLabel=\"Add countries\"/></section></screen>" +
            "$signatureScreen</flow></template>").toByteArray()
        val opened = startEngine(configuration(7, "CID1", "Arrival", "forms/countries.xml").apply {
            add("parameters", JsonParser.parseString("""[{"type":"top_country","items":[{"item":"FRA","name":"France"},{"item":"DEU","name":"Germany"}]}]"""))
        })
        assertEquals(QuestionActivity3::class.java.name, opened?.component?.className)
        val question = Robolectric.buildActivity(QuestionActivity3::class.java, opened).setup().get()
        assertFalse("no option chosen: the screen holds back", question.headerView.isShown)
        val options = question.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.option_list)
        options.measure(0, 0); options.layout(0, 0, 1000, 2000)
        val holiday = options.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Holiday", holiday.findViewById<android.widget.TextView>(R.id.option_text).text.toString())
        holiday.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5))
        val countries = shadowOf(question).nextStartedActivity
        assertEquals(listOf("Holiday"), AppSession.instance.postDict.question.single { it.id == "PURPOSE" }.response)
        assertEquals(CountrySelectActivity::class.java.name, countries?.component?.className)
        val screen = Robolectric.buildActivity(CountrySelectActivity::class.java, countries).setup().get()
        val done = screen.findViewById<View>(R.id.loading_bar)
        assertEquals("no country picked: the screen holds back", View.GONE, done.visibility)
        assertFalse(screen.headerView.isShown)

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
        assertEquals(View.VISIBLE, done.visibility)

        screen.headerView.performClick()
        val answer = AppSession.instance.postDict.countries.single()
        assertEquals("VISITED", answer.id)
        assertEquals(listOf("Germany"), answer.response)
        assertEquals(SignatureSummaryActivity::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)
    }

    /** Free text and summary: an empty answer holds the screen back; the summary shows the answer and its proceed stores the prepared form. */
    @Test
    fun textAnswerIsShownOnTheSummaryWhoseProceedStoresThePreparedForm() {
        TestBackend.server.formFiles["/forms/text.xml"] = ("<template><flow id=\"F1\">" +
            "<screen id=\"Q1\"><section id=\"S1\" title=\"Trip\"><question id=\"PURPOSE\" responseType=\"inputText\" value=\"Purpose\"/></section></screen>" +
            "<screen id=\"REV\"><section id=\"S2\" title=\"Review\"><review/></section></screen>" +
            "<screen id=\"READY\"><section id=\"S3\"><selection><option value=\"Submit\" onSelect=\"submit_form\"/></selection></section></screen>" +
            "</flow></template>").toByteArray()
        val opened = startEngine(configuration(11, "CID1", "Arrival", "forms/text.xml"))
        val screen = Robolectric.buildActivity(QuestionActivity::class.java, opened).setup().get()
        val input = screen.findViewById<android.widget.FrameLayout>(R.id.contentLayout).getChildAt(0) as android.widget.EditText
        val next = screen.findViewById<View>(R.font.older_loading_bar)
        input.setText("T")
        shadowOf(Looper.getMainLooper()).idle()
        input.setText("")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("an empty answer keeps Next hidden", View.GONE, next.visibility)
        assertFalse("an empty answer holds the screen back", screen.headerView.isShown)
        input.setText(" Transit ")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, next.visibility)
        assertTrue(screen.headerView.isShown)
        screen.headerView.performClick()
        assertEquals(listOf("Transit"), AppSession.instance.postDict.question.single().response)

        DatabaseManager2.openDatabase("2468")
        val summary = Robolectric.buildActivity(FormSummaryActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val list = summary.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list)
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        fun tree(v: View): List<View> = listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { tree(g.getChildAt(it)) } } ?: emptyList())
        val answer = tree(list).filterIsInstance<QuestionView2>().single()
        assertEquals("Transit", answer.findViewById<android.widget.TextView>(R.font.older_summary_response).text.toString())
        summary.headerView.performClick()
        assertEquals("form_prepared", DatabaseManager2.loadReceipt().state)
        assertEquals(ReadyActivity::class.java.name, shadowOf(summary).nextStartedActivity.component?.className)
    }

    /**
     * Phone: the question's caption shows and a typed number is judged against the home country, which is
     * picked among the country codes; the country list is read with a delimiter hidden in this build (""), so no
     * code can be picked and Next stays hidden, as the code does.
     */
    @Test
    fun phoneQuestionWaitsForAHomeCountry() {
        TestBackend.server.formFiles["/forms/phone.xml"] = ("<template><flow id=\"F1\">" +
            "<screen id=\"Q1\"><section id=\"S1\" title=\"Contact\"><question id=\"PHONE\" responseType=\"phone\" value=\"Mobile\"/></section></screen>" +
            "$signatureScreen</flow></template>").toByteArray()
        val opened = startEngine(configuration(14, "CID1", "Arrival", "forms/phone.xml"))
        assertEquals(QuestionActivity::class.java.name, opened?.component?.className)
        val screen = Robolectric.buildActivity(QuestionActivity::class.java, opened).setup().get()
        val input = screen.findViewById<android.widget.FrameLayout>(R.id.contentLayout).getChildAt(0) as PhoneInputView
        assertEquals("Mobile", input.findViewById<android.widget.TextView>(R.id.caption).text.toString())
        input.findViewById<android.widget.EditText>(R.id.phone_number_input).setText("+49 30 901820")
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(input.homeCountry)
        assertTrue("no country code to pick", input.countryItems.none { it is Option })
        assertEquals(View.GONE, screen.findViewById<View>(R.font.older_loading_bar).visibility)
    }

    /** Date: the picker spans the question's min and max; the date picked is answered as yyyy-MM-dd. */
    @Test
    fun datePickedWithinTheQuestionsBoundsIsAnsweredAsIsoDate() {
        TestBackend.server.formFiles["/forms/date.xml"] = ("<template><flow id=\"F1\">" +
            "<screen id=\"Q1\"><section id=\"S1\" title=\"Trip\"><question id=\"ARRIVAL\" responseType=\"date\" value=\"Arrival date\" min=\"yesterday\" max=\"tomorrow\"/></section></screen>" +
            "$signatureScreen</flow></template>").toByteArray()
        val opened = startEngine(configuration(12, "CID1", "Arrival", "forms/date.xml"))
        val screen = Robolectric.buildActivity(QuestionActivity::class.java, opened).setup().get()
        val input = screen.findViewById<android.widget.FrameLayout>(R.id.contentLayout).getChildAt(0) as DateInputView
        assertEquals("Arrival date", input.findViewById<android.widget.TextView>(R.font.older_date_input_label).text.toString())
        assertFalse("no date picked: the screen holds back", screen.headerView.isShown)
        input.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = (screen.supportFragmentManager.findFragmentByTag("choose_date_dialog") as DatePickerFragment).dialog as android.app.DatePickerDialog
        fun day(offset: Int) = java.util.Calendar.getInstance().apply { add(java.util.Calendar.DAY_OF_YEAR, offset) }
        assertEquals(day(-1).apply { set(java.util.Calendar.HOUR_OF_DAY, 0); set(java.util.Calendar.MINUTE, 0); set(java.util.Calendar.SECOND, 0); set(java.util.Calendar.MILLISECOND, 0) }.timeInMillis,
            dialog.datePicker.minDate)
        val tomorrow = day(1)
        dialog.datePicker.updateDate(tomorrow.get(java.util.Calendar.YEAR), tomorrow.get(java.util.Calendar.MONTH), tomorrow.get(java.util.Calendar.DAY_OF_MONTH))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.headerView.isShown)
        screen.headerView.performClick()
        assertEquals(listOf(java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(tomorrow.time)),
            AppSession.instance.postDict.question.single().response)
    }

    /** Yes/no: an unticked answer is not sent; a ticked one is sent when its countdown ends and decides the next screen. */
    @Test
    fun yesNoAnswerIsSentWhenItsCountdownEnds() {
        TestBackend.server.formFiles["/forms/yesno.xml"] = ("<template><flow id=\"F1\">" +
            "<screen id=\"Q1\"><section id=\"S1\" title=\"Visit\"><question id=\"VISIT\" responseType=\"yes-no\" value=\"First visit?\"/></section></screen>" +
            "<screen id=\"Q2\"><section id=\"S2\"><question id=\"PURPOSE\" responseType=\"inputText\" value=\"Purpose\"/></section>" +
            "<control><condition id=\"VISIT\" execution=\"precondition\" onTrue=\"SIG\">response.EQ.[NO]</condition></control></screen>" +
            "<screen id=\"SIG\"><section id=\"S3\"><signature id=\"SIGN\" value=\"Sign here\"/></section></screen>" +
            "</flow></template>").toByteArray()
        val opened = startEngine(configuration(13, "CID1", "Arrival", "forms/yesno.xml"))
        val screen = Robolectric.buildActivity(ChoiceActivity::class.java, opened).setup().get()
        screen.findViewById<View>(R.id.option2).performClick()
        screen.findViewById<View>(R.id.option2).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5))
        assertNull("an unticked answer is not sent", AppSession.instance.postDict.question)
        screen.findViewById<View>(R.id.option1).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5))
        assertEquals(listOf("no"), AppSession.instance.postDict.question.single().response)
        assertEquals(SignatureSummaryActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    /** The signature screen of a served form opens the pad; the signature drawn is kept for the submission. */
    @Test
    fun signatureDrawnIsKeptForTheSubmission() {
        TestBackend.server.formFiles["/forms/sign.xml"] = "<template><flow id=\"F1\">$signatureScreen</flow></template>".toByteArray()
        val opened = startEngine(configuration(9, "CID1", "Arrival", "forms/sign.xml"))
        assertEquals(SignatureSummaryActivity::class.java.name, opened?.component?.className)
        val summary = Robolectric.buildActivity(SignatureSummaryActivity::class.java, opened).setup().get()
        val down = SystemClock.uptimeMillis()
        summary.findViewById<View>(R.id.signature_image).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        val padIntent = shadowOf(summary).nextStartedActivity
        assertEquals(SignatureActivity::class.java.name, padIntent?.component?.className)

        val pad = Robolectric.buildActivity(SignatureActivity::class.java, padIntent).setup().get()
        val view = pad.findViewById<SignaturePad>(R.id.signature)
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 400, 200)
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20f, 20f, 0))
        for (i in 1..20) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 20f + i * 15, 20f + i * 5, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 320f, 120f, 0))
        pad.findViewById<View>(R.id.check).performClick()

        val stored = AppSession.instance.postDict.signature
        assertEquals("SIGN", stored.id)
        assertTrue(stored.value.startsWith("data:image/jpeg;base64,"))
        assertTrue("the pad closes", pad.isFinishing)
    }

    /** A template laid out on several lines: the line breaks in its expected block keep its screens. */
    @Test
    fun indentedTemplateStillOpensItsFirstScreen() {
        TestBackend.server.formFiles["/forms/indented.xml"] = ("<template>\n  <expected>\n    <flightinfo id=\"FLIFO2\"/>\n  </expected>\n" +
            "  <flow id=\"F1\">$signatureScreen</flow>\n</template>").toByteArray()
        val opened = startEngine(configuration(9, "CID1", "Arrival", "forms/indented.xml"))
        assertEquals(SignatureSummaryActivity::class.java.name, opened?.component?.className)
    }

    /** No-form action: a sync that finds no form opens the action screen, which tells the client id it found nothing for. */
    @Test
    fun syncWithoutFormsOpensTheNoFormAction() {
        val opened = startEngine()
        assertEquals(ActionActivity::class.java.name, opened?.component?.className)
        assertEquals("noFormActivity", opened!!.getStringExtra("action"))
        val screen = Robolectric.buildActivity(ActionActivity::class.java, opened).setup().get()
        assertEquals(screen.getString(R.string.message_app_error, "CID1"),
            screen.findViewById<android.widget.TextView>(R.font.older_action_text).text.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.font.older_loading_bar).visibility)
    }

    /**
     * Pattern action: a passport saved while the engine's database does not exist yet (the passport form's
     * save, DiscardChangesListener) goes to the routing screen's pattern action. The screen asks PatternActivity for a
     * pattern; the test answers with the key that a drawn pattern gives (PatternLockTest draws it). The engine's
     * database is created under it, the screen closes and the waiting save runs.
     */
    @Test
    fun patternActionOpensTheDatabaseUnderTheDrawnPattern() {
        val form = Robolectric.buildActivity(ContentPageFragment::class.java, openPassportForm().second).setup().get()
        form.window.decorView.apply { measure(0, 0); layout(0, 0, 1000, 3000) }
        typePassport(form, "Smith")
        savePassportWithGalleryPicture(form)
        val intent = shadowOf(form).nextStartedActivity
        assertEquals(RoutingActivity::class.java.name, intent?.component?.className)
        assertEquals("patternActivity", intent!!.getStringExtra("action"))
        val screen = Robolectric.buildActivity(RoutingActivity::class.java, intent).setup().get()
        assertEquals(screen.getString(R.string.unlock_with_pattern), screen.headerView.text.toString())

        screen.headerView.performClick()
        val request = shadowOf(screen).nextStartedActivityForResult
        assertEquals(PatternActivity::class.java.name, request.intent.component?.className)
        assertNull(DatabaseManager2.database)
        val key = CommonUtils.encodeHashedBase64(listOf(0 to 0, 1 to 0, 2 to 0, 2 to 1).map { PatternView.Point2(it.first, it.second) })
        shadowOf(screen).receiveResult(request.intent, android.app.Activity.RESULT_OK, android.content.Intent().putExtra("pattern", key))
        assertNotNull(DatabaseManager2.database)
        assertTrue(screen.isFinishing)
        assertTrue("the waiting save ran", form.isFinishing)
        assertPassportKept()
    }

    /** Queue action: a screen with only a text routes to the queue screen, whose button ends the session. */
    @Test
    fun queueScreenShowsItsTextAndEndsTheSession() {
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
