package app.core

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Container that the layouts and view holders name for a screen's root or a clickable row: a
 * plain FrameLayout.
 */
open class FormContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
