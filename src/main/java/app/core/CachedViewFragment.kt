package app.core

import aero.sita.android.core.di.AutoInjectFragment
import android.view.View
import androidx.annotation.LayoutRes

/**
 * Layout id 0 unless a subclass passes a layout.
 */
open class CachedViewFragment(@LayoutRes layoutId: Int = 0) : AutoInjectFragment(layoutId) {
    /**
     * Looks a view of this fragment up by id; subclasses keep what they found.
     */
    open fun findCachedView(id: Int): View? = view?.findViewById(id)

    /**
     * Drops what [findCachedView] kept.
     */
    open fun clearViews() {
    }
}
