/*
 * Inflates the brand zone layout into a caller's parent and collects its issuer and payment system
 * images into one fixed holder, throwing as soon as a required view cannot be found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.stripe.android.stripe3ds2.R;

public final class BrandZoneViewBinding {
    /**
     * Holds the parent given to bind. The two-argument inflate attaches the layout to that parent
     * and returns the parent, not the inflated layout's own top view.
     */
    @NonNull
    public final View rootView;

    @NonNull
    public final ImageView issuerImage;

    @NonNull
    public final ImageView paymentSystemImage;

    public BrandZoneViewBinding(@NonNull View rootView, @NonNull ImageView issuerImage,
            @NonNull ImageView paymentSystemImage) {
        this.rootView = rootView;
        this.issuerImage = issuerImage;
        this.paymentSystemImage = paymentSystemImage;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static BrandZoneViewBinding bind(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup root) {
        inflater.inflate(R.layout.stripe_brand_zone_view, root);
        int id;
        // The view reported is the first one found missing in lookup order. With both images
        // absent, the message names only issuer_image. getResourceName gives the full
        // package:type/entry form.
        missingId: {
            ImageView issuerImage = root.findViewById(R.id.issuer_image);
            if (issuerImage != null) {
                ImageView paymentSystemImage = root.findViewById(R.id.payment_system_image);
                if (paymentSystemImage != null) {
                    return new BrandZoneViewBinding(root, issuerImage, paymentSystemImage);
                }
                id = R.id.payment_system_image;
                break missingId;
            }
            id = R.id.issuer_image;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(
                root.getResources().getResourceName(id)));
    }
}
