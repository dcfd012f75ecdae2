/*
 * Holds one picker row and turns a tap on it into a callback whose type is chosen by the
 * constructor. The row's data sits in object and is read only at click time, so whatever is stored
 * there when tapped decides what is reported, and any unhandled type is ignored. The two icons are
 * kept for whoever draws the row; selectedIcon is null unless the multi-select constructor is
 * used.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

final class CountryViewHolder extends RecyclerView.ViewHolder {
    ItemView rowView;
    Object object;

    Drawable defaultIcon;
    Drawable selectedIcon;

    /**
     * Single-select row: a Country2 reports its ISO3 code and Name, a LookupItem its item and
     * name.
     */
    public CountryViewHolder(ItemView rowView, final SingleSelectListener listener, Drawable defaultIcon) {
        super(rowView);

        this.defaultIcon = defaultIcon;
        this.selectedIcon = null;

        this.rowView = rowView;

        final CountryViewHolder viewHolder = this;
        rowView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (viewHolder.object instanceof Country2) {
                            Country2 country = (Country2) viewHolder.object;
                            listener.onSelected(country.ISO3, country.Name);
                        } else if (viewHolder.object instanceof LookupItem) {
                            LookupItem itemName = (LookupItem) viewHolder.object;
                            listener.onSelected(itemName.item, itemName.name);
                        }
                    }
                }
        );
    }

    /**
     * Same mapping as the single-select constructor, but reported to a MultiSelectListener and
     * with a selected-state icon.
     */
    public CountryViewHolder(ItemView rowView, final MultiSelectListener listener, Drawable defaultIcon, Drawable selectedIcon) {
        super(rowView);

        this.defaultIcon = defaultIcon;
        this.selectedIcon = selectedIcon;

        this.rowView = rowView;

        final CountryViewHolder viewHolder = this;
        rowView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (viewHolder.object instanceof Country2) {
                            Country2 country = (Country2) viewHolder.object;
                            listener.onSelected(country.ISO3, country.Name);
                        } else if (viewHolder.object instanceof LookupItem) {
                            LookupItem itemName = (LookupItem) viewHolder.object;
                            listener.onSelected(itemName.item, itemName.name);
                        }
                    }
                }
        );
    }

    /**
     * Option rows report a ValuePair of the option's value and text; Country2 and LookupItem rows
     * do nothing here.
     */
    public CountryViewHolder(ItemView rowView, final ResultCallback resultCallback, Drawable defaultIcon) {
        super(rowView);

        this.defaultIcon = defaultIcon;
        this.selectedIcon = null;

        this.rowView = rowView;

        final CountryViewHolder viewHolder = this;
        rowView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (viewHolder.object instanceof Option) {
                            Option d = (Option) viewHolder.object;
                            resultCallback.onResult(new ValuePair(d.value, d.text));
                        }
                    }
                }
        );
    }
}
