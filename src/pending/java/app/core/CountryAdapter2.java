/*
 * Feeds a RecyclerView from a mixed list in which String entries become header rows and Item3 or
 * Country entries become selectable country rows. The view type from getItemViewType decides which
 * holder onCreateViewHolder builds, and onBindViewHolder casts to that holder according to the
 * entry's runtime type. Selection state is not stored here: each bind asks the
 * CountrySelectionCallback whether the entry's code is selected.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class CountryAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ROW = 1;

    /**
     * Replaced directly by callers such as the search dialog, which then call
     * notifyDataSetChanged.
     */
    List<Object> items = new ArrayList<>();
    private CountrySelectionCallback itemCallback;
    private Drawable placeholderIcon;
    private Drawable checkIcon;
    private Context context;

    public CountryAdapter2(boolean requiresIcons, Context context, List<Object> items,
                           CountrySelectionCallback itemSelected) {
        super();

        // A null list is replaced by an empty one, so getItemCount returns zero instead of
        // failing.
        if (items == null)
            items = new ArrayList<>();

        // Core content
        this.context = context;
        this.items = items;
        // Set item callback
        this.itemCallback = itemSelected;

        // Set icons
        if (requiresIcons) {
            // Icons are only created when requested; otherwise both stay null and are passed as
            // null to every row holder.
            this.checkIcon = CommonUtils.getTintedIcon(R.drawable.right_arrow,
                    FormConfigUtil.getPrimaryColor());

            placeholderIcon = CommonUtils.getBlueIcon();
        }
    }

    /**
     * Any non-String entry, including types that are neither Item3 nor Country, gets the row
     * layout.
     */
    @Override
    public int getItemViewType(int position) {

        // Check the target object
        // ------> Header
        if (items.get(position) instanceof String)
            return VIEW_TYPE_HEADER;
            // ------> Search content
        else return VIEW_TYPE_ROW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflate a header layout
        if (viewType == VIEW_TYPE_HEADER) {
            View rowView = LayoutInflater.from(this.context)
                    .inflate(R.layout.list_row_header, parent, false);
            return new HeaderViewHolder(rowView);
        } else {
            // Inflate a row layout
            CountryItemView rowView = new CountryItemView(this.context);
            return new RowViewHolder(rowView, itemCallback, checkIcon, placeholderIcon);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Object itemObject = items.get(position);

        // Bind data with view holder
        if (itemObject instanceof String) {
            String o = (String) itemObject;
            // Header layout from string
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.textView.setText(o);
        } else if (itemObject instanceof Item3) {
            // Bind data to row views
            final Item3 rowItem = (Item3) itemObject;
            RowViewHolder rowHolder = (RowViewHolder) holder;
            // Item3 rows use their item field as the code and name as the label; the callback
            // decides whether the row looks checked.
            boolean checkSelection = itemCallback.containsCountry(rowItem.item);

            rowHolder.object = rowItem;
            rowHolder.countryView.setData(rowItem.item, rowItem.name,
                    rowHolder.defaultBackground, rowHolder.selectedBackground,
                    checkSelection, null);

        } else if (itemObject instanceof Country) {
            // Bind data to row views
            final Country rowItem = (Country) itemObject;
            RowViewHolder rowHolder = (RowViewHolder) holder;
            // Country rows use ISO3 as the code and Name as the label, checked through the same
            // callback.
            boolean checkSelection = itemCallback.containsCountry(rowItem.ISO3);

            rowHolder.object = rowItem;
            rowHolder.countryView.setData(rowItem.ISO3, rowItem.Name,
                    rowHolder.defaultBackground, rowHolder.selectedBackground,
                    checkSelection, null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
