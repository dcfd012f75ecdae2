/*
 * Wraps a list of aliases in an inflated layout that switches between a RecyclerView and an
 * empty-state text. It uses a fixed AliasAdapter built with removable = false, so rows here are
 * read-only. The init block inflates the layout, onFinishInflate wires the adapter and divider,
 * and the aliases setter then pushes each new list to the adapter.
 */
package app.core

import aero.sita.android.core.data.AliasModel
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import au.gov.homeaffairs.eta.R
import kotlinx.android.synthetic.main.view_alias_list.view.*

class AliasListView  @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : StyledView(context, attrs, defStyle) {

    private lateinit var itemDecoration: DividerItemDecoration
    private val adapter = AliasAdapter(removable = false)

    // Assigning null keeps the field null but leaves the adapter, its rows and both views'
    // visibility as they were. An empty list shows the empty text and hides the list.
    var aliases: List<AliasModel>? = null
        set(value) {
            field = value
            if (value!= null){
                empty_alias_tv.visibility = if (field?.isEmpty() == true)View.VISIBLE  else View.GONE
                alias_rv.visibility = if (field.isNullOrEmpty())View.GONE  else View.VISIBLE

                adapter.apply {
                    this.aliases = value
                    notifyDataSetChanged()
                }
            }
        }

    init{
        // Attaches view_alias_list to this view, so alias_rv and empty_alias_tv become its
        // children and can be reached through the synthetic properties.
        LayoutInflater.from(context).inflate(R.layout.view_alias_list,this,true)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The divider and adapter are set here, after inflation has finished, and not in init.
        itemDecoration = DividerItemDecoration(context, R.drawable.recyclerview_divider)

        alias_rv.apply {
            adapter = this@AliasListView.adapter
            addItemDecoration(itemDecoration)
        }
    }

}
