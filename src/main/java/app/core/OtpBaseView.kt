/*
 * Declares an open view that adds nothing to FormContainerView and passes all three constructor
 * arguments straight to it.
 */
package app.core

import android.content.Context
import android.util.AttributeSet

open class OtpBaseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FormContainerView(context, attrs, defStyleAttr)
