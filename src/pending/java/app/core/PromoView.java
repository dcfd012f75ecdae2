/*
 * Card-style view that shows itself only when the configured notice list is non-empty and then
 * opens ItemListActivity on tap. Each constructor inflates the layout and runs the same setup,
 * which colors the card and icon with the primary color and copies the notices into the shared
 * AppSession. The session is created on demand from AppSession.context, so that context must be
 * set before this view is built.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

final class PromoView extends ActionButton {
    public PromoView(Context context) {
        super(context);
        init();
    }

    public PromoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public PromoView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_promo, this);
        // Skipped in the layout editor's preview, where the configuration and session are not
        // available.
        if (!isInEditMode()) {
            ((ActionButton) findViewById(R.id.cardContainer)).setCardBackgroundColor(FormConfigUtils.getPrimaryColor());
            ImageView imageView = (ImageView) findViewById(R.id.iconImage);
            imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_information_purple));
            imageView.setBackgroundColor(FormConfigUtils.getPrimaryColor());
            // The session must exist before notices can be stored on it.
            if (AppSession.instance == null) {
                AppSession.instance = new AppSession(AppSession.context);
            }
            // Notices are replaced from the configuration on every setup, so the session always
            // reflects the latest list.
            AppSession.instance.notices = FormConfigUtils.getNotices();
            if (AppSession.instance == null) {
                AppSession.instance = new AppSession(AppSession.context);
            }
            AppSession session = AppSession.instance;
            // A null list becomes empty so the check below can call isEmpty and hide the view.
            if (session.notices == null) {
                session.notices = new ArrayList<>();
            }
            if (!session.notices.isEmpty()) {
                final PromoView promoView = this;
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        Intent intent = new Intent(promoView.getContext(), ItemListActivity.class);
                        promoView.getContext().startActivity(intent);
                    }
                });
                setVisibility(View.VISIBLE);
                // Returning here keeps the GONE below from overriding VISIBLE.
                return;
            }
            // With no notices the view takes no layout space and has no click listener.
            setVisibility(View.GONE);
        }
    }
}
