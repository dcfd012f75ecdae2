package app.core

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

// View showing a two-part styled title
class TitleTextView : FrameLayout {
    companion object

    // Cached view identifiers
    private var viewCache = HashMap<Int, View?>( )

    // Default constructor
    constructor( context: Context ) : this( context, null )
    constructor( context: Context, attrs: AttributeSet? ) : this( context, attrs, 0 )

    // Override base constructors
    constructor( context: Context, attrs: AttributeSet?, defStyle: Int ) : super( context, attrs, defStyle ) {

        // Inflate layout using layout descriptor
        FrameLayout.inflate( context, R.layout.title_text_view, this )

        // Bind parameters and initialize values
        val typedArray = context.theme.obtainStyledAttributes( attrs, R.styleable.TitleTextView, 0, 0)

        // Read after layout inflation
        try {
            // Read previous content
            val prev  = typedArray.getString( R.styleable.TitleTextView_titleZeroAlt )?: ""
            // Missing attributes become "" so the span bounds stay valid. For example, prev "Sign
            // " (5) and value "in" (2) give bold 0–5 and regular 5–7.
            val value = typedArray.getString( R.styleable.TitleTextView_titleOneAlt   )?: ""

            // Build concatenated string
            val builder = StringBuilder( )
                .append( prev  )
                .append( value )

            // Create typeface with different font styles
            val spannable: Spannable = SpannableString( builder.toString( ) )

            // Create bold font family
            spannable.setSpan( CustomTypefaceSpan( "sans-serif-medium", Typeface.DEFAULT_BOLD ), 0, prev.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE )

            // Create regular font family
            spannable.setSpan( CustomTypefaceSpan( "sans-serif", Typeface.DEFAULT ), prev.length, prev.length + value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE )

            // Look up the title view through the cache
            var titleView: View? = viewCache.get( R.id.titleText )
            // The cache is always empty in the constructor, so this lookup always falls through to
            // findViewById and fills the cache.
            if ( titleView == null ) {
                titleView = findViewById( R.id.titleText )
                viewCache.set( R.id.titleText, titleView )
            }

            // Set the styled title text
            (titleView as TextView).text = spannable
        }
        finally {
            // Release attributes
            typedArray.recycle()
        }
    }
}
