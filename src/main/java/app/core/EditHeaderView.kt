/*
 * Builds a header row from an inflated layout that holds a title text, an edit button and an edit
 * section. The three-argument constructor reads the styled attributes, inflates the layout into
 * this view, binds the children, then applies the XML title and recycles the attributes. Calling
 * showEditAction makes the edit section visible and wires the button to the action.
 */
package app.core

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import au.gov.homeaffairs.eta.R

class EditHeaderView : StyledView {

    private lateinit var styledAttributes: TypedArray

    lateinit var headerTv: TextView
    lateinit var editButton: Button
    lateinit var editSection: EditSection

    /**
     * Setting null leaves the text view empty, and the getter then returns an empty string, never
     * null.
     */
    var headerTitle: String?
        get() = headerTv.text.toString()
        set(value) {
            headerTv.text = value
        }

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        styledAttributes =
            context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.EditHeaderView, defStyle, 0
            )

        LayoutInflater.from(context).inflate(R.layout.view_header_with_edit, this, true)

        // Children must be bound before the attribute block below, because the headerTitle setter
        // writes straight to headerTv.
        headerTv = findViewById(R.id.header_tv)
        editButton = findViewById(R.id.edit_question_btn)
        editSection = findViewById(R.id.edit_section)

        with(styledAttributes) {
            headerTitle = getString(R.styleable.EditHeaderView_edit_header_title)
            recycle()
        }
    }

    fun showEditAction(action: () -> Unit) {
        editSection.visibility = View.VISIBLE
        editButton.setOnClickListener(ConfirmClickListener(action))
    }

    companion object {
        @JvmStatic
        fun runAction(action: () -> Unit) {
            action()
        }
    }
}
