/*
 * RecyclerView adapter that shows each string in items as a row inflated from item_list_item and
 * reports the tapped string to an OnItemClickListener. onCreateViewHolder inflates a row and wraps
 * it in an ItemViewHolder. onBindViewHolder writes the string into item_text and makes the holder
 * the click listener for both the text and the remove icon. A tap then looks up the string at the
 * holder's current position and passes it to onItemSelected. items is a public mutable list that
 * starts empty, and the adapter reads it for every count, bind and click.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class ItemListAdapter2 extends RecyclerView.Adapter {
    private final OnItemClickListener listener;
    /**
     * Read by index in bind and click, so list order is row order, and the count always equals its
     * size.
     */
    public List<String> items;

    public interface OnItemClickListener {
        void onItemSelected(String item);
    }

    public final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ItemListAdapter2 adapter;

        public ItemViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "");
            this.adapter = ItemListAdapter2.this;
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns NO_POSITION when the holder no longer maps to an item,
            // such as during removal; the click is then ignored.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                ItemListAdapter2.this.listener.onItemSelected(ItemListAdapter2.this.items.get(getAdapterPosition()));
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(itemViewHolder, "");
        String item = this.items.get(position);
        Intrinsics.checkNotNullParameter(item, "");
        TextView textView = itemViewHolder.itemView.findViewById(R.id.item_text);
        Intrinsics.checkNotNullExpressionValue(textView, "");
        textView.setText(item);
        // The text and the remove icon share one onClick, so the listener gets the same string
        // either way and cannot tell which view was tapped.
        itemViewHolder.itemView.findViewById(R.id.item_text).setOnClickListener(itemViewHolder);
        itemViewHolder.itemView.findViewById(R.id.remove_icon).setOnClickListener(itemViewHolder);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "");
        Intrinsics.checkNotNullParameter(viewGroup, "");
        // attachToRoot is false so RecyclerView adds the row itself while the parent's layout
        // params still apply.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_item, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(itemView, "");
        return new ItemViewHolder(itemView);
    }

    public ItemListAdapter2(OnItemClickListener onItemClickListener) {
        super();
        Intrinsics.checkNotNullParameter(onItemClickListener, "");
        this.listener = onItemClickListener;
        this.items = new ArrayList();
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }
}
