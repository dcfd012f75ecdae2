/*
 * Inflates a button bar layout and configures it from XML attributes: the primary button's text
 * and visibility, an optional secondary button with its container, an optional link label and a
 * separator. setListener later forwards taps on the two buttons to a ButtonListener. All child
 * lookups go through a small id-to-view cache.
 */
package app.core

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

class DialogButtonsView : FrameLayout {
    // View identifiers cache
    private var viewCache = HashMap<Int, View?>( )

    // Initialization of views via attribute tags
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    // Configuration and initialization of views
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Inflation must come first, because every findCachedView call below searches the inflated
        // children.
        FrameLayout.inflate( context, R.layout.dialog_buttons_view, this )

        // Bind parameters and initialize values
        val typedArray = context.theme.obtainStyledAttributes( attrs, R.styleable.DialogButtonsView, 0, 0 )

        // Read after layout inflation
        try {
            // Primary button
            (findCachedView(R.id.primaryButton) as Button).let {
                // An unset attribute yields a null string, which leaves the button without text.
                it.text = typedArray.getString(R.styleable.DialogButtonsView_titleZero)

                // Defaults: the primary button and separator are shown unless their flags are
                // false, while the secondary button and link appear only when their flags are
                // true.
                if (!typedArray.getBoolean(R.styleable.DialogButtonsView_describedPrimary, true)) {
                    it.visibility = View.GONE
                }
            }

            // Secondary button
            if (typedArray.getBoolean(R.styleable.DialogButtonsView_describedSecondary, false)) {
                // Read view
                (findCachedView(R.id.targetButton) as ConstraintLayout).visibility = View.VISIBLE

                // Message
                (findCachedView(R.id.extraButton) as Button).let {
                    it.visibility = View.VISIBLE
                    it.text = typedArray.getString(R.styleable.DialogButtonsView_titleOne)
                }
            }

            // Link string
            if (typedArray.getBoolean(R.styleable.DialogButtonsView_describedLink, false)) {
                // Read view
                (findCachedView(R.id.targetLabel) as TextView).let {
                    it.visibility = View.VISIBLE
                    it.text = typedArray.getString(R.styleable.DialogButtonsView_titleOne)
                }
            }

            // Hide separator
            if (!typedArray.getBoolean(R.styleable.DialogButtonsView_describedRule, true)) {
                findCachedView(R.id.topSeparator).visibility = View.GONE
            }
        }
        finally {
            // Release attributes
            typedArray.recycle()
        }
    }

    /**
     * Each call replaces both click listeners; passing null keeps the buttons clickable but makes
     * taps do nothing.
     */
    fun setListener( listener: ButtonListener? ) {
        // Process tap
        (findCachedView(R.id.primaryButton) as Button)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(view: View) {
                    // Call callback
                    if ( null != listener ) {
                        listener.onPrimaryClick( )
                    }
                }
            })

        // Process tap
        (findCachedView(R.id.extraButton) as Button)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(view: View) {
                    // Call callback
                    if ( null != listener ) {
                        listener.onSecondaryClick( )
                    }
                }
            })
    }

    /**
     * A missing id is stored as null, which reads back as a miss, so the lookup repeats; a real
     * view is found once and then served from the cache.
     */
    private fun findCachedView( id: Int ): View {
        // Search for view in the cache
        val result: View? = viewCache.get( id )
        if ( result != null ) { return result }

        val view = findViewById<View>( id )

        // Set view to the cache
        viewCache.set( id, view )

        return view
    }
}
