/*
 * Caches findViewById results by id in a map created on first use, so repeated lookups of one id
 * skip the view-tree search.
 */
package app.core

import android.content.Context
import android.util.AttributeSet
import android.view.View
import java.util.HashMap

open class CachedLayout(context: Context, attrs: AttributeSet?, defStyle: Int) : ClickTargetView(context, attrs, defStyle) {
    private var viewCache: HashMap<Int, View?>? = null

    open fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        // A missing view is stored as null, which reads back as absent, so that id is searched
        // again on every call.
        var v = viewCache!![id]
        if (v == null) {
            v = findViewById(id)
            viewCache!![id] = v
        }
        return v
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)
}
