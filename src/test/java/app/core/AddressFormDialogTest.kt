package app.core

import aero.sita.tam.eta.features.application.presentation.ApplicationActivity
import aero.sita.tam.eta.features.application.presentation.ApplicationViewModel
import android.content.Intent
import android.content.res.Resources
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import aero.sita.tam.eta.ui.main.MainActivity
import app.core.data.await
import app.core.data.unlockApp
import backend.TestBackend
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import java.util.EnumMap
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The intended-address step's dialog (AddressFormDialog on PlaceSearchDialog). */
@RunWith(RobolectricTestRunner::class)
class AddressFormDialogTest {
    private val delivered = mutableListOf<PassengerInfo>()

    private fun open(): AddressFormDialog<PlaceSuggestion> {
        val host = Robolectric.setupActivity(FragmentActivity::class.java)
        val dialog = AddressFormDialog<PlaceSuggestion>(
            { delivered.add(it) }, { listOf(ValuePair("AU", "Australia")) },
            searchHint = "Enter address to search", countryCode = "AU",
        )
        dialog.show(host.supportFragmentManager, "search_address")
        ShadowLooper.idleMainLooper()
        return dialog
    }

    /** Types [query] into the dialog's search and picks the first suggestion found. */
    private fun pickFirstSuggestion(view: View, query: String) {
        view.findViewById<EditText>(R.id.search_input).setText(query)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val results = view.findViewById<RecyclerView>(R.id.results_recycler_view)
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        results.layout(0, 0, 1080, 1920)
        results.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun aPickedSuggestionFillsTheFormAndConfirmingDeliversTheAddress() {
        val view = open().requireView()
        pickFirstSuggestion(view, "collins mel")

        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.address_form_layout_container).visibility)
        assertEquals("3000", view.findViewById<EditText>(R.id.zip_edittext).text.toString())
        view.findViewById<View>(R.id.title_text).performClick()

        val address = delivered.single()
        assertEquals("200 Collins Street", address.street)
        assertEquals("Melbourne", address.city)
        assertEquals("Australia", address.country)
        assertEquals("AU", address.countryCode)
    }

    // Back to the search after a picked suggestion, then the manual form: the typed address goes out under its own
    // street as its name, not under the name fetched for the suggestion.
    @Test
    fun aManualAddressAfterAPickedSuggestionKeepsNothingOfIt() {
        val view = open().requireView()
        pickFirstSuggestion(view, "collins mel")
        view.findViewById<View>(R.id.back_arrow).performClick()
        view.findViewById<View>(R.id.back_to_search_button).performClick()
        view.findViewById<EditText>(R.id.street_edittext).setText("1 Macquarie Street")
        view.findViewById<EditText>(R.id.zip_edittext).setText("2000")
        view.findViewById<View>(R.id.title_text).performClick()

        assertEquals("1 Macquarie Street", delivered.single().name)
    }

    // A new text typed while the earlier search is being answered is searched too.
    @Test
    fun textTypedWhileASearchIsAnsweredIsSearched() {
        val view = open().requireView()
        val input = view.findViewById<EditText>(R.id.search_input)
        input.setText("sydney")
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        view.findViewById<View>(R.id.clear_button).performClick()
        input.setText("collins mel")
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

        val results = view.findViewById<RecyclerView>(R.id.results_recycler_view)
        assertEquals(View.VISIBLE, results.visibility)
        assertEquals(1, results.adapter!!.itemCount)
    }

    // OverlayDialog's back key (BackKeyListener): consumed, and handled 200 ms later: the manual form closes first,
    // then the dialog.
    @Test
    fun theBackKeyClosesTheManualFormThenTheDialog() {
        val dialog = open()
        val window = dialog.requireDialog()
        val form = dialog.requireView().findViewById<View>(R.id.address_form_layout_container)
        dialog.requireView().findViewById<View>(R.id.back_to_search_button).performClick()
        assertEquals(View.VISIBLE, form.visibility)

        assertTrue(window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals(View.VISIBLE, form.visibility)
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        assertEquals(View.GONE, form.visibility)
        assertTrue(window.isShowing)

        window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        assertFalse(window.isShowing)
    }

    // From the start to the intended-address step: the main screen stops in onResume at its hidden flag; ApplicationActivity
    // (reopened from the applications tab, ApplicationActivityTest)
    // stops at its hidden traveller key in onCreate; the test sets the traveller that onCreate would read and goes on
    // to the address step.
    private fun openAddressStep(): ApplicationActivity {
        TestBackend.server
        TestBackend.online()
        unlockApp()
        CountryRules.load(EnumMap(mapOf(CountryRuleKey.COUNTRY_AS_LOCATION to """{"en":{"AU":"Australia"}}""")))
        val travellerId = CardAsyncOps.insertCard(Note(0, true, 0, 0, "1.0")).await()!!
        val main = Robolectric.buildActivity(MainActivity::class.java).create().start().also {
            assertThrows(UnsupportedOperationException::class.java) { it.resume() }
        }.get()
        val controller = Robolectric.buildActivity(ApplicationActivity::class.java,
            Intent(main, ApplicationActivity::class.java).putExtra("app-load_last_step", true))
        assertEquals("hidden: not decoded", assertThrows(UnsupportedOperationException::class.java) { controller.create() }.message)
        val form = controller.get()
        ViewModelProvider(form)[ApplicationViewModel::class.java].travellerId = travellerId
        controller.start().resume()
        form.navController.navigate(R.id.intendedAddressFragment)
        ShadowLooper.idleMainLooper()
        return form
    }

    // The step's search field opens the dialog with the country preset to Australia ("AU", the two-letter code that the
    // Places search filters by): the typed text finds the address; the picked one with a bad postcode is refused, then
    // the mended address is handed to the step.
    @Test
    fun theStepsSearchFindsTheAddressWhichIsCheckedThenShownOnTheStep() {
        val form = openAddressStep()
        val searchField = form.findViewById<FormInputView>(R.id.search_results)
        searchField.editText!!.performClick()
        ShadowLooper.idleMainLooper()
        val view = (form.supportFragmentManager.findFragmentByTag("search_address") as AddressFormDialog<*>).requireView()

        pickFirstSuggestion(view, "collins mel")

        view.findViewById<EditText>(R.id.zip_edittext).setText("30#0")
        view.findViewById<View>(R.id.title_text).performClick()
        assertNotNull(view.findViewById<TextInputLayout>(R.id.zip_container).error)
        assertEquals("", searchField.text)
        view.findViewById<EditText>(R.id.zip_edittext).setText("3000")
        view.findViewById<View>(R.id.title_text).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("200 Collins Street, \n3000 Melbourne VIC, Australia", searchField.text)
    }

    // The phone view's country field opens the step's picker (OpenCountryPickerClickListener), which
    // names its layout by a number of the older numbering and stops there, as the code does.
    @Test
    fun thePhoneViewsCountryFieldOpensThePicker() {
        val form = openAddressStep()
        form.findViewById<PhoneNumberView>(R.id.phone_number_view).findViewById<View>(R.id.country_picker).performClick()
        val stop = assertThrows(Resources.NotFoundException::class.java) { ShadowLooper.idleMainLooper() }
        assertTrue(stop.stackTrace.any { it.className == PhoneCountryPickerDialog::class.java.name && it.methodName == "onCreateView" })
    }
}
