/*
 * Shows the chosen airport as a bold name with an address subtitle, or a placeholder when none is
 * chosen, and reports each choice to a callback. setAirports stores the list and the placeholder,
 * then picks an initial airport. It uses a configured default if one is stored, else the only
 * airport of a one-item list, else none. setAirport updates the views, the logo and the enabled
 * state, and calls the listener before and after. The callback must be set before either method
 * runs.
 */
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

public final class AirportSelectorView extends LinearLayout {
    private TextView subtitleView;
    private TextView nameView;
    private TitledCircleView arrowView;
    private CircleImageView logoView;
    private AirportSelectListener listener;
    /**
     * Starts empty in every constructor and may become null through setAirports; setAirport treats
     * null as enabled.
     */
    private List<Airport> airports;
    private int position = 0;
    /**
     * Text resource shown while no airport is chosen; it is 0 until setAirports sets it.
     */
    private int placeholderResId;

    public AirportSelectorView(Context context) {
        super(context);
        airports = new ArrayList<>();
        init();
    }

    public AirportSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        airports = new ArrayList<>();
        init();
    }

    public AirportSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        airports = new ArrayList<>();
        init();
    }

    private void init() {
        inflate(getContext(), 2131558659, this);
        if (!isInEditMode()) {
            nameView = findViewById(2131361907);
            subtitleView = findViewById(2131361909);
            logoView = findViewById(2131361906);
            arrowView = findViewById(2131361908);
        }
    }

    public final void setCallback(AirportSelectListener listener) {
        this.listener = listener;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setAirports(int placeholderResId, List<Airport> airports) {
        this.airports = airports;
        this.placeholderResId = placeholderResId;
        // The preferences object is cached in a static field and created on first use from the app
        // context, so later calls reuse it.
        SharedPreferences prefs = LibPrefs.preferences;
        if (prefs == null) {
            prefs = AppSession.context.getSharedPreferences("mpc_lib_variable_changes", Context.MODE_PRIVATE);
            LibPrefs.preferences = prefs;
        }

        // The stored default is used only when the preference key exists and the config helper
        // also returns an airport; if either is missing, control falls through to the list checks.
        if (prefs.getString("MPC_defaultAirport", null) != null && FormConfigUtils.getDefaultAirport() != null) {
            setAirport(FormConfigUtils.getDefaultAirport());
        } else if (airports != null && airports.size() == 1) {
            setAirport(airports.get(0));
        } else {
            setAirport(null);
        }
    }

    public final void setAirport(Airport airport) {
        listener.onAirportSelected(airport);
        // Disabled only for a one-item list, which matches the auto-selection in setAirports.
        boolean enabled = airports == null || airports.size() != 1;

        if (airport == null) {
            // Resets any bold style left by a previous selection, so the placeholder renders in
            // the normal face.
            nameView.setTypeface(null, Typeface.NORMAL);
            subtitleView.setVisibility(GONE);
            nameView.setText(placeholderResId);
            getContext();
            AirlineLogoLoader.bindLogoOrText(logoView, arrowView, null, position);
        } else {
            subtitleView.setVisibility(VISIBLE);
            subtitleView.setText(airport.getAddress());
            nameView.setText(airport.name);
            nameView.setTypeface(null, Typeface.BOLD);
            getContext();
            AirlineLogoLoader.bindLogoOrText(logoView, arrowView, airport.code, position);
        }
        setEnabled(enabled);
        listener.onSelectionChanged();
    }

    public interface AirportSelectListener {
        void onAirportSelected(Airport airport);

        void onSelectionChanged();
    }

}
