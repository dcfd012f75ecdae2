package app.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A ViewHolder describes an item view and metadata about its place within the RecyclerView.
 */
final class ItemViewHolder3 extends RecyclerView.ViewHolder {

    final PassportView row;

    public ItemViewHolder3(View v) {
        super(v);
        // The view with id row must be a PassportView or the cast throws. If it is absent, row is
        // null.
        row = v.findViewById(R.id.row);
    }

}
