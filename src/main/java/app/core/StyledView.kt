/*
 * ConstraintLayout base with no behavior of its own. The shorter constructors forward to the
 * three-argument one with null attributes and a zero style.
 */
package app.core

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

open class StyledView : ConstraintLayout {

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?):
        this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr)


}
