package app.core

import aero.sita.android.core.di.AutoInjectFragment
import androidx.annotation.LayoutRes

/**
 * Layout id 0 unless a subclass passes a layout.
 */
internal open class CachedViewFragment(@LayoutRes layoutId: Int = 0) : AutoInjectFragment(layoutId)
