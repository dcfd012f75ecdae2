/*
 * RecyclerView adapter for a list that mixes String section headers with Option rows.
 * getItemViewType maps a String to 0, and an Option to 1, or to 2 when useCompactLayout is set.
 * onCreateViewHolder turns these types into a HeaderViewHolder, an OptionViewHolder on radio_view,
 * or a RowViewHolder wrapping a CountryItemView. onBindViewHolder fills each holder and marks the
 * row that matches selectedOption. Only String and Option items are handled.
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

final class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * A null list passed to the constructor is replaced with an empty one, so getItemCount returns
     * 0 instead of failing.
     */
    List<Object> items = new ArrayList<>();
    private Option selectedOption;
    /**
     * Read at bind time to enable each option's check box and secondary text. It defaults to
     * false, so rows stay disabled until a caller sets it and the rows are rebound.
     */
    boolean enabled = false;
    private boolean checkable = false;
    private Drawable iconDrawable;
    private boolean useCompactLayout = false;
    /**
     * Listener handed to every option and compact row holder.
     */
    private OptionSelectListener timer;

    public QuestionAdapter(Context context, List<Object> items, Option selectedOption, boolean checkable, boolean useCompactLayout, OptionSelectListener timer) {
        List<Object> list = items == null ? new ArrayList<>() : items;
        // The chevron is tinted with the primary color once and shared by every compact row.
        this.iconDrawable = CommonUtils.getTintedIcon(R.drawable.chevron_right, FormConfigUtil.getPrimaryColor());
        this.useCompactLayout = useCompactLayout;
        this.items = list;
        this.checkable = checkable;
        this.context = context;
        this.selectedOption = selectedOption;
        this.timer = timer;
    }

    @Override
    public int getItemViewType(final int position) {
        if (items.get(position) instanceof String) {
            return 0;
        } else if (items.get(position) instanceof Option) {
            return useCompactLayout ? 2 : 1;
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        switch (viewType) {
            case 0: {
                View view = LayoutInflater.from(context).inflate(R.layout.header_view, parent, false);
                return new HeaderViewHolder(view);
            }
            case 1: {
                View view = LayoutInflater.from(context).inflate(R.layout.radio_view, parent, false);
                return new OptionViewHolder(view, timer, checkable);
            }
            case 2:
                CountryItemView itemView = new CountryItemView(context);
                return new RowViewHolder(itemView, timer, iconDrawable);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        Object object = items.get(position);
        if (object instanceof Option) {
            Option option = (Option) object;
            Option mSelectedOption = selectedOption;
            // Both value and text must match ignoring case. For example, a selected option ("FR",
            // "France") matches ("fr", "france") but not ("FR", "French Republic"). A null
            // selectedOption, or a null value or text on it, marks no row.
            boolean selected = mSelectedOption != null && mSelectedOption.value != null && selectedOption.value.equalsIgnoreCase(option.value) && selectedOption.text != null && selectedOption.text.equalsIgnoreCase(option.text);

            if (useCompactLayout) {
                RowViewHolder viewHolder = (RowViewHolder) holder;
                viewHolder.object = option;
                // The compact row looks up the ISO3 code from the option's display name.
                String abbreviation = CountryRepository.getIso3ByName(option.text);
                viewHolder.itemView.setData(abbreviation, option.text, viewHolder.defaultBackground, viewHolder.selectedBackground, selected, option.value);
            } else {
                OptionViewHolder viewHolder = (OptionViewHolder) holder;
                boolean active = enabled;
                if (option != null) {
                    // The secondary text is updated only when the holder shows it.
                    if (viewHolder.secondaryVisible) {
                        viewHolder.secondaryText.setEnabled(active);
                        viewHolder.secondaryText.setText(option.value);
                        viewHolder.secondaryText.setOnClickListener(new ButtonClickListener(viewHolder, option));
                    }

                    viewHolder.checkBox.setEnabled(active);
                    viewHolder.checkBox.setText(option.text);
                    // The old listener is detached before setChecked, so binding a recycled holder
                    // does not fire the previous row's CheckChangeListener. A listener for this
                    // option is attached afterwards.
                    viewHolder.checkBox.setOnCheckedChangeListener(null);
                    viewHolder.checkBox.setChecked(selected);
                    viewHolder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(viewHolder, option));
                    viewHolder.checkBox.setOnClickListener(new RowClickListener(viewHolder, option));
                }
            }
        } else if (object instanceof String) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            String option = (String) object;
            viewHolder.textView.setText(option);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
