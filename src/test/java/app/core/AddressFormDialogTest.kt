package app.core

import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The intended-address step's dialog, as IntendedAddressFragment opens it (country preset). */
@RunWith(RobolectricTestRunner::class)
class AddressFormDialogTest {
    private val delivered = mutableListOf<PassengerInfo>()

    private fun open(): View {
        val host = Robolectric.setupActivity(FragmentActivity::class.java)
        val dialog = AddressFormDialog<PlaceSuggestion>(
            { delivered.add(it) }, { listOf(ValuePair("AU", "Australia")) },
            searchHint = "Enter address to search", countryCode = "AU",
        )
        dialog.show(host.supportFragmentManager, "search_address")
        ShadowLooper.idleMainLooper()
        return dialog.requireView()
    }

    @Test
    fun aPickedSuggestionFillsTheFormAndConfirmingDeliversTheAddress() {
        val view = open()
        view.findViewById<EditText>(R.id.search_input).setText("collins mel")
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val results = view.findViewById<RecyclerView>(R.id.results_recycler_view)
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        results.layout(0, 0, 1080, 1920)
        results.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()

        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.address_form_layout_container).visibility)
        assertEquals("3000", view.findViewById<EditText>(R.id.zip_edittext).text.toString())
        view.findViewById<View>(R.id.title_text).performClick()

        val address = delivered.single()
        assertEquals("200 Collins Street", address.street)
        assertEquals("Melbourne", address.city)
        assertEquals("Australia", address.country)
        assertEquals("AU", address.countryCode)
    }

    @Test
    fun theManualFormRefusesAnEmptyStreetAndABadPostcode() {
        val view = open()
        view.findViewById<View>(R.id.back_to_search_button).performClick()
        view.findViewById<EditText>(R.id.zip_edittext).setText("30#0")
        view.findViewById<View>(R.id.title_text).performClick()
        assertTrue(delivered.isEmpty())
        assertNotNull(view.findViewById<TextInputLayout>(R.id.street_container).error)
        assertNotNull(view.findViewById<TextInputLayout>(R.id.zip_container).error)

        view.findViewById<EditText>(R.id.street_edittext).setText("1 Main St")
        view.findViewById<EditText>(R.id.zip_edittext).setText("3000")
        view.findViewById<View>(R.id.title_text).performClick()
        assertEquals("1 Main St, \n3000  , Australia", delivered.single().formattedAddress)
    }
}
