/*
 * Builds a footer card in the primary color that is shown only when the form configuration has
 * notices. Every constructor calls init, which copies the notices into the shared BookingSession
 * instance, creating the session first if needed. An empty or null list hides the card; otherwise
 * a click starts CountryListFragment through an Intent.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * List footer card that opens the country list when there are pending notices.
 */
final class AirlineItemView extends RoundedCardView {

    public AirlineItemView(Context context) {
        super(context);
        init();
    }

    public AirlineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AirlineItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Initializer
     */
    private void init() {
        inflate(getContext(), R.layout.listitem_airline_footer, this);
        // In edit mode init returns right after inflating, so the layout preview shows without
        // reading FormConfigUtil or the session.
        if (isInEditMode()) {
            // don't preview this view in editor mode
            return;
        }
        RoundedCardView cardTitle = findViewById(R.id.cardTitle);
        cardTitle.setCardBackgroundColor(FormConfigUtil.getPrimaryColor());
        ImageView ivLogo = findViewById(R.id.ivLogo);
        ivLogo.setImageDrawable(getContext().getResources().getDrawable(R.drawable.kb_sign));
        ivLogo.setBackgroundColor(FormConfigUtil.getPrimaryColor());
        // take the pending actions from the form template
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        // Each footer init overwrites pendingActions on the shared session; a null result becomes
        // an empty list below, which hides the card.
        BookingSession.instance.pendingActions = FormConfigUtil.getNotices();
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        BookingSession session = BookingSession.instance;
        if (session.pendingActions == null) {
            session.pendingActions = new ArrayList<>();
        }
        if (session.pendingActions.isEmpty()) {
            // no pending actions; hide item
            setVisibility(View.GONE);
            return;
        }
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start next screen: "Select Country"
                getContext().startActivity(new Intent(getContext(), CountryListFragment.class));
            }
        });
        // show the view
        setVisibility(View.VISIBLE);
    }

}
