/*
 * Shows a person's aliases as a list, or an empty-state row when there are none. The aliases
 * setter switches between those two views and hands the list to a PersonAdapter built without
 * remove buttons. onFinishInflate attaches that adapter and a divider to the recycler.
 * setEditAliasListener sets whether the edit button is enabled and whether contact_lv shows, both
 * from the same flag.
 */
package app.core

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

class AliasView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BaseFormView(context, attrs, defStyleAttr) {

    private val aliasAdapter: PersonAdapter = PersonAdapter(showRemoveButton = false)
    private lateinit var divider: ListDividerDecoration

    var aliases: List<PersonDetails>? = null
        set(value) {
            field = value
            // A null value changes nothing, so the earlier list and visibility stay. An empty list
            // shows no_alias_rv and hides the recycler.
            value?.run {
                findViewById<InfoRowView>(R.id.no_alias_rv).visibility = if (isEmpty()) View.VISIBLE else View.GONE
                findViewById<RecyclerView>(R.id.alias_rv).visibility = if (isEmpty()) View.GONE else View.VISIBLE
                aliasAdapter.people = value
                aliasAdapter.notifyDataSetChanged()
            }
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.personal_info, this, true)
    }

    /**
     * Shows the contact_lv view only when editable and attaches the listener to the edit button.
     */
    fun setEditAliasListener(editable: Boolean, listener: OnClickListener?) {
        findViewById<LoadingView>(R.id.contact_lv).visibility = if (editable) View.VISIBLE else View.GONE
        findViewById<Button>(R.id.edit_alias_btn).isEnabled = editable
        findViewById<Button>(R.id.edit_alias_btn).setOnClickListener(listener)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The recycler gets its adapter only here, so it shows no rows until inflation has
        // finished.
        divider = ListDividerDecoration(context, R.drawable.list_divider)
        findViewById<RecyclerView>(R.id.alias_rv).run {
            adapter = aliasAdapter
            addItemDecoration(divider)
        }
    }

}
