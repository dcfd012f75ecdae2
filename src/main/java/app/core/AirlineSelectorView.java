/*
 * Shows one chosen airline as a name plus logo inside an inflated layout and reports each choice
 * through a callback. Callers set the callback first, optionally set the position handed to the
 * logo loader, then call setAirline. Each call notifies the listener before and after the views
 * change. The row is disabled only when the airlines list holds exactly one entry.
 */
package app.core;

import de.hdodenhof.circleimageview.CircleImageView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

final class AirlineSelectorView extends LinearLayout {
    private CircleImageView logoView;
    private TextView nameView;
    private TitledCircleView arrowView;
    private AirlineSelectListener listener;
    /**
     * Passed unchanged to the logo loader; it stays 0 unless setPosition is called.
     */
    private int position = 0;

    /**
     * Package-visible so other code can fill it; only its size is read here.
     */
    List<Airline> airlines = new ArrayList<>();


    public AirlineSelectorView(Context context) {
        super(context);
        init();
    }

    public AirlineSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AirlineSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), 2131558659, this);
        // In layout editor previews the child views are not looked up, so they stay null there.
        if (!isInEditMode()) {
            nameView = findViewById(2131361907);
            logoView = findViewById(2131361906);
            arrowView = findViewById(2131361908);
        }
    }

    public final void setCallback(AirlineSelectListener listener) {
        this.listener = listener;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setAirline(Airline airline) {
        // Throws if setCallback was never called, so the callback must be set before any airline
        // is.
        listener.onAirlineSelected(airline);
        // One airline gives false; zero or several airlines give true.
        boolean enabled = airlines.size() != 1;
        // A null airline shows the placeholder text and passes a null code to the loader.
        if (airline == null) {
            nameView.setText(2132018489);
            AirlineLogoLoader.loadLogo(getContext(), logoView, arrowView, null, position);
        } else {
            nameView.setText(airline.airlineName);
            AirlineLogoLoader.loadLogo(getContext(), logoView, arrowView, airline.airlineCode, position);
        }
        setEnabled(enabled);
        listener.onSelectionChanged();
    }

    public interface AirlineSelectListener {
        void onAirlineSelected(Airline airline);

        void onSelectionChanged();
    }
}
