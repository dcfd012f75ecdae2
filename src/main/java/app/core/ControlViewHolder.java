/*
 * RecyclerView holder that looks up its row's PassportView once, when the holder is created.
 */
package app.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

final class ControlViewHolder extends RecyclerView.ViewHolder {
    final PassportView contentView;

    public ControlViewHolder(View itemView) {
        super(itemView);
        this.contentView = itemView.findViewById(R.id.frequent_traveler_contents_view);
    }
}
