/*
 * RecyclerView adapter that lists Nationality entries as rows showing a flag and a country name,
 * and forwards a tapped row to a selection listener. Rows are inflated from the acq_item_option
 * layout, bound by position from filteredNationalities, and each bound row gets a
 * NationalityClickListener that calls back into notifySelected. The adapter keeps a full list and
 * a filtered list, but the item count and binding read only the filtered one, so the shown rows
 * change only when filteredNationalities is refilled and the adapter is notified.
 */
package app.core;

import aero.sita.mpclibrary.Nationality;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class NationalityAdapter extends RecyclerView.Adapter<NationalityAdapter.NationalityViewHolder> {
    /**
     * The rows actually shown; it is package-visible so other app.core code can refill it, and
     * every position passed to onBindViewHolder indexes this list.
     */
    final List<Nationality> filteredNationalities;
    private final NationalitySelectionListener nationalityListener;
    /**
     * Full list kept beside the filtered one; inside this class it is read only once, when the
     * constructor copies it.
     */
    final List<Nationality> nationalities;

    /**
     * Looks up the icon and title views once per row so binding does not search the layout again;
     * the item layout must contain both IDs or the not-null checks throw.
     */
    public static final class NationalityViewHolder extends RecyclerView.ViewHolder {
        final ImageView flagView;
        final TextView nameView;

        public NationalityViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "");
            View iconView = view.findViewById(R.id.iconView);
            Intrinsics.checkNotNullExpressionValue(iconView, "");
            this.flagView = (ImageView) iconView;
            View titleView = view.findViewById(R.id.titleTextItem);
            Intrinsics.checkNotNullExpressionValue(titleView, "");
            this.nameView = (TextView) titleView;
        }
    }

    public NationalityAdapter(NationalitySelectionListener nationalitySelectionListener) {
        this.nationalityListener = nationalitySelectionListener;
        ArrayList arrayList = new ArrayList();
        this.nationalities = arrayList;
        ArrayList arrayList2 = new ArrayList();
        this.filteredNationalities = arrayList2;
        // Both lists start empty, so this copy adds nothing and the adapter shows zero rows until
        // filteredNationalities is filled.
        arrayList2.addAll(arrayList);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final NationalityViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "");
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.acq_item_option, viewGroup, false);
        Intrinsics.checkNotNull(itemView);
        return new NationalityViewHolder(itemView);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(NationalityViewHolder nationalityViewHolder, int position) {
        Intrinsics.checkNotNullParameter(nationalityViewHolder, "");
        // Position must be below getItemCount(); if the list shrinks without the adapter being
        // notified, get() can throw IndexOutOfBoundsException.
        final Nationality nationality = this.filteredNationalities.get(position);
        nationalityViewHolder.flagView.setImageDrawable(nationality.getFlag());
        nationalityViewHolder.nameView.setText(nationality.getCountryName());
        // A new listener is set on every bind, so a recycled row always reports the entry it now
        // shows rather than an earlier one.
        nationalityViewHolder.itemView.setOnClickListener(new NationalityClickListener(this, nationality));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.filteredNationalities.size();
    }

    /**
     * Static entry point used by NationalityClickListener; when no listener was supplied, the
     * click is dropped.
     */
    public static void notifySelected(NationalityAdapter nationalityAdapter, Nationality nationality) {
        Intrinsics.checkNotNullParameter(nationalityAdapter, "");
        Intrinsics.checkNotNullParameter(nationality, "");
        NationalitySelectionListener nationalitySelectionListener = nationalityAdapter.nationalityListener;
        if (nationalitySelectionListener != null) {
            nationalitySelectionListener.onNationalitySelected(nationality);
        }
    }
}
