/*
 * Holds the views of one list row for a searchable item and turns a click on the row into a typed
 * selection callback. The item field is assigned from outside when the row is bound. The click
 * handler reads it at click time, so a reused holder reports its current item.
 */
package app.core;

import de.hdodenhof.circleimageview.CircleImageView;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

final class ItemViewHolder<T extends SearchableItem> extends RecyclerView.ViewHolder {
    final Context context;

    final CircleImageView logoView;
    final TextView titleView;
    final TextView subtitleView;
    final TitledCircleView arrowView;
    final View contentView;
    T item;

    public ItemViewHolder(Context context, View root, EventListener listener) {
        super(root);
        this.context = context;

        logoView = root.findViewById(2131361906);
        titleView = root.findViewById(2131361907);
        subtitleView = root.findViewById(2131361909);
        arrowView = root.findViewById(2131361908);
        contentView = root.findViewById(2131361903);

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Clicks made while no item is bound are ignored, and so is an item that is
                // neither an airline nor an airport.
                if (item != null) {
                    if (item instanceof Airline) {
                        listener.onSelected((Airline) item);
                        return;
                    }
                    if (item instanceof Airport) {
                        listener.onSelected((Airport) item);
                    }
                }
            }
        });
    }
}
