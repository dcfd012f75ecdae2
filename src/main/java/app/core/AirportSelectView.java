package app.core;

import de.hdodenhof.circleimageview.CircleImageView;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class AirportSelectView extends LinearLayout {

    // Callback
    public interface AirportCallback {
        void onAirportSelected(Airport selectedAirport);
        void onSelectionDone();
    }

    private int position = 0;
    private int emptyTextResId;
    private AirportCallback callback;
    private List<Airport> airports = new ArrayList<>();

    private TextView addressView;
    private TextView titleView;
    private CircleImageView flagView;
    private TitledCircleView arrowView;

    public AirportSelectView(Context context) {
        super(context);
        init();
    }

    public AirportSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AirportSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Reuses the airline layout, which also holds the airportTextView used below.
        inflate(getContext(), R.layout.select_airline_view, this);
        if (!isInEditMode()) {
            titleView   = findViewById(R.id.titleTextView);
            addressView = findViewById(R.id.airportTextView);
            flagView    = findViewById(R.id.flagView);
            arrowView   = findViewById(R.id.arrowView);
        }
    }

    /**
     * Must be set before setAirports or setAirport, which call the callback without a null check.
     */
    public final void setCallback(AirportCallback cb) {
        callback = cb;
    }

    public final void setPosition(int i) {
        position = i;
    }

    /**
     * Set the location view with given list of airports.
     * A stored default airport is selected first; otherwise, if there is
     * only one, said airport is auto selected.
     *
     * @param emptyText text resource shown while no airport is selected.
     * @param airports the airports to set and initially select.
     */
    public final void setAirports(int emptyText, List<Airport> airports) {
        // The list is kept by reference, not copied, so later changes to it affect the enable
        // check.
        this.airports = airports;
        emptyTextResId = emptyText;
        // Preferences are opened once and cached in PrefsCache, and later calls reuse them. The
        // first call needs BookingSession.context to be set.
        SharedPreferences pref = PrefsCache.prefs;
        if (pref == null) {
            pref = BookingSession.context.getSharedPreferences("mpc_lib_variable_changes", Context.MODE_PRIVATE);
            PrefsCache.prefs = pref;
        }
        // Only the presence of this key matters. The airport itself comes from FormConfigUtil, not
        // from this string.
        String defAirport = pref.getString("MPC_defaultAirport", null);
        if (defAirport != null && FormConfigUtil.getDefaultAirport() != null) {
            setAirport(FormConfigUtil.getDefaultAirport());
        } else if (airports != null && airports.size() == 1) {
            setAirport(airports.get(0));
        } else {
            setAirport(null);
        }
    }

    /**
     * Select and show this airport
     *
     * @param airport the airport to set.
     */
    public final void setAirport(Airport airport) {
        // Inform parent airport changed
        callback.onAirportSelected(airport);

        // With exactly one airport there is nothing to choose -> disable view.
        boolean enable = airports == null || airports.size() != 1;

        // If we have a selected airport show details
        if (airport == null) {
            // Normal typeface for the placeholder text; bold once an airport is chosen.
            titleView.setTypeface(null, Typeface.NORMAL);
            addressView.setVisibility(GONE);
            // emptyTextResId stays zero until setAirports runs, so a null selection before that
            // passes 0 to setText.
            titleView.setText(emptyTextResId);
            AirlineLogoLoader.bindLogoOrText(flagView, arrowView, null, position);
        } else {
            addressView.setVisibility(VISIBLE);
            addressView.setText(airport.getAddress());
            titleView.setText(airport.name);
            titleView.setTypeface(null, Typeface.BOLD);
            AirlineLogoLoader.bindLogoOrText(flagView, arrowView, airport.code, position);
        }
        // Enabled when the list is null, empty or has several entries. Exactly one entry disables
        // it, even when a stored default was chosen.
        this.setEnabled(enable);

        // Inform parent
        callback.onSelectionDone();
    }
}
