/*
 * Shows a list of LabeledContent entries in a RecyclerView. Each row inflates item_list_item and
 * gets its label, its content and a check mark that appears only for enabled entries. The row
 * count and every bound row are read directly from the public items list, so that list decides
 * what is shown.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public final class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ItemHolder> {

    /**
     * Starts as an empty list, so the view shows no rows at first. Callers replace it, and the
     * adapter does not refresh itself when they do.
     */
    public List<LabeledContent> items = (List) EmptyList.INSTANCE;

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "");
        LabeledContent labeledContent = items.get(position);
        Intrinsics.checkNotNullParameter(labeledContent, "");
        View view = holder.itemView;
        TextView labelTextView = view.findViewById(R.id.labelTextView);
        Intrinsics.checkNotNullExpressionValue(labelTextView, "");
        labelTextView.setText(labeledContent.getLabel());

        TextView contentTextView = view.findViewById(R.id.contentTextView);
        Intrinsics.checkNotNullExpressionValue(contentTextView, "");
        contentTextView.setText(labeledContent.getContent());

        ImageView checkImageView = view.findViewById(R.id.checkImageView);
        Intrinsics.checkNotNullExpressionValue(checkImageView, "");
        // Uses GONE rather than INVISIBLE, so a row without the check mark also gives up the
        // icon's space.
        checkImageView.setVisibility(labeledContent.getEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "");
        // attachToRoot is false because the RecyclerView adds the row view itself. The parent is
        // still passed so that layout parameters are read from it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "");
        return new ItemHolder(view);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final class ItemHolder extends RecyclerView.ViewHolder {
        private ItemListAdapter adapter ;

        public ItemHolder(View view) {
            super(view);

            Intrinsics.checkNotNullParameter(view, "");
            adapter = ItemListAdapter.this;
        }
    }

}
