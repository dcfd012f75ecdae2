/*
 * Open subclass of ClickTargetView that passes its constructor arguments through unchanged.
 */
package app.core

import android.content.Context
import android.util.AttributeSet

open class BaseFormView @JvmOverloads constructor(context: Context, attrs : AttributeSet? = null, defStyleAttr : Int = 0) : ClickTargetView(context, attrs, defStyleAttr)
