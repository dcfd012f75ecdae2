/*
 * Concrete traveller activity that keeps the parent's intent and view model handling, and adds a
 * view cache of its own and a fixed isSecure result.
 */
package aero.sita.android.tam.ui

import android.os.Bundle
import android.view.View

open class UnsecureTravellerActivity : TravellerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * A separate private map, so lookups through this override never fill TravellerActivity's
     * cache.
     */
    private var viewCache: java.util.HashMap<Int, android.view.View?>? = null
    override fun findCachedView(resId: Int): View? {
        if (null == viewCache) {
            viewCache = java.util.HashMap()
        }
        var resCache: View? = viewCache!!.get(resId)
        if (null == resCache) {
            resCache = findViewById(resId)
            viewCache!!.put(resId, resCache)
        }
        return resCache
    }

    /**
     * Declared final, so subclasses cannot change it; it always returns true.
     */
    final override fun isSecure() = true
}
