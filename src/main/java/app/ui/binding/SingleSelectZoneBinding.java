/*
 * Inflates the single-select challenge zone, optionally adds it to the parent, and binds its label
 * and radio group, with the inflated LinearLayout as root. It mirrors the multi-select binding,
 * using the same label and select_group IDs but a RadioGroup as the container.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import com.stripe.android.stripe3ds2.R;
import com.stripe.android.stripe3ds2.views.ThreeDS2TextView;

public final class SingleSelectZoneBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ThreeDS2TextView label;

    @NonNull
    public final RadioGroup selectGroup;

    public SingleSelectZoneBinding(@NonNull LinearLayout rootView,
            @NonNull ThreeDS2TextView label, @NonNull RadioGroup selectGroup) {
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
    public static SingleSelectZoneBinding bind(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup root, boolean attachToRoot) {
        // Root is given only for layout parameters. With false the view is not attached here, and
        // the addView below decides attachment.
        View view = inflater.inflate(R.layout.stripe_challenge_zone_single_select_view, root, false);
        // Attaching happens before the lookups, so a missing label or group still leaves the view
        // in root when the exception is thrown.
        if (attachToRoot) {
            root.addView(view);
        }
        int id;
        missingId:
        {
            ThreeDS2TextView label = view.findViewById(R.id.label);
            if (label != null) {
                RadioGroup selectGroup = view.findViewById(R.id.select_group);
                if (selectGroup != null) {
                    // Searching view rather than root keeps the lookups inside this layout even
                    // when root holds other children with the same IDs.
                    return new SingleSelectZoneBinding((LinearLayout) view, label, selectGroup);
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
