/*
 * RecyclerView adapter that shows ContactItem rows, each with a title, a description and a divider
 * whose visibility follows the item. getItemCount and onBindViewHolder read the public items field
 * directly, so callers replace that list and then notify the adapter. Its starting value is
 * blZ.INSTANCE.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.core.blZ;
import app.core.bnX;

public final class InfoListAdapter extends RecyclerView.Adapter<InfoListAdapter.InfoViewHolder> {
    /**
     * Public and reassignable; every position passed to onBindViewHolder must stay below its size,
     * so replacing it without notifying the adapter can make binding index past the end.
     */
    public List<ContactItem> items = (List) blZ.INSTANCE;

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final InfoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        bnX.f(viewGroup, "");
        bnX.f(viewGroup, "");
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.acq_item_contact_info, viewGroup, false);
        bnX.i(inflate, "");
        return new InfoViewHolder(inflate);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(InfoViewHolder infoViewHolder, int i) {
        InfoViewHolder infoViewHolder2 = infoViewHolder;
        bnX.f(infoViewHolder2, "");
        ContactItem contactItem = this.items.get(i);
        bnX.f(contactItem, "");
        // The title and description views are looked up again on every bind, because the holder
        // caches no child views.
        View view = infoViewHolder2.itemView;
        ((TextView) view.findViewById(R.id.infoTitle)).setText(contactItem.label);
        ((TextView) view.findViewById(R.id.infoDescription)).setText(contactItem.content);
        View findViewById = view.findViewById(R.id.divider);
        bnX.i(findViewById, "");
        // 0 and 8 are View.VISIBLE and View.GONE, so a hidden divider also gives up its space in
        // the row.
        findViewById.setVisibility(contactItem.visible ? 0 : 8);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * Inner holder that keeps only a reference to its owning adapter.
     */
    public final class InfoViewHolder extends RecyclerView.ViewHolder {
        private InfoListAdapter owner;

        public InfoViewHolder(View view) {
            super(view);
            bnX.f(view, "");
            this.owner = InfoListAdapter.this;
        }
    }
}
