/*
 * Gives an AppCompat edit text that blocks copy, paste and suggestions, and sets an optional
 * maximum length. The init block turns off long-click, text selection and the selection action
 * menu, and the overrides drop paste commands and suggestions.
 */
package app.core

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.AppCompatEditText

open class MaxLengthEditText : AppCompatEditText {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // Because onCreateActionMode returns false, the selection action mode is never started.
        customSelectionActionModeCallback = NoActionModeCallback()
        isLongClickable = false
        setTextIsSelectable(false)
    }

    /**
     * A value of 0 removes every input filter, not only a length limit. Any other value replaces
     * all filters with a single LengthFilter of that size.
     */
    open fun setMaxLength(maxLength: Int = 0) {
        if (maxLength == 0) {
            filters = arrayOf()
            return
        }
        filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        // Returning false without calling super means the paste command does nothing.
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            return false // Disable paste
        }
        return super.onTextContextMenuItem(id)
    }

    override fun isSuggestionsEnabled(): Boolean {
        return false
    }

    class NoActionModeCallback : ActionMode.Callback {
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?) = false
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?) = false
        override fun onDestroyActionMode(mode: ActionMode?) {}
    }
}
