package app.core

import android.content.Context
import android.util.AttributeSet
import android.view.View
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

    /** Hands the form's submit and clear buttons (where the layout has them) to [listener]. */
    fun setListener(listener: AgentFormListener) {
        findViewById<View>(R.id.submit)?.apply {
            isEnabled = listener.isSubmitEnabled()
            setOnClickListener { listener.refreshSubmissionState() }
        }
        findViewById<View>(R.id.clearButton)?.setOnClickListener { listener.onReset() }
    }
}
