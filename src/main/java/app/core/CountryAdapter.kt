/*
 * Binds CountryInfo entries to rows that show a flag, a name and the calling prefix, and hands a
 * tapped row's entry to the optional callback. The caller fills both lists. Only filteredCountries
 * drives the row count and binding, so countries acts as the unfiltered source.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class CountryAdapter(private val listener: ActionCallback?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	class CountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val flagView: ImageView = itemView.findViewById(2131296821)
		val nameView: TextView = itemView.findViewById(2131296611)
		val codeView: TextView = itemView.findViewById(2131296614)
	}

	val countries = ArrayList<CountryInfo>()
	/**
	 * Copies countries while it is still empty, so this list starts empty and must be filled on
	 * its own.
	 */
	val filteredCountries = ArrayList(countries)
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		// onCreateViewHolder only ever returns CountryViewHolder, so this cast matches what was
		// created.
		holder as CountryAdapter.CountryViewHolder
		val country = filteredCountries[position]
		holder.flagView.setImageDrawable(TravelUtils.getFlagDrawable(country.iso3Code))
		holder.nameView.text = country.countryName
		holder.codeView.text = holder.itemView.context.getString(2131886671, country.callingPrefix.toString())
		holder.itemView.setOnClickListener {
			listener?.onAction(country)
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val view =
				LayoutInflater.from(parent.context).inflate(2131493241, parent, false)
		return CountryViewHolder(view)
	}

	override fun getItemCount() = filteredCountries.size
}
