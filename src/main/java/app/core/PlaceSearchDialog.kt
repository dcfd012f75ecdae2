/*
 * Runs a search dialog that asks for place autocomplete predictions as the user types and lists
 * them. onCreateView binds the views, wires SearchTextWatcher and ItemClickForwarder, and prepares
 * PlacesSearch. After that, each text change restarts an 800 ms debounce that ends in
 * performSearch. performSearch shows the progress bar and sends the request through
 * PlacesSearch.placesClient, and both of its callbacks queue a 300 ms progress hide before showing
 * results or an error. The search icon and the clear button depend on both the progress bar and
 * the input text, so every progress change goes through setProgressVisible.
 */
package app.core

import android.os.Bundle
import android.os.Handler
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

import com.google.android.libraries.places.api.model.PlaceTypes
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest

open class PlaceSearchDialog<T : Titled>(
    open val searchHint: String? = null,
    open val errorHandler: ((TravelException) -> Unit)? = null,
    open val countryCode: String? = null,
    private val layoutRes: Int = R.layout.fragment_place_search
) : OverlayDialog() {

    /**
     * Fixed to the constructor's layoutRes, so a subclass picks its layout through the
     * constructor.
     */
    final override val layoutId: Int get() = layoutRes

    /**
     * These views are assigned only when onCreateView gets a non-null view, and every method below
     * that reads them needs that to have happened first.
     */
    lateinit var searchInput: EditText
    protected lateinit var backButton: ImageView
    protected lateinit var clearButton: ImageView
    protected lateinit var searchIcon: ImageView
    protected lateinit var progressBar: ProgressBar
    protected lateinit var messageView: TextView
    protected lateinit var recyclerView: RecyclerView

    /**
     * A Handler created with no arguments uses the Looper of the thread that creates it, so the
     * debounced search and the progress hides run on that thread.
     */
    private val handler = Handler()
    private lateinit var adapter: PlaceAdapter<T>

    /**
     * Slot for the debounced search. Posting a new one removes the one still waiting.
     */
    private var pendingSearchRunnable: Runnable? = null

    /**
     * ItemClickForwarder reads this at each bind, so it can be set or replaced after the adapter
     * is built; while it is null the event is dropped.
     */
    var itemClickListener: ItemBinder<T>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        isCancelable = true

        if (view != null) {
            dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
            searchInput = view.findViewById(R.id.search_input)
            searchIcon = view.findViewById(R.id.search_icon)
            clearButton = view.findViewById(R.id.clear_button)
            backButton = view.findViewById(R.id.back_button)
            progressBar = view.findViewById(R.id.progress_bar)
            messageView = view.findViewById(R.id.message_view)
            recyclerView = view.findViewById(R.id.results_recycler_view)
            searchInput.hint = searchHint

            progressBar.isIndeterminate = true
            // Starts hidden, and from here on only setProgressVisible toggles it.
            progressBar.visibility = View.GONE

            backButton.setOnClickListener { onBackPressed() }
            adapter = PlaceAdapter(context, ItemClickForwarder(this))

            searchInput.addTextChangedListener(SearchTextWatcher(this))
            searchInput.setOnClickListener { showKeyboard(searchInput) }
            // Calls performSearch directly, so the list updates without waiting for the 800 ms
            // debounce; because the query is now blank, the progress bar stays hidden.
            clearButton.setOnClickListener { searchInput.text.clear(); performSearch() }

            recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            recyclerView.adapter = adapter
            dialog?.setOnShowListener { showKeyboard(searchInput) }

            // The session token is ensured before initialize is called; without a context,
            // initialize is skipped and errorHandler, if set, receives the exception instead.
            PlacesSearch.ensureSessionToken()
            val currentContext = context
            if (currentContext != null) PlacesSearch.initialize(currentContext)
            else errorHandler?.invoke(TravelException("GOOGLE_PLACES_API_KEY_UNDEFINED"))
        }

        return view
    }

    fun performSearch() {
        val query = searchInput.text.toString()
        // A blank query still sends a request but leaves the progress bar hidden, so the later 300
        // ms hide only runs updateButtons again.
        if (!query.isBlank()) setProgressVisible(true)

        // Success and failure both queue the 300 ms progress hide.
        val callback: (ItemList) -> Unit = { result ->
            scheduleSearch()
            @Suppress("UNCHECKED_CAST")
            showResults(result.items as List<T>)
        }

        val errorListener: (TravelException) -> Unit = {
            scheduleSearch()
            showError()
        }

        // Addresses are only requested when the search is limited to a country.
        val typeFilter = if (countryCode.isNullOrEmpty()) null else PlaceTypes.ADDRESS

        // With no country, listOfNotNull turns the null filter and the null country into empty
        // lists, so the request is unrestricted; for countryCode "DE" it sends types [ADDRESS] and
        // countries [DE].
        val client = PlacesSearch.placesClient
        if (client != null) {

            // First, create FindAutocompletePredictionsRequest.
            val request = FindAutocompletePredictionsRequest.builder()
                .setQuery(query)
                .setSessionToken(PlacesSearch.sessionToken)
                .setTypesFilter(listOfNotNull(typeFilter))
                .setCountries(listOfNotNull(countryCode))
                .build()

            // Next, pass the created Request obj to Client obj's findAutocompletePredictions, which will return a Task<FindAutocompletePredictionsResponse>.
            client.findAutocompletePredictions(request)
                .addOnSuccessListener(AutocompleteSuccessListener(
                    query,
                    typeFilter,
                    countryCode,
                    callback
                ,
                    errorListener
                ))
                .addOnFailureListener(AutocompleteFailureListener(query, typeFilter, countryCode, callback, errorListener))
        }
        else {
            // Goes through PlacesSearch.reportMessage with the same errorListener that the request
            // path uses.
            val errorMessage = "Search client not initialized!"
            PlacesSearch.reportMessage(errorListener, errorMessage)
        }
    }

    /**
     * Hides the list and shows the message only while the input has text, so a failed search on an
     * empty field leaves the dialog blank; without a context, the text is set to null.
     */
    protected fun showError() {
        recyclerView.visibility = View.GONE
        messageView.visibility = if (!searchInput.text.isEmpty()) View.VISIBLE else View.GONE
        messageView.text = if (context != null) "Could not load search results.\nAre you online?" else null
    }


    // Shows the search icon or the clear button depending on progress and input.
    private fun updateButtons() {
        // Loading takes precedence: both buttons stay hidden until setProgressVisible(false) runs
        // again.
        if (progressBar.visibility == View.VISIBLE) {
            searchIcon.visibility = View.GONE
            clearButton.visibility = View.GONE
            return
        }
        if (!searchInput.text.isEmpty()) {
            searchIcon.visibility = View.GONE
            clearButton.visibility = View.VISIBLE
        } else {
            searchIcon.visibility = View.VISIBLE
            clearButton.visibility = View.GONE
        }
    }

    fun showKeyboard(view: View) {
        setKeyboardVisible(view, true)
    }

    protected fun setKeyboardVisible(view: View, visible: Boolean) {
        // Returns quietly when no context is attached; the !! below depends on this check.
        if (context == null)
            return

        val keyboard = ContextCompat.getSystemService(context!!, InputMethodManager::class.java)
        if (visible) {
            // SHOW_FORCED asks the input method to stay open until it is explicitly closed; hiding
            // uses the view's window token.
            keyboard?.showSoftInput(view, InputMethodManager.SHOW_FORCED)
        } else keyboard?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun setProgressVisible(visible: Boolean) {
        // Every progress change re-evaluates the buttons, which keeps the icon and the clear
        // button from showing beside the spinner.
        progressBar.visibility = if (visible) View.VISIBLE else View.GONE
        updateButtons()
    }

    /**
     * SearchTextWatcher calls this on each text change, so the clear button appears or disappears
     * at once, ahead of the debounce.
     */
    fun refreshButtons() {
        updateButtons()
    }

    fun hideProgress() {
        setProgressVisible(false)
    }

    // Replaces any pending delayed action with the given one.
    private fun postDelayedSearch(runnable: () -> Unit, delay: Long): Boolean {
        // Example: keystrokes at 0, 300 and 600 ms each cancel the runnable before them, so only
        // the one posted at 600 ms runs, at 1400 ms.
        val pending = pendingSearchRunnable
        if (pending != null)
            handler.removeCallbacks(pending)

        val newRunnable = Runnable(runnable)
        pendingSearchRunnable = newRunnable
        return handler.postDelayed(newRunnable, delay)
    }

    // Hides the progress indicator after a short delay.
    fun scheduleSearch(): Boolean {
        // This runnable is not stored in pendingSearchRunnable, so a new debounce does not cancel
        // it and each finished request queues its own hide.
        return handler.postDelayed({ hideProgress() }, 300)
    }

    fun scheduleSearchDebounced(runnable: () -> Unit): Boolean {
        // Waits 800 ms with no typing before the runnable runs; each call replaces any runnable
        // still waiting.
        return postDelayedSearch(runnable, 800)
    }

    override fun onBackPressed() {
        // The keyboard is hidden before cancelling, while searchInput still has a window token.
        setKeyboardVisible(searchInput, false)
        dialog?.cancel()
    }

    private fun showResults(result: List<T>) {
        if (result.isNotEmpty()) {
            recyclerView.visibility = View.VISIBLE
            messageView.visibility = View.GONE
            // Replaces the whole list and redraws every row with notifyDataSetChanged.
            adapter.items = result
            adapter.notifyDataSetChanged()

        } else {
            recyclerView.visibility = View.GONE
            // Follows the same rule as showError: the no-results message appears only for a
            // non-empty input, so clearing the field shows neither list nor message.
            messageView.visibility = if (!searchInput.text.isEmpty()) View.VISIBLE else View.GONE
            messageView.text = if (context != null) "No address found.\nTry again or please enter it manually." else null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {}
}
