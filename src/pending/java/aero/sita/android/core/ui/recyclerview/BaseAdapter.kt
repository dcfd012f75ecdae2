/*
 * Abstract RecyclerView adapter base keeping a private item list and a public ViewStateManager
 * exposed as itemHelper.
 */
package aero.sita.android.core.ui.recyclerview

import androidx.recyclerview.widget.RecyclerView
import common.ItemsProvider
import app.core.ViewHolderBase
import app.core.ViewStateManager

abstract class BaseAdapter : RecyclerView.Adapter<ViewHolderBase<Any>>(), ItemsProvider {
    private val items = mutableListOf<Any>()

    @JvmField
    var itemHelper = ViewStateManager()
}
