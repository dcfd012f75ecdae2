package app.core

import android.text.Editable
import android.text.TextWatcher

class SearchTextWatcher<T : Titled>(private val owner: PlaceSearchDialog<T>) : TextWatcher {
    override fun afterTextChanged(editText: Editable) {}
    override fun beforeTextChanged(editText: CharSequence, i: Int, i2: Int, i3: Int) {}

    /**
     * Every edit, including the clear button's, restarts the debounce, so only the last edit in a
     * burst searches.
     */
    override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
        owner.refreshButtons()
        owner.scheduleSearchDebounced { owner.performSearch() }
    }
}
