/*
 * Groups a scroll view with the brand, challenge and information zone views it contains, so
 * callers reach them through one final object. Nothing is inflated or looked up here; whoever
 * builds it must pass views already found. getRoot exposes the ScrollView as a plain View.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.stripe.android.stripe3ds2.views.BrandZoneView;
import com.stripe.android.stripe3ds2.views.ChallengeZoneView;
import com.stripe.android.stripe3ds2.views.InformationZoneView;

public final class ChallengeScrollBinding {
    @NonNull
    public final ScrollView rootView;

    @NonNull
    public final BrandZoneView brandZoneView;

    @NonNull
    public final ChallengeZoneView challengeZoneView;

    @NonNull
    public final InformationZoneView informationZoneView;

    public ChallengeScrollBinding(@NonNull ScrollView rootView,
                                   @NonNull BrandZoneView brandZoneView, @NonNull ChallengeZoneView challengeZoneView,
                                   @NonNull InformationZoneView informationZoneView) {
        this.rootView = rootView;
        this.brandZoneView = brandZoneView;
        this.challengeZoneView = challengeZoneView;
        this.informationZoneView = informationZoneView;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }
}
