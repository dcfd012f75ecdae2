/*
 * Text field that refuses pasting. Each constructor installs a callback that stops the selection
 * toolbar from opening, and turns off long-click and text selection. onTextContextMenuItem drops
 * paste requests that still arrive by menu id. Suggestions are switched off, and setMaxLength
 * replaces the whole input filter list.
 */
package app.core

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

@Suppress("LeakingThis")
open class NoPasteEditText : androidx.appcompat.widget.AppCompatEditText {

    constructor(context: Context) : super(context) {
        // onCreateActionMode returns false in this callback, so the cut/copy/paste toolbar is
        // aborted before it is shown.
        customSelectionActionModeCallback = NoOpActionModeCallback()
        isLongClickable = false
        setTextIsSelectable(false)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        customSelectionActionModeCallback = NoOpActionModeCallback()
        isLongClickable = false
        setTextIsSelectable(false)
    }
    @Suppress("unused")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        customSelectionActionModeCallback = NoOpActionModeCallback()
        isLongClickable = false
        setTextIsSelectable(false)
    }


    override fun onTextContextMenuItem(id: Int): Boolean {
        // Returning false without calling super reports the item as unhandled, so nothing is
        // inserted from the clipboard.
        return if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) false
        else super.onTextContextMenuItem(id)
    }

    override fun isSuggestionsEnabled(): Boolean = false

    open fun setMaxLength(maxLength: Int = 0) {
        // Zero installs an empty array, which also removes any other filter set before.
        // setMaxLength(5) leaves exactly one filter that caps the text at 5 characters.
        if (maxLength == 0) { filters = arrayOf() }
        else {
            filters = arrayOf(InputFilter.LengthFilter(maxLength))
        }
    }

    class NoOpActionModeCallback : ActionMode.Callback {

        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return false
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return false
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode?) {}
    }
}
