/*
 * RecyclerView holder for one airline or airport row. It caches the row's views and routes a tap
 * to the AirlineListener according to the runtime type of the bound item.
 */
package app.core;

import de.hdodenhof.circleimageview.CircleImageView;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

final class ItemViewHolder2<T extends SearchableItem> extends RecyclerView.ViewHolder {

        /**
         * Not set in the constructor; a tap while it is null does nothing.
         */
        T item;

        final Context context;
        final TitledCircleView arrowView;
        final TextView titleView;
        final TextView addressView;
        final CircleImageView flagView;
        final View dividerView;

        /**
         * The listener is captured once for the click handler, and every later tap uses it.
         */
        public ItemViewHolder2(Context context, View itemView, final AirlineListener listener) {
            super(itemView);
            this.context = context;
            // Views
            flagView    = itemView.findViewById(R.id.flagView);
            titleView   = itemView.findViewById(R.id.titleTextView);
            arrowView   = itemView.findViewById(R.id.arrowView);
            addressView = itemView.findViewById(R.id.airportTextView);
            dividerView = itemView.findViewById(R.id.divider);

            // Listener
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item != null) {
                        // An Airline goes to onAirlineChanged and an Airport goes to
                        // onDetailsLoaded; any other SearchableItem type is ignored.
                        if (item instanceof Airline) {
                            listener.onAirlineChanged((Airline) item);
                        } else if (item instanceof Airport) {
                            listener.onDetailsLoaded((Airport) item);
                        }
                    }
                }
            });
        }
    }
