package app.core

import android.content.Context
import android.os.Build
import android.util.AttributeSet

class HeadingTextView : EditTextView {
    // Initialization of views via attribute tags
    constructor( context: Context ): this( context, null )
    constructor( context: Context, attrs: AttributeSet? ): this( context, attrs,0 )

    // Configuration and initialization of views
    constructor( context: Context, attrs: AttributeSet?, defStyle: Int ) : super( context, attrs, defStyle ) {

        // The description is built once from the text at construction, so later text changes are
        // not reflected in it.
        setupAccessibility( context )
    }

    fun setupAccessibility( context: Context ) {
        // Seek resources
        val resources = context.resources

        // Build message
        val language = R.string.accessibility

        // Set descriptions
        this.contentDescription = resources.getString( language, this.text )

        // Accessibility headings require API 28
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ) {
            // Set value
            this.isAccessibilityHeading = true
        }
    }
}
