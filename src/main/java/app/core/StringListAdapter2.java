/*
 * RecyclerView adapter that shows a list of strings, one per row_item row, and reports the tapped
 * row's string to an ItemClickCallback. Callers fill the public items list directly, and the
 * adapter reads that list on every bind and count. Nothing here notifies RecyclerView of changes.
 * Each row's ItemHolder listens for clicks on both its title and its more view, and it looks the
 * string up again by adapter position at click time.
 */
package app.core;

import aero.sita.tam.eta.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class StringListAdapter2 extends RecyclerView.Adapter {
    private final StringListAdapter2.ItemClickCallback callback;
    /**
     * Read directly by getItemCount and onBindViewHolder. Replacing or changing this list does not
     * redraw any rows by itself.
     */
    public List<String> items = new ArrayList();

    public interface ItemClickCallback {
        void onItemClick(String item);
    }

    public StringListAdapter2(StringListAdapter2.ItemClickCallback itemClickCallback) {
        Intrinsics.checkNotNullParameter(itemClickCallback, "");
        this.callback = itemClickCallback;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StringListAdapter2.ItemHolder itemHolder = (StringListAdapter2.ItemHolder) holder;
        Intrinsics.checkNotNullParameter(itemHolder, "");
        String item = this.items.get(position);
        Intrinsics.checkNotNullParameter(item, "");
        View view = itemHolder.itemView;
        TextView title = view.findViewById(R.id.title);
        title.setText(item);
        // The title and the more view share the same holder as their listener, so tapping either
        // one reports the same string.
        title.setOnClickListener(itemHolder);
        view.findViewById(R.id.more).setOnClickListener(itemHolder);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "");
        Intrinsics.checkNotNullParameter(viewGroup, "");
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_item, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(itemView, "");
        return new StringListAdapter2.ItemHolder(itemView);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    public final class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private StringListAdapter2 owner;

        public ItemHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "");
            this.owner = StringListAdapter2.this;
        }

        @Override
        public final void onClick(View view) {
            // NO_POSITION means the row was removed or not yet laid out; the click is dropped
            // instead of indexing past the list.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The position is read when the click happens, not captured at bind time, so the
                // reported string matches the row's current index in items.
                this.owner.callback.onItemClick(this.owner.items.get(getAdapterPosition()));
            }
        }
    }
}
