/*
 * Compound view showing one chosen airline. setAirline reports the choice to an AirlineCallback,
 * updates the title and logo through AirlineLogoLoader, enables or disables the view by the size
 * of airlines, and then signals that selection is done. setCallback must be called before
 * setAirline, because the callback is used without a null check.
 */
package app.core;

import de.hdodenhof.circleimageview.CircleImageView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

final class AirlineSelectView extends LinearLayout {

    // Callback
    public interface AirlineCallback {
        void onAirlineSelected(Airline selectedAirline);
        void onSelectionDone();
    }

    /**
     * Slot index passed to AirlineLogoLoader with every logo load; defaults to 0.
     */
    private int position = 0;
    private AirlineCallback callback;
    /**
     * Only its size is read here: exactly one entry disables the view, while zero or several
     * entries leave it enabled.
     */
    List<Airline> airlines = new ArrayList<>();

    private CircleImageView flagView;
    private TitledCircleView arrowView;
    private TextView titleView;

    public AirlineSelectView(Context context) {
        super(context);
        init();
    }

    public AirlineSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AirlineSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.select_airline_view, this);
        // In the layout editor the children are not looked up, so the view fields stay null there.
        if (!isInEditMode()) {
            titleView = findViewById(R.id.titleTextView);
            flagView = findViewById(R.id.flagView);
            arrowView = findViewById(R.id.arrowView);
        }
    }

    public final void setCallback(AirlineCallback cb) {
        callback = cb;
    }

    public final void setPosition(int i) {
        position = i;
    }

    /**
     * Select and show this airline
     *
     * @param airline the airline to set.
     */
    public final void setAirline(Airline airline) {
        // Inform parent airline changed
        callback.onAirlineSelected(airline);

        // With exactly one airline there is nothing to choose -> disable view.
        boolean enable = airlines.size() != 1;

        // If we have a selected airline show details
        if (airline == null) {
            // A null airline shows the selectAirline prompt and loads the logo with a null code.
            titleView.setText(R.string.selectAirline);
            AirlineLogoLoader.loadLogo(getContext(), flagView, arrowView, null, position);
        } else {
            titleView.setText(airline.airlineName);
            AirlineLogoLoader.loadLogo(getContext(), flagView, arrowView, airline.airlineCode, position);
        }
        this.setEnabled(enable);

        // Inform parent
        callback.onSelectionDone();
    }
}
