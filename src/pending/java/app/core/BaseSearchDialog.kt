/*
 * Shows a dialog whose search field runs a place search through PlaceHelper once typing pauses for
 * 800 ms, and lists the predictions in an AddressAdapter. onCreateView binds the views and
 * listeners, and it must finish before any search method runs, since those methods use the
 * lateinit views. One Handler carries both the debounced search, kept in a single pending slot so
 * each keystroke replaces the waiting search, and the delayed hiding of the progress bar. The
 * progress state decides whether the search icon or the clear button shows, and result clicks go
 * to resultListener.
 */
package app.core

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.libraries.places.api.model.TypeFilter

/**
 * Dialog that searches addresses through the places helper and lists the results.
 */
open class BaseSearchDialog<T: ListItem>(open val hint: String? = null,
                                         open val selectionListener: ((PlacesError) -> Unit)? = null,
                                         open val countryCode: String? = null,
                                         private val layout: Int = R.layout.search_dialog):
        OverlayDialog() {

    /**
     * Read when a row is clicked, so it can be set or changed after the view is created.
     */
    var resultListener: ItemClickListener<T>? = null

    /**
     * Holds the last debounced search so that postAction can cancel it before posting a new one.
     */
    private var pendingRunnable: Runnable? = null
    /**
     * Bound to the looper of the thread that constructs the dialog, and every posted action runs
     * on that thread.
     */
    private val handler = Handler()

    private lateinit var adapter: AddressAdapter<T>

    protected lateinit var searchInput: EditText
        private set
    protected lateinit var searchIcon: ImageView
    protected lateinit var clearButton: ImageView
    protected lateinit var closeButton: ImageView
    protected lateinit var progressBar: ProgressBar
    protected lateinit var emptyMessage: TextView
    protected lateinit var recyclerView: RecyclerView

    final override fun getLayoutId(): Int {
        return layout
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        isCancelable = true

        view?.let { view ->
            dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

            searchInput = view.findViewById(R.id.searchInput)
            searchIcon = view.findViewById(R.id.searchIcon)
            clearButton = view.findViewById(R.id.clear)
            closeButton = view.findViewById(R.id.close_button)
            progressBar = view.findViewById(R.id.progress)
            emptyMessage = view.findViewById(R.id.empty)
            recyclerView = view.findViewById(R.id.results)

            searchInput.hint = hint

            progressBar.isIndeterminate = true
            // Stays hidden until a non-blank search starts; refreshClearButtons reads this
            // visibility.
            progressBar.visibility = View.GONE

            closeButton.setOnClickListener {
                onBackPressed()
            }

            // The adapter's listener is never null, so every row gets a click handler, and it
            // forwards only when resultListener is set.
            adapter = AddressAdapter(context,
                    object : ItemClickListener<T> {
                        override fun onItemClick(v: T, position: Int) {
                            resultListener?.onItemClick(v, position)
                        }
                    })

            searchInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                // Each text change restarts the 800 ms wait. Typing "abc" quickly gives one search
                // for "abc", 800 ms after the last key.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    refreshClearButtons()

                    postAction({
                        searchAddress()
                    }, 800)
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })

            searchInput.setOnClickListener {
                showKeyboard(searchInput)
            }

            clearButton.setOnClickListener {
                clearAndSearch(searchInput)
            }

            recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            recyclerView.adapter = adapter

            // Focus and the keyboard are requested only once the dialog is actually shown.
            dialog?.setOnShowListener {
                focusSearchInput()
            }

            // initialize places object
            PlaceHelper.prepare()

            // Without a context PlaceHelper is not initialized, and the selection listener, if
            // set, receives the error instead.
            context?.let { context ->
                PlaceHelper.initialize(context)
            } ?: selectionListener?.invoke(PlacesError("GOOGLE_PLACES_API_KEY_UNDEFINED"))

        }

        return view
    }

    fun searchAddress() {
        val searchForValue = searchInput.text.toString()

        // The progress bar shows only for non-blank text, but the search below still runs for
        // blank text.
        if (!searchForValue.isBlank()) {
            showProgress()
        }

        // The first callback receives predictions and the second a failure, and both schedule
        // hiding the progress bar 300 ms later.
        PlaceHelper.findPlaces(searchForValue, { result ->
            postHideProgress()

            showResults(result.predictions as List<T>)
        }, {
            postHideProgress()

            showNoResults()
        },
                if (countryCode.isNullOrEmpty()) {
                    // A null or empty country code sends no type filter; any other code adds
                    // TypeFilter.ADDRESS. The code itself is passed as given, empty string
                    // included.
                    null
                } else {
                    TypeFilter.ADDRESS
                }, countryCode)
    }

    protected fun showNoResults() {
        recyclerView.visibility = View.GONE

        // An empty field shows neither the list nor a message, which leaves the result area blank.
        emptyMessage.visibility = if (searchInput.text.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // The message is null when the dialog has no context.
        emptyMessage.text = context?.let { context ->
            "Could not load search results.\nAre you online?"
        }
    }

    /**
     * A non-empty list replaces the adapter's items and redraws them all. The empty branch leaves
     * the old items in the adapter and only hides the list.
     */
    private fun showResults(predictions: List<T>) {
        if (predictions.isNotEmpty()) {
            recyclerView.visibility = View.VISIBLE
            emptyMessage.visibility = View.GONE

            adapter.items = predictions
            adapter.notifyDataSetChanged()
        } else {
            recyclerView.visibility = View.GONE
            emptyMessage.visibility = if (searchInput.text.isEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }

            emptyMessage.text = context?.let { context ->
                "No address found.\nTry again or please enter it manually."
            }
        }
    }

    private fun refreshClearButtons() {
        // Progress takes precedence over text: while loading, both icons hide. Otherwise a
        // non-empty field shows the clear button and an empty field shows the search icon.
        if (progressBar.visibility == View.VISIBLE) {
            searchIcon.visibility = View.GONE
            clearButton.visibility = View.GONE
        } else if (searchInput.text.isNotEmpty()) {
            searchIcon.visibility = View.GONE
            clearButton.visibility = View.VISIBLE
        } else {
            searchIcon.visibility = View.VISIBLE
            clearButton.visibility = View.GONE
        }
    }

    private fun showProgress() {
        progressBar.visibility = View.VISIBLE

        refreshClearButtons()
    }

    private fun hideProgress() {
        progressBar.visibility = View.GONE

        refreshClearButtons()
    }

    private fun clearAndSearch(it: EditText) {
        it.text.clear()
        searchAddress()
    }

    protected fun showKeyboard(view: View) {
        setKeyboardVisible(view, true)
    }

    protected fun setKeyboardVisible(view: View, visible: Boolean) {
        context?.let {
            val imm = ContextCompat.getSystemService(it, InputMethodManager::class.java)
            if (visible) {
                // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which
                // onBackPressed does.
                imm?.showSoftInput(view, InputMethodManager.SHOW_FORCED)
            } else {
                imm?.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }
    }

    // replaces any pending action with the given one
    private fun postAction(action: () -> Unit, delayMillis: Long): Boolean {
        // Cancelling the earlier runnable is what makes this a debounce; without it every
        // keystroke would start its own search.
        pendingRunnable?.let {
            handler.removeCallbacks(it)
        }
        val delayedAction = Runnable(action)
        pendingRunnable = delayedAction

        // Returns the Handler's result, which is true when the action was queued.
        return handler.postDelayed(delayedAction, delayMillis)
    }

    /**
     * Posted outside the pending slot of the delayed search, so it neither cancels a search
     * still waiting nor is dropped by a keystroke.
     */
    private fun postHideProgress(): Boolean {
        return handler.postDelayed({
            hideProgress()
        }, 300)
    }

    private fun focusSearchInput() {
        showKeyboard(searchInput)
    }

    override fun onBackPressed() {
        // The keyboard is hidden before cancelling so that it does not stay up over the screen
        // beneath.
        setKeyboardVisible(searchInput, false)

        dialog?.cancel()
    }

}
