/*
 * Shows a fixed list of prebuilt views in a RecyclerView, each placed inside its own inflated card
 * row. getItemViewType returns the position, so onCreateViewHolder receives the position as
 * viewType and wraps views.get(viewType). Binding therefore has nothing left to set, and it only
 * fires loadMoreListener.onResult when the last position is bound.
 */
package app.core;

import androidx.fragment.app.FragmentActivity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class TableInputAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private FragmentActivity context;
    private NoticeCallback loadMoreListener;
    private List<View> views = new ArrayList<>();

    public TableInputAdapter(List<View> list, FragmentActivity context,
            NoticeCallback loadMoreListener) {
        views = list;
        this.context = context;
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.cardview_content_row, parent, false), views.get(viewType));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This fires on every bind of the last position, so a later rebind can call onResult
        // again. A null listener is skipped.
        if (position == views.size() - 1) {
            NoticeCallback listener = loadMoreListener;
            if (listener != null) {
                listener.onResult();
            }
        }
    }

    @Override
    public final int getItemCount() {
        return views.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Giving each position its own type keeps a holder from being reused at another position,
        // because each holder owns one fixed child view.
        return position;
    }

    final class RowViewHolder extends RecyclerView.ViewHolder {
        RowViewHolder(View rowView, View child) {
            super(rowView);
            LinearLayout container = rowView.findViewById(R.id.view_container);
            container.removeAllViews();
            container.addView(child);
        }
    }
}
