/*
 * RecyclerView adapter showing ItemRecord rows, each with an image, a title, a subtitle and a
 * status area. setItems replaces the contents wholesale. It keeps the records in a map keyed by
 * submission uid and the display order in a parallel id list, and onBindViewHolder reaches a
 * record by position through both. Each bind first resets the status area to a progress bar, then
 * swaps in one of two icons once the record's hidden flag is known.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class PersonalInfoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Keyed by submission uid. With duplicate uids, only the last record for that id is kept.
     */
    public final Map<String, ItemRecord> itemsById = new LinkedHashMap();
    /**
     * Display order, one uid per record passed to setItems, including duplicates. Its size is the
     * item count, and positions index into it.
     */
    private final List<String> itemIds = new ArrayList();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "");
        // Every view type gets the same layout. It is inflated with attachToRoot false so that
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(2131493039, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "");
        return new ItemViewHolder4(view);
    }

    public final void setItems(List<ItemRecord> list) {
        Intrinsics.checkNotNullParameter(list, "");
        // Both containers are cleared together so that the id list and the map describe the same
        // set of records.
        this.itemsById.clear();
        this.itemIds.clear();
        for (ItemRecord itemRecord : list) {
            String id = itemRecord.getSubmission().getUid();
            this.itemsById.put(id, itemRecord);
            this.itemIds.add(id);
        }
        // Triggers a full refresh with no per-item change information.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "");
        // Holders of any other type are left untouched.
        if (viewHolder instanceof ItemViewHolder4) {
            String id = this.itemIds.get(position);
            ItemRecord listEntry = this.itemsById.get(id);
            // With no record for the id, nothing is bound and the row keeps whatever it showed
            // before.
            if (listEntry != null) {
                ItemViewHolder4 itemView = (ItemViewHolder4) viewHolder;
                Intrinsics.checkNotNullParameter(listEntry, "");
                View view = itemView.itemView;
                // All three content views are found inside the same ClickTargetView container,
                // which is looked up again for each view.
                ImageView imageView = ((ClickTargetView) view.findViewById(2131297464)).findViewById(2131297227);
                TextView textView = ((ClickTargetView) view.findViewById(2131297464)).findViewById(2131297548);
                TextView textView2 = ((ClickTargetView) view.findViewById(2131297464)).findViewById(2131296692);
                imageView.setImageBitmap(listEntry.getImage());
                Intrinsics.checkNotNullExpressionValue(textView, "");
                textView.setText(listEntry.getTitle());
                Intrinsics.checkNotNullExpressionValue(textView2, "");
                textView2.setText(listEntry.getSubtitle());
                // Reset on every bind so that a reused view does not keep the previous row's
                // status icon while this row's status is unknown.
                ProgressBar progressBar = view.findViewById(2131297264);
                Intrinsics.checkNotNullExpressionValue(progressBar, "");
                progressBar.setVisibility(View.VISIBLE);
                ImageView imageView2 = view.findViewById(2131297461);
                Intrinsics.checkNotNullExpressionValue(imageView2, "");
                imageView2.setVisibility(View.INVISIBLE);
                Boolean hidden = listEntry.getHidden();
                // once the status is known, the progress bar gives way to the status icon
                if (hidden != null) {
                    // Unboxing happens only after the null check, because unboxing null throws
                    // NullPointerException.
                    boolean isHidden = hidden;
                    ProgressBar progressBar2 = view.findViewById(2131297264);
                    Intrinsics.checkNotNullExpressionValue(progressBar2, "");
                    progressBar2.setVisibility(View.INVISIBLE);
                    ImageView imageView3 = view.findViewById(2131297461);
                    Intrinsics.checkNotNullExpressionValue(imageView3, "");
                    imageView3.setVisibility(View.VISIBLE);
                    // A hidden record gets the first drawable and a visible one the second, both
                    // on the same status ImageView.
                    if (isHidden) {
                        ((ImageView) view.findViewById(2131297461)).setImageResource(2131231009);
                    } else {
                        ((ImageView) view.findViewById(2131297461)).setImageResource(2131231026);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Based on itemIds, so the count always matches the positions onBindViewHolder indexes.
        return this.itemIds.size();
    }
}
