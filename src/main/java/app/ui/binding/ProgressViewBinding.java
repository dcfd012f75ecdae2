/*
 * Inflates the progress layout with no parent and binds its brand logo and progress bar, throwing
 * if either is absent. The result is detached, so the caller must add getRoot to a parent itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.stripe.android.stripe3ds2.R;

public final class ProgressViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView brandLogo;

    @NonNull
    public final ProgressBar progressBar;

    public ProgressViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView brandLogo,
            @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.brandLogo = brandLogo;
        this.progressBar = progressBar;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ProgressViewBinding bind(@NonNull LayoutInflater inflater) {
        // With a null parent, the top element's layout attributes are not turned into layout
        // parameters, since there is no container to resolve them against.
        View root = inflater.inflate(R.layout.stripe_progress_view_layout, null, false);
        int id;
        missingId: {
            ImageView brandLogo = root.findViewById(R.id.brand_logo);
            if (brandLogo != null) {
                ProgressBar progressBar = root.findViewById(R.id.progress_bar);
                if (progressBar != null) {
                    // The cast assumes the layout's top element is a LinearLayout; otherwise it
                    // throws ClassCastException rather than the NullPointerException used for
                    // missing views.
                    return new ProgressViewBinding((LinearLayout) root, brandLogo, progressBar);
                }
                id = R.id.progress_bar;
                break missingId;
            }
            id = R.id.brand_logo;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(
                root.getResources().getResourceName(id)));
    }
}
