/*
 * Holds one row of a country or option list and turns a tap on the row into a callback. The row's
 * data sits in object, which is set from outside and read at click time. Each constructor's
 * listener fires only when object has the type that constructor checks for. The three constructors
 * serve three callback types and differ in which Drawable ends up as defaultBackground and
 * selectedBackground.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

final class RowViewHolder extends RecyclerView.ViewHolder {

    /**
     * Typed copy of the view also passed to super, so the CountryItemView is reachable without a
     * cast.
     */
    CountryItemView itemView;
    /**
     * Read when the row is tapped, not at construction, so rebinding a recycled holder only needs
     * this field reassigned.
     */
    Object object;
    Drawable defaultBackground;
    Drawable selectedBackground;

    /**
     * Reports Country rows by ISO3 and Name and LookupItem rows by item and name through
     * CountrySelectionCallback.selectCountry, and keeps both backgrounds.
     */
    public RowViewHolder(final CountryItemView itemView, final CountrySelectionCallback callback,
            Drawable defaultBackground, Drawable selectedBackground) {
        super(itemView);
        this.defaultBackground = defaultBackground;
        this.selectedBackground = selectedBackground;
        this.itemView = itemView;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only Country and LookupItem rows are reported. Any other object, or null, makes
                // the click do nothing.
                if (object instanceof Country) {
                    Country country = (Country) object;
                    callback.selectCountry(country.ISO3, country.Name);
                } else if (object instanceof LookupItem) {
                    LookupItem namedItem = (LookupItem) object;
                    callback.selectCountry(namedItem.item, namedItem.name);
                }
            }
        });
    }

    /**
     * Same dispatch as the first constructor but through CountrySelectListener; the drawable
     * passed as selectedBackground is stored as defaultBackground, and selectedBackground is left
     * null.
     */
    public RowViewHolder(final CountryItemView itemView, final CountrySelectListener listener,
            Drawable selectedBackground) {
        super(itemView);
        this.defaultBackground = selectedBackground;
        this.selectedBackground = null;
        this.itemView = itemView;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (object instanceof Country) {
                    Country country = (Country) object;
                    listener.onCountrySelected(country.ISO3, country.Name);
                } else if (object instanceof LookupItem) {
                    LookupItem namedItem = (LookupItem) object;
                    listener.onCountrySelected(namedItem.item, namedItem.name);
                }
            }
        });
    }

    /**
     * Option rows pass the whole Option object to the listener; taps on anything else are ignored.
     */
    public RowViewHolder(final CountryItemView itemView, final OptionSelectListener listener,
            Drawable defaultBackground) {
        super(itemView);
        this.defaultBackground = defaultBackground;
        this.selectedBackground = null;
        this.itemView = itemView;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (object instanceof Option) {
                    Option option = (Option) object;
                    listener.onOptionSelected(option);
                }
            }
        });
    }
}
