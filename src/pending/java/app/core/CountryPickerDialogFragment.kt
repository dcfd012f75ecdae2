/*
 * Shows a searchable list of Country entries in a full-screen dialog and hands the chosen entry to
 * the view it was opened from. The list travels as a Gson JSON string in the fragment arguments.
 * onActivityCreated decodes it into the adapter's full and filtered lists and refilters the list
 * on each edit of the search field. showFrom records the anchor view and shows the dialog through
 * the fragment manager found from the anchor's context. onCountrySelected closes the dialog and
 * forwards the pick to the anchor if the anchor implements CountrySelectionListener.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class CountryPickerDialogFragment : DialogFragment(), CountrySelectionListener {

    private val gson = Gson()
    private val adapter by lazy { CountryAdapter(this) }
    /**
     * It is private, so showFrom is the only place it is set.
     */
    private lateinit var anchorView: View

    companion object {

        private const val EXTRA_COUNTRY_LIST = "EXTRA_COUNTRY_LIST"

        fun newInstance(countryList: List<Country>) : CountryPickerDialogFragment {
            val fragment = CountryPickerDialogFragment()
            val b = Bundle()
            b.putString(EXTRA_COUNTRY_LIST, fragment.gson.toJson(countryList))
            fragment.arguments = b
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_country_picker, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        //NOTE: we're only concerned with EXTRA_COUNTRY_LIST
        val json = arguments?.getString(EXTRA_COUNTRY_LIST)

        val recyclerView = view?.findViewById<RecyclerView>(R.id.rv_countries)

        recyclerView?.adapter = adapter
        recyclerView?.addItemDecoration(ItemDividerDecoration(context))

        // The TypeToken keeps the List<Country> element type for Gson.
        val countries: List<Country> = gson.fromJson(json, object : TypeToken<List<Country>>() { }.type)
        adapter.countries.clear()
        // Both lists are emptied before refilling, so running this again does not duplicate
        // entries.
        adapter.filteredCountries.clear()
        adapter.countries.addAll(countries)
        adapter.filteredCountries.addAll(countries)
        adapter.notifyDataSetChanged()

        val etCountryName = view?.findViewById<NoPasteEditText>(R.id.et_country_name)
        val tvNoResult = view?.findViewById<FrameLayout>(R.id.tv_no_result)
        val rvCountries = view?.findViewById<RecyclerView>(R.id.rv_countries)

        // Matching is a case-insensitive substring test on name, always against the full list; an
        // empty query shows every country.
        etCountryName?.addTextChangedListener(TextChangeWatcher({ searchQueryString ->
            val query = searchQueryString.toLowerCase()
            val searchResults = adapter.countries.filter { it.name.toLowerCase().contains(query) }
            adapter.filteredCountries.clear()
            adapter.filteredCountries.addAll(searchResults)
            adapter.notifyDataSetChanged()

            if (searchResults.isEmpty()) {
                tvNoResult?.visibility = View.VISIBLE
                rvCountries?.visibility = View.GONE
            } else {
                tvNoResult?.visibility = View.GONE
                rvCountries?.visibility = View.VISIBLE
            }
        }, null))
    }

    override fun onStart() {
        super.onStart()
        // The window is stretched to full screen on every device once it exists in onStart.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun showFrom(from: View){
        // onCountrySelected forwards a selection to this lateinit field only once showFrom has
        // set it.
        anchorView = from
        // If no fragment manager can be found from the anchor's context, nothing is shown, but the
        // anchor stays recorded.
        if (!isAdded) {
            val fm = findFragmentManager(anchorView.context)
            if (fm != null) {
                show(fm, "CountryPickerDialogFragment")
            }
        } else {
            // The fragment is already attached, so only dialog display is switched on.
            showsDialog = true
        }
    }

    /**
     * Unwraps ContextThemeWrapper layers until a BaseActivity2 is reached; any other context
     * yields null.
     */
    private fun findFragmentManager(context: Context): FragmentManager? = when (context) {
        is BaseActivity2 -> context.supportFragmentManager
        is ContextThemeWrapper -> findFragmentManager(context.baseContext)
        else -> null
    }

    override fun onCountrySelected(country: Country) {
        dismiss()
        // A missing or non-listener anchor matches no branch, so the pick ends with the dismiss.
        when (if (::anchorView.isInitialized) anchorView else null) {
            is CountrySelectionListener -> (anchorView as CountrySelectionListener).onCountrySelected(country)
        }
    }
}
