package app.core

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The part of a form that holds its entry fields (the alias form's, the edit header's); the screens
 * show it while the entry is open and hide it when it closes.
 */
class EditSection @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }
}
