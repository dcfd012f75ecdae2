package app.core

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The travel agent registration form: a vertical container of the form's inputs and its buttons,
 * which the registration screen looks up inside it.
 */
class AgentFormView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }
}
