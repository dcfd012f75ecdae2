package app.core

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The progress indicator that the profile sections show while their data loads. */
class LoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.progressBarStyle) :
    ProgressBar(context, attrs, defStyleAttr)
