/*
 * Wraps a button from an inflated layout as a form view. The constructor reads the styled
 * attributes and inflates the layout. onFinishInflate then copies one string attribute into
 * action, and the setter of action writes it to the inner button's text.
 */
package app.core

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import app.core.ResourceIds2.LayoutIds
import android.view.LayoutInflater
import android.widget.Button

class ActionButtonView : BaseFormView {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {

        this.attributes = context.theme.obtainStyledAttributes(attrs, LayoutIds.layoutIdArray, defStyle, 0)

        LayoutInflater.from(context).inflate(R.layout.form_action_button, this, true)
    }

    override fun onFinishInflate() {

        super.onFinishInflate()

        action = attributes.getString(LayoutIds.defaultIndex).orEmpty()

        // The array is recycled right after its one read, so attributes must not be read again
        // after this point.
        attributes.recycle()
    }

    /**
     * Clicks are passed to the inner button rather than kept on this container view.
     */
    override fun setOnClickListener(l: OnClickListener?) {

        findViewById<Button>(R.id.action_button).setOnClickListener(l)
    }

    private var attributes: TypedArray

    var action = ""
        set(value) {
            field = value
            findViewById<Button>(R.id.action_button).text = value
        }
}
