/*
 * Lists FAQ suggestion strings from SuggestionViewModel and opens HelpActivity for the one the
 * user picks. onCreate binds an ItemListAdapter2 to the recycler view. Each time suggestions emit,
 * they are appended to the adapter's items in string order and the whole list is refreshed. The
 * picked string goes to HelpActivity as an intent extra under FAQ_QUERY.
 */
package aero.sita.tam.eta.ui.main.settings.contact

import aero.sita.android.core.di.AutoInjectActivity
import aero.sita.tam.eta.R
import aero.sita.tam.eta.ui.main.settings.help.HelpActivity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.core.ItemListAdapter2
import app.core.SuggestionViewModel
import app.core.observeData

class FaqCategoryActivity: AutoInjectActivity(), ItemListAdapter2.OnItemClickListener {

    private val viewModel: SuggestionViewModel by viewModels { viewModelFactory }
    /**
     * This is assigned in onCreate, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: ItemListAdapter2

    override fun onOrientationChanged(orientation: Int) {
        super.onOrientationChanged(orientation)
        findViewById<View>(R.id.scroll_view).run {
            adjustMargins(orientation, listOf(this))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_frequently_asked_questions)

        adapter = ItemListAdapter2(this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        viewModel.suggestions.observeData(this) { suggestions ->
            for (suggestion in suggestions.sortedBy { it })
                adapter.items.add(suggestion)
            // The loop reports no single insertions, so every row is redrawn.
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * The adapter calls this with the tapped string, and HelpActivity reads it back as its search
     * query.
     */
    override fun onItemSelected(suggestion: String) {
        Intent(this, HelpActivity::class.java).run {
            putExtra(FAQ_QUERY, suggestion)
            startActivity(this)
        }
    }

    companion object {
        // The query extra is stored under a null key.
        val FAQ_QUERY = null
    }

    override fun showsBackButton() = true
}
