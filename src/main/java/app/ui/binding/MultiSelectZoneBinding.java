/*
 * Inflates the multi-select challenge zone as a standalone LinearLayout, optionally adds it to the
 * parent, and binds its label and select group container. Unlike the brand and challenge zone
 * bindings, rootView is the inflated view itself and lookups search only inside it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.stripe.android.stripe3ds2.R;
import com.stripe.android.stripe3ds2.views.ThreeDS2TextView;

public final class MultiSelectZoneBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ThreeDS2TextView label;

    @NonNull
    public final LinearLayout selectGroup;

    public MultiSelectZoneBinding(@NonNull LinearLayout rootView,
            @NonNull ThreeDS2TextView label, @NonNull LinearLayout selectGroup) {
        this.rootView = rootView;
        this.label = label;
        this.selectGroup = selectGroup;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Use this method when <var>root</var> is the parent for the root view. If
     * <var>attachToRoot</var> is {@code false}, the returned view is <em>not</em> attached to a
     * parent view.
     */
    @NonNull
    public static MultiSelectZoneBinding bind(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup root, boolean attachToRoot) {
        // Passing root with false lets the inflater build layout parameters from the parent
        // without attaching. Attaching is then done by addView only when asked, and before the
        // lookups, so a later failure leaves the view added.
        View view = inflater.inflate(R.layout.stripe_challenge_zone_multi_select_view, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        int id;
        missingId: {
            ThreeDS2TextView label = view.findViewById(R.id.label);
            if (label != null) {
                LinearLayout selectGroup = view.findViewById(R.id.select_group);
                if (selectGroup != null) {
                    // The cast throws ClassCastException if the layout's top element is not a
                    // LinearLayout.
                    return new MultiSelectZoneBinding((LinearLayout) view, label, selectGroup);
                }
                id = R.id.select_group;
                break missingId;
            }
            id = R.id.label;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(
                view.getResources().getResourceName(id)));
    }
}
