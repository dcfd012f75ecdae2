/*
 * Shows a full-screen dialog of countries passed in as JSON arguments, narrows the list by name
 * prefix as the user types, and hands the picked country back to the view it was shown from.
 * newInstance serialises the list with Gson, and onActivityCreated parses it into both adapter
 * lists. show(view) records the anchor before the dialog is shown. onAction dismisses the dialog
 * and forwards the choice to the anchor if the anchor implements ActionCallback.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class PhoneCountryPickerDialog : androidx.fragment.app.DialogFragment(), ActionCallback {
	private val gson = Gson()
	/**
	 * Lazy, so the adapter, which takes this dialog as its callback, is created the first time
	 * onActivityCreated uses it.
	 */
	private val countryAdapter: CountryAdapter by lazy {
		CountryAdapter(this)
	}
	private lateinit var anchorView: View
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(2131492990, container, false)
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		val countryListString = arguments?.getString(EXTRA_COUNTRY_LIST)
		requireView()
				.findViewById<RecyclerView>(R.id.country_list)
				.adapter = countryAdapter
		requireView()
				.findViewById<RecyclerView>(R.id.country_list)
				.addItemDecoration(ListDividerDecoration(requireContext()))
		// Both lists get the full parsed list: countries stays the filter source, while
		// filteredCountries is what the rows show.
		val countryList: List<CountryInfo> = gson.fromJson(countryListString,
				object : TypeToken<List<CountryInfo>>() {}.type)
		countryAdapter.countries.clear()
		countryAdapter.countries.addAll(countryList)
		countryAdapter.filteredCountries.clear()
		countryAdapter.filteredCountries.addAll(countryList)
		countryAdapter.notifyDataSetChanged()
		requireView().findViewById<TextView>(R.id.search_bar)
				.addTextChangedListener(TextChangedWatcher({ query ->
					val lowerQuery = query.lowercase()
					// Case-insensitive prefix match: the query "ge" keeps "Germany" and "Georgia"
					// but not "Algeria". A null name becomes "" and matches only an empty query.
					val filtered = countryAdapter.countries.filter {
						it.countryName.orEmpty().lowercase().startsWith(lowerQuery)
					}
					countryAdapter.filteredCountries.clear()
					countryAdapter.filteredCountries.addAll(filtered)
					countryAdapter.notifyDataSetChanged()
					// When nothing matches, the list is hidden and the empty-state frame shown;
					// any match swaps them back.
					if (filtered.isEmpty()) {
						requireView().findViewById<FrameLayout>(R.id.empty_info).visibility = View.VISIBLE
						requireView().findViewById<RecyclerView>(R.id.country_list).visibility = View.GONE
					} else {
						requireView().findViewById<FrameLayout>(R.id.empty_info).visibility = View.GONE
						requireView().findViewById<RecyclerView>(R.id.country_list).visibility = View.VISIBLE
					}
				}))
	}

	override fun onStart() {
		super.onStart()
		dialog?.window?.setLayout(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT
		)
	}

	fun show(view: View) {
		anchorView = view
		// When the fragment is already attached, only showsDialog is turned on, so the fragment is
		// not added a second time.
		if (isAdded) {
			showsDialog = true
		} else {
			val fragmentManager = findFragmentManager(anchorView.context)
			fragmentManager?.let {
				show(it, TAG)
			}
		}
	}

	/**
	 * Unwraps ContextWrapper layers until a FragmentActivity is found. It returns null if there is
	 * none, and show then does nothing.
	 */
	private fun findFragmentManager(context: Context): androidx.fragment.app.FragmentManager? {
		return when (context) {
			is androidx.fragment.app.FragmentActivity -> context.supportFragmentManager
			is android.content.ContextWrapper -> findFragmentManager(context.baseContext)
			else -> null
		}
	}

	override fun onAction(countryInfo: CountryInfo) {
		dismiss()
		// anchorView is set only through show(view), so this check keeps onAction from reading it
		// before that has happened.
		if (this::anchorView.isInitialized) (anchorView as? ActionCallback)?.onAction(countryInfo)
	}

	companion object {
		private const val EXTRA_COUNTRY_LIST = "EXTRA_COUNTRY_LIST"

		const val TAG = "CountryPickerDialogFragment"

		fun newInstance(countryList: List<CountryInfo>) =
				PhoneCountryPickerDialog().apply {
					arguments = Bundle().apply {
						putString(PhoneCountryPickerDialog.EXTRA_COUNTRY_LIST, Gson()
								.toJson(countryList))
					}
				}
	}
}
