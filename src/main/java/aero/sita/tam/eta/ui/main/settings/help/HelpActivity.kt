/*
 * Shows FAQ search results for the query passed in the intent, lets the user expand one answer at
 * a time, and starts the contact flow. onCreate wires the repository search for that query into
 * one SourceLiveData and stores it on SearchViewModel as both results and pagedResults, so a write
 * to one is seen through the other. The first list that arrives hides the spinner and is diffed
 * into the adapter. A non-empty query shows a contact button handled by HelpClickListener.
 * showContactFlow picks the next screen based on whether DocumentViewModel has records.
 */
package aero.sita.tam.eta.ui.main.settings.help

import aero.sita.android.core.di.AutoInjectActivity
import aero.sita.tam.eta.R
import aero.sita.tam.eta.ui.main.settings.contact.ContactActivity
import app.core.HelpClickListener
import aero.sita.tam.eta.ui.main.settings.contact.FaqCategoryActivity
import aero.sita.tam.eta.ui.traveller.SelectTravellerForContactUsActivity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.core.DocumentViewModel
import app.core.FaqAdapter
import app.core.FaqItem
import app.core.SearchViewModel
import app.core.SourceLiveData
import app.core.observeOnce

class HelpActivity: AutoInjectActivity(), FaqAdapter.ItemClickListener {

    private val viewModel: SearchViewModel by viewModels { viewModelFactory }

    private lateinit var adapter: FaqAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)

        // A missing extra becomes the empty string, which hides the contact button below and skips
        // the contact-us title.
        val query = intent.getStringExtra(FaqCategoryActivity.FAQ_QUERY) ?: ""
        viewModel.query = query
        val results = SourceLiveData<List<FaqItem>>()
        results.setSource(viewModel.repository.searchItems(query))
        viewModel.results = results
        // Both properties refer to the same object, so onItemClick can read pagedResults and write
        // results.
        viewModel.pagedResults = results

        if (viewModel.query.isEmpty()) {
            findViewById<Button>(R.id.contact_us_button).visibility = View.GONE
        } else {
            title = "Contact us"
            findViewById<TextView>(R.id.title).text = "Please review these FAQs before proceeding:"

            findViewById<Button>(R.id.contact_us_button).apply {
                setOnClickListener(HelpClickListener(this@HelpActivity))
            }
        }

        adapter = FaqAdapter(this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        // The spinner stays visible until the result list arrives.
        findViewById<View>(R.id.spinner).visibility = View.VISIBLE

        viewModel.pagedResults.observeOnce(this) { items ->
            findViewById<View>(R.id.spinner).visibility = View.GONE

            // copy() gives the adapter its own FaqItem objects, separate from the LiveData list
            // whose expanded flags onItemClick changes.
            val newItems = items.map { it.copy() }
            // The diff must run and be dispatched before adapter.items is replaced, so that it
            // compares the old list with the new one.
            DiffUtil.calculateDiff(adapter.DiffCallback(adapter.items, newItems))
                    .dispatchUpdatesTo(adapter)

            adapter.items = newItems
        }
    }

    override fun onOrientationChanged(orientation: Int) {
        super.onOrientationChanged(orientation)
        findViewById<View>(R.id.scroll_view).run {
            adjustMargins(orientation, listOf(this))
        }
    }

    /**
     * Starts SelectTravellerForContactUsActivity when there is at least one record, and
     * ContactActivity when the records are null or empty.
     */
    private fun observeTravellerState() {
        // Inside run, this is DocumentViewModel, so the activity has to be named as
        // this@HelpActivity for the observer owner and the intent.
        DocumentViewModel.run {
            getRecords().observeOnce(this@HelpActivity) { records ->
                val nextIntent = when {
                    !records.isNullOrEmpty() -> {
                        SelectTravellerForContactUsActivity::class.java
                    }
                    else -> {
                        ContactActivity::class.java
                    }
                }
                Intent(this@HelpActivity, nextIntent).apply {
                    startActivity(this)
                }
            }
        }
    }

    // Toggles the clicked item and collapses all others.
    override fun onItemClick(item: FaqItem) {
        val itemId = item.itemId
        // Works in place on the current list. map is used only for its side effects and its result
        // is discarded, so apply returns the same list. Tapping an already expanded item leaves
        // every item collapsed.
        val items = viewModel.pagedResults.value?.apply {
            map { faqItem ->
                if (itemId == faqItem.itemId) {
                    faqItem.expanded = !faqItem.expanded
                } else {
                    faqItem.expanded = false
                }
            }
        }
        // Writing the same list back makes it emit again to observers. When there were no results
        // yet, null is set.
        viewModel.results.value = items
    }

    override fun showsBackButton() = true

    companion object {
        @JvmStatic
        fun showContactFlow(activity: HelpActivity) = activity.observeTravellerState()
    }
}
