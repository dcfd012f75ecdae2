package app.core

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

/** The divider drawn between the rows of the app's vertical lists; the given drawable, or the platform's. */
class ListDividerDecoration @JvmOverloads constructor(context: Context, dividerRes: Int? = null) :
    DividerItemDecoration(context, RecyclerView.VERTICAL) {
    init {
        dividerRes?.let { ContextCompat.getDrawable(context, it)?.let(::setDrawable) }
    }
}
