/*
 * Drives the dialog's search from typing: on every text change it refreshes the buttons at once
 * and restarts the 800 ms debounced performSearch.
 */
package app.core

import android.text.Editable
import android.text.TextWatcher

class SearchTextWatcher<T : Titled>(private val owner: PlaceSearchDialog<T>) : TextWatcher {
    override fun afterTextChanged(editText: Editable) {}
    override fun beforeTextChanged(editText: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        owner.refreshButtons()
        owner.scheduleSearchDebounced { owner.performSearch() }
    }
}
