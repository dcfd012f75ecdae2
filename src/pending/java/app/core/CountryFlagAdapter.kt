/*
 * Lists passports as flag rows, each showing the country name, expiry date and flag image. A tap
 * on a row sends that passport's documentId to the optional DocumentSelectListener. Rows are built
 * from countries, which must be followed by a notify call to refresh.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import au.gov.homeaffairs.eta.R
import kotlinx.android.synthetic.main.row_flag_view.view.*

class CountryFlagAdapter(var listener: DocumentSelectListener? = null) : RecyclerView.Adapter<CountryFlagAdapter.CountryViewHolder>() {

    var countries : List<Passport> = emptyList()

    override fun getItemCount(): Int = countries.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val rowView= layoutInflater.inflate(R.layout.row_flag_view, parent, false)

        return CountryViewHolder(rowView)
    }

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        val currentCountry = countries[position]

        holder.itemView.flagView.run {
            // Only the row at position 0 draws a top divider.
            showTopDivider = holder.adapterPosition ==0
            countryName = currentCountry.countryName
            expiryDate = currentCountry.expiryDate
            // A missing nationality code becomes an empty string, because flagImageFor takes a
            // non-null value.
            flagImage = DateFormatter.flagImageFor(currentCountry.nationalityCode?:"")
        }

        holder.itemView.setOnClickListener {holder.onCountryClick(this,currentCountry,it)   }
    }

    inner class CountryViewHolder(view: View)
        : RecyclerView.ViewHolder(view) {

        //method to forward click from viewHolder to listener
        fun onCountryClick(adapter: CountryFlagAdapter, country: Passport, holderView: View){
            // If no listener is set, the tap is ignored; a null documentId is passed on as it is.
            adapter.listener?.onDocumentSelected(country.documentId)
        }
    }

}
