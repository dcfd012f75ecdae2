package app.core

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

// Span class used for typeface styles editing
class CustomTypefaceSpan(family: String?, typeface: Typeface) : TypefaceSpan(family) {
    private val typeface: Typeface

    companion object {
        /**
         * Apply a {@link Typeface} to a {@link Paint}, faking styles the typeface lacks.
         */
        fun applyTypeface( paint: Paint, tf: Typeface ) {
            // Read typeface styles
            val typefaceStyle = paint.typeface?.style ?: 0
            // These are styles the paint's current typeface has but tf lacks. For example, current
            // BOLD_ITALIC (3) and tf BOLD (1) give 3 and not 1 = 2, so only italic is faked.
            val fakeStyle: Int = typefaceStyle and tf.style.inv()

            if ( ( fakeStyle and Typeface.BOLD ) != 0 ) {
                paint.setFakeBoldText( true )
            }

            if ( ( fakeStyle and Typeface.ITALIC ) != 0 ) {
                // A negative skew slants the glyphs to the right to imitate italic.
                paint.textSkewX = -0.25f
            }

            // Set current typeface
            paint.setTypeface( tf )
        }
    }

    /**
     * Drawing and measuring use the same typeface so the measured width matches the drawn text.
     */
    override fun updateDrawState(ds: TextPaint) {
        // Apply typeface to paint
        applyTypeface(ds, typeface)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyTypeface(paint, typeface)
    }

    init {
        this.typeface = typeface
    }
}
