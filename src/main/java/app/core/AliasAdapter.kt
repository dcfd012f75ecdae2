/*
 * Shows each alias as a row in a RecyclerView list, with one line for the name and gender and one
 * line for the reason. Taps on a row's delete action go to the onItemClick callback that the owner
 * passes in. The removable flag decides whether that action is shown at all.
 */
package app.core

import aero.sita.android.core.data.AliasModel
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import au.gov.homeaffairs.eta.R
import kotlinx.android.synthetic.main.row_digital_and_physical_documents.view.*

class AliasAdapter(
        private val onItemClick: (AliasModel) -> Unit = {},
        private val removable: Boolean = true) : RecyclerView.Adapter<AliasAdapter.AliasViewHolder>() {

    // Plain property, so assigning a new list does not refresh the rows by itself; callers such as
    // AliasListView must call notifyDataSetChanged afterwards.
    var aliases: List<AliasModel> = emptyList()

    override fun getItemCount(): Int = aliases.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AliasViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val rowView= layoutInflater.inflate(R.layout.row_digital_and_physical_documents, parent, false)

        return AliasViewHolder(rowView)
    }

    override fun onBindViewHolder(holder: AliasViewHolder, position: Int) {
        val currentAlias = aliases[position]

        holder.itemView.run {
            // Given names and family name are joined with a space and passed with gender into the
            // alias_name format string.
            document_text1.text =context.getString(R.string.alias_name,"${currentAlias.givenNames} ${currentAlias.familyName}" ,currentAlias.gender)
            document_text2.text=currentAlias.reason
            row_item_delete_action.run {
                // When removable is false the button is hidden but still gets a listener, so
                // onItemClick fires only while it is visible.
                visibility = if (removable) View.VISIBLE else View.GONE
                setOnClickListener {onItemClick(currentAlias)}
            }
        }

    }

     inner class AliasViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
