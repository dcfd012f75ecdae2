/*
 * Feeds a RecyclerView a mixed list: String entries become header rows, and LookupItem or Country2
 * entries become selectable ItemView rows. No selection state is kept here. Each bind asks the
 * MultiSelectListener whether the row's key is selected and passes in the two icons that every row
 * holder shares. Those icons are built only under the secondary theme; otherwise the holders
 * receive null icons.
 */
package app.core;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list in display order; RecyclerView positions index straight into it.
     */
    List<Object> items = new ArrayList<>();
    private Context context;
    private MultiSelectListener selector;
    private Drawable primaryIcon;
    private Drawable secondaryIcon;

    public ItemAdapter(boolean secondaryIconsTheme,
                          Context context,
                          List<Object> items,
                          MultiSelectListener listener) {
        // A null list becomes an empty one, so getItemCount returns 0 rather than failing.
        if (items == null) {
            items = new ArrayList<>();
        }
        this.context = context;
        this.items = items;
        this.selector = listener;
        if(secondaryIconsTheme) {
            // Default Icon
            int selectedColor = FormConfigUtils.getPrimaryColor();
            // mutate() gives each drawable its own state, so the tint set here does not change
            // other users of the same resource. The unselected flag takes the primary color and
            // the selected flag a fixed color.
            Drawable drawableFlag = AppSession.context.getResources().getDrawable(R.drawable.flag_unselected).mutate();
            drawableFlag.setColorFilter(new PorterDuffColorFilter(selectedColor, PorterDuff.Mode.SRC_IN));
            primaryIcon = drawableFlag;
            Drawable flagSelected = AppSession.context.getResources().getDrawable(R.drawable.flag_selected).mutate();
            flagSelected.setColorFilter(new PorterDuffColorFilter(0xFF4CAF50, PorterDuff.Mode.SRC_IN));
            secondaryIcon = flagSelected;
        }
    }

    /**
     * Type 0 marks String headers and 1 marks everything else. onCreateViewHolder and
     * onBindViewHolder follow the same split, so a header cast never meets a row holder.
     */
    @Override
    public final int getItemViewType(int position) {
        Object object = items.get(position);
        if (object instanceof String) {
            return 0;
        }
        else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 0) {
            android.view.View view = LayoutInflater.from(context).inflate(R.layout.item_header, parent, false);
            return new HeaderHolder(view);
        }
        return new CountryViewHolder(new ItemView(context), selector, primaryIcon, secondaryIcon);
    }

    /**
     * LookupItem rows are keyed by item and Country2 rows by ISO3, both for the selection query
     * and for setData, and the holder keeps the bound object. An entry of any other non-String
     * type leaves the holder as it was last bound.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object object = items.get(position);
        if (object instanceof String) {
            final String item = (String)object;
            ((HeaderHolder) holder).label.setText(item);
            return;
        }
        else if (object instanceof LookupItem) {
            final LookupItem country = (LookupItem)object;
            final CountryViewHolder countryHolder = (CountryViewHolder) holder;
            boolean selected = selector.isSelected(country.item);
            countryHolder.object = country;
            ((ItemView) countryHolder.itemView).setData(
                country.item,
                country.name,
                countryHolder.defaultIcon,
                countryHolder.selectedIcon,
                selected,
                null);
        } else if (object instanceof Country2) {
            final Country2 country = (Country2) object;
            final CountryViewHolder countryHolder = (CountryViewHolder) holder;
            boolean selected = selector.isSelected(country.ISO3);
            countryHolder.object = country;
            ((ItemView) countryHolder.itemView).setData(
                    country.ISO3,
                    country.Name,
                    countryHolder.defaultIcon,
                    countryHolder.selectedIcon,
                    selected,
                    null);
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }
}
