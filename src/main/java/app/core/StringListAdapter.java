/*
 * RecyclerView adapter that shows a list of strings as numbered rows. onCreateViewHolder inflates
 * a row layout and wraps it in StringItemViewHolder, which finds its two TextViews once;
 * onBindViewHolder then writes the 1-based position into one and the string into the other. The
 * list is stored by reference, so getItemCount and binding read its current contents.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class StringListAdapter extends RecyclerView.Adapter {
    private final List<String> items;

    public static final class StringItemViewHolder extends RecyclerView.ViewHolder {
        final TextView indexText;
        final TextView valueText;

        public StringItemViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "");
            // checkNotNullExpressionValue throws if the inflated row lacks either looked-up view.
            View indexView = view.findViewById(2131362836);
            Intrinsics.checkNotNullExpressionValue(indexView, "");
            this.indexText = (TextView) indexView;
            View valueView = view.findViewById(2131362165);
            Intrinsics.checkNotNullExpressionValue(valueView, "");
            this.valueText = (TextView) valueView;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast relies on onCreateViewHolder creating only StringItemViewHolder instances.
        StringItemViewHolder stringItemViewHolder = (StringItemViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(stringItemViewHolder, "");
        // Positions start at 0, so the row at position 0 shows "1".
        stringItemViewHolder.indexText.setText(String.valueOf(position + 1));
        stringItemViewHolder.valueText.setText(this.items.get(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "");
        // attachToRoot is false because RecyclerView attaches rows itself; the parent still
        // supplies layout params.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(2131558586, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(itemView, "");
        return new StringItemViewHolder(itemView);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    public StringListAdapter(List<String> list) {
        super();
        Intrinsics.checkNotNullParameter(list, "");
        this.items = list;
    }
}
