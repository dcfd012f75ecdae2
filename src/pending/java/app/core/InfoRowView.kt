/*
 * Displays a label and content row with optional top and bottom dividers. It is set up from XML
 * attributes in init and can be changed later through its setters. Each setter stores the value
 * and updates the matching inflated child view at once.
 */
package app.core

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

class InfoRowView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseFormView(context, attrs, defStyleAttr) {

    private val styledAttributes = context.theme.obtainStyledAttributes(attrs, R.styleable.InfoRowView, defStyleAttr, 0)
    private var content: String = ""
    private var label: String = ""
    private var showTopDivider: Boolean = false
    private var showBottomDivider: Boolean = false

    init {
        LayoutInflater.from(context).inflate(R.layout.info_row_view, this, true)
        // Every attribute is applied whether or not the XML sets it: a missing label or content
        // becomes an empty string, and a missing divider flag hides that divider.
        setLabel(styledAttributes.getString(R.styleable.InfoRowView_label) ?: "")
        setContent(styledAttributes.getString(R.styleable.InfoRowView_content) ?: "")
        setShowTopDivider(styledAttributes.getBoolean(R.styleable.InfoRowView_showTopDivider, false))
        setShowBottomDivider(styledAttributes.getBoolean(R.styleable.InfoRowView_showBottomDivider, false))
        // Recycled after the last read, so styledAttributes must not be used again.
        styledAttributes.recycle()
    }

    /**
     * The divider visibility follows the flag right away, with VISIBLE for true and GONE for
     * false.
     */
    fun setShowTopDivider(showTopDivider: Boolean) {
        this.showTopDivider = showTopDivider
        findViewById<View>(R.id.top_divider).visibility = if (showTopDivider) View.VISIBLE else View.GONE
    }

    fun setShowBottomDivider(showBottomDivider: Boolean) {
        this.showBottomDivider = showBottomDivider
        findViewById<View>(R.id.bottom_divider).visibility = if (showBottomDivider) View.VISIBLE else View.GONE
    }

    fun setLabel(label: String) {
        this.label = label
        findViewById<TextView>(R.id.label).text = label
    }

    fun setContent(content: String) {
        this.content = content
        findViewById<TextView>(R.id.content).text = content
    }
}
