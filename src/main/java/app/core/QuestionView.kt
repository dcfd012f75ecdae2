/*
 * Shows a question and its response in two text views from a merged layout. It fills both from XML
 * attributes during construction and then recycles them. setVisible hides or shows the whole view
 * together with its collapse click target.
 */
package app.core

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

class QuestionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseFormView(context, attrs, defStyleAttr) {

    private val typedArray = context.theme.obtainStyledAttributes(
        attrs, R.styleable.questionView, defStyleAttr, 0
    )

    init {
        LayoutInflater.from(getContext())
            .inflate(R.layout.question_view, this, true)
        // getString gives null when an attribute is missing, and the setters show null as an empty
        // string.
        setQuestionValue(typedArray.getString(R.styleable.questionView_questionValue))
        setQuestionResponse(typedArray.getString(R.styleable.questionView_questionResponse))
        typedArray.recycle()
    }

    fun setQuestionValue(value: String?) {
        val questionValue = findViewById<TextView>(R.id.question_id_value)
        questionValue.text = value ?: ""
    }

    fun setQuestionResponse(value: String?) {
        val questionResponse = findViewById<TextView>(R.id.question_response)
        questionResponse.text = value ?: ""
    }

    fun setVisible(visible: Boolean) {
        this.visibility = if (visible) VISIBLE else GONE
        // The click target is toggled together with this view, so its visibility always matches
        // the view's own.
        findViewById<ClickTargetView>(R.id.click_collapse_view).visibility =
            if (visible) VISIBLE else GONE
    }
}
