/*
 * Shows a list of Passport documents as rows and reports the documentId of a tapped row to the
 * optional listener.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class DocumentAdapter(var listener: OnDocumentSelectedListener? = null) :
    RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder>() {

    /**
     * Assigning a new list does not notify the adapter, so the caller must trigger the refresh.
     */
    var documents = listOf<Passport>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(2131493035, parent, false)
        return DocumentViewHolder(view)
    }

    override fun onBindViewHolder(holder: DocumentViewHolder, position: Int) {
        val document = documents[position]
        holder.itemView.findViewById<ExpiryCountryView>(R.id.countryExpimyView).apply {
            // Only the row at adapter position 0 draws the top divider.
            showTopDivider = holder.adapterPosition == 0
            countryName = document.countryName
            expiryDate = document.expiryDate
            flagImage = DateAndFlagUtils.loadFlagDrawable(document.nationalityCode.orEmpty())
        }
        holder.itemView.setOnClickListener {
            // The listener is read at click time, so it can be set or cleared after binding, and a
            // null documentId is passed on as is.
            listener?.onDocumentSelected(document.documentId)
        }
    }

    override fun getItemCount(): Int = documents.count()

    inner class DocumentViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
