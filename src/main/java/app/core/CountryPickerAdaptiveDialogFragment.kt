/*
 * Shows a searchable list of Nationality entries in a dialog and forwards the chosen entry to an
 * anchor view. newInstance stores the list as a Gson JSON string in the fragment arguments.
 * onActivityCreated decodes it into the adapter's full and filtered lists and rebuilds the
 * filtered list on every edit of the search field. On tablets, updateDialogWidth sizes the content
 * layout from the screen size, both at creation and after each configuration change; on other
 * devices onStart stretches the window to fill the screen. The adapter reports a pick through
 * onNationalitySelected, which closes the dialog before passing the pick on.
 */
package app.core

import aero.sita.mpclibrary.Nationality
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.view.ContextThemeWrapper as AppCompatContextThemeWrapper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class CountryPickerAdaptiveDialogFragment : DialogFragment(), NationalitySelectionListener {

    private val gson = Gson()
    /**
     * Built on first use, with this fragment as the listener that receives the adapter's picks.
     */
    private val adapter by lazy { NationalityAdapter(this) }
    internal lateinit var anchorView: View

    companion object {

        private const val EXTRA_COUNTRY_LIST = "EXTRA_COUNTRY_LIST"

        fun newInstance(nationalityList: List<Nationality>) : CountryPickerAdaptiveDialogFragment {
            val fragment = CountryPickerAdaptiveDialogFragment()
            val args = Bundle()
            // A JSON string fits in the Bundle, and the framework keeps arguments when it
            // recreates the fragment; onActivityCreated decodes it with the same Gson instance.
            args.putString(EXTRA_COUNTRY_LIST, fragment.gson.toJson(nationalityList))
            fragment.arguments = args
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
        recyclerView?.addItemDecoration(ListDividerDecoration(requireContext()))

        // The anonymous TypeToken keeps the generic element type, so Gson builds Nationality
        // objects rather than plain maps.
        val nationalities: List<Nationality> = gson.fromJson(json, object : TypeToken<List<Nationality>>() { }.type)
        adapter.nationalities.clear()
        adapter.nationalities.addAll(nationalities)
        // The filtered list starts as the whole list, so every entry is visible before anything is
        // typed.
        adapter.filteredNationalities.addAll(nationalities)
        adapter.notifyDataSetChanged()

        val etCountryName = view?.findViewById<NoPasteEditText>(R.id.et_country_name)
        val tvNoResult = view?.findViewById<FrameLayout>(R.id.tv_no_result)
        val rvCountries = view?.findViewById<RecyclerView>(R.id.rv_countries)

        // The search always filters the full nationalities list, so deleting characters widens the
        // results again. For example, the query "GER" becomes "ger" and matches both "Germany" and
        // "Algeria". An empty query matches every entry.
        etCountryName?.addTextChangedListener(TextChangeWatcher({ searchQueryString ->
            val query = searchQueryString.lowercase()
            val searchResults = adapter.nationalities.filter { it.countryName.lowercase().contains(query) }
            adapter.filteredNationalities.clear()
            adapter.filteredNationalities.addAll(searchResults)
            adapter.notifyDataSetChanged()

            if (searchResults.isEmpty()) {
                tvNoResult?.visibility = View.VISIBLE
                rvCountries?.visibility = View.GONE
            } else {
                tvNoResult?.visibility = View.GONE
                rvCountries?.visibility = View.VISIBLE
            }
        }, null))

        activity?.let {
            // This is the initial sizing only; later size changes arrive through
            // onConfigurationChanged.
            val (width, height) = DisplayUtils.getScreenSize(it)

            updateDialogWidth(width, height)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        activity?.let {

            // Configuration reports the screen size in dp, so it is converted to pixels here,
            // because layoutParams.width is a pixel value.
            val width = DisplayUtils.dpToPx(it, newConfig.screenWidthDp.toFloat()).toInt()
            val height = DisplayUtils.dpToPx(it, newConfig.screenHeightDp.toFloat()).toInt()

            updateDialogWidth(width, height)
        }
    }

    private fun updateDialogWidth(width: Int, height: Int) {

        val isTablet = resources.getBoolean(R.bool.isTablet)

        // On tablets the dialog content takes a fixed share of the screen width
        if (isTablet && activity != null) {
            val layout = view?.findViewById<LinearLayout>(R.id.linear_layout)

            // For example, a width of 1600 px gives 1224 px.
            val alphaWidth = (width * 0.765).toFloat()

            layout?.layoutParams = layout?.layoutParams?.apply { this.width = alphaWidth.toInt() }

            // The content is at least as tall as the height passed in, so a short filtered list
            // does not shrink the dialog.
            layout?.minimumHeight = height
        }
    }

    override fun onStart() {
        super.onStart()

        // The dialog window exists by the time onStart runs, so setLayout takes effect here.
        val isTablet = resources.getBoolean(R.bool.isTablet)
        if(!isTablet) {
            dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Walks down through theme-wrapper contexts to their base contexts until a BaseActivity is
     * found; any other context ends the search with null.
     */
    internal fun findFragmentManager(context: Context): FragmentManager? = when (context) {

        is BaseActivity -> context.supportFragmentManager

        is AppCompatContextThemeWrapper -> findFragmentManager(context.baseContext)

        is ContextThemeWrapper -> findFragmentManager(context.baseContext)

        else -> null
    }

    override fun onNationalitySelected(nationality: Nationality) {
        // The dialog is dismissed even when no anchor receives the pick.
        dismiss()
        // anchorView is set by the caller; a fragment recreated by the system has none, and the
        // pick is then not forwarded.
        if (::anchorView.isInitialized) when (anchorView) {
            is NationalitySelectionListener -> (anchorView as NationalitySelectionListener).onNationalitySelected(nationality)
        }
    }
}
