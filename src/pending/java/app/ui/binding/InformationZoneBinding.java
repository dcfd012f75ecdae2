/*
 * Inflates the information zone, optionally adds it to the parent, and binds two parallel
 * sections, each made of an arrow, a container, a label and a text, into one holder rooted at the
 * inflated LinearLayout. Lookups run in a fixed order, the expand section's four views before the
 * why section's, and each runs only after all earlier ones succeed. The first missing view ends
 * the call with a NullPointerException naming its resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.stripe.android.stripe3ds2.R;
import com.stripe.android.stripe3ds2.views.ThreeDS2TextView;

import app.core.ArrowView;

public final class InformationZoneBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * ArrowView comes from app.core, unlike the other view types here. The layout must declare
     * that class for the arrow IDs, or the typed lookup result fails with ClassCastException.
     */
    @NonNull
    public final ArrowView expandArrow;

    @NonNull
    public final LinearLayout expandContainer;

    @NonNull
    public final ThreeDS2TextView expandLabel;

    @NonNull
    public final ThreeDS2TextView expandText;

    /**
     * The why section mirrors the expand section field for field.
     */
    @NonNull
    public final ArrowView whyArrow;

    @NonNull
    public final LinearLayout whyContainer;

    @NonNull
    public final ThreeDS2TextView whyLabel;

    @NonNull
    public final ThreeDS2TextView whyText;

    /**
     * Several parameters share a type (two ArrowViews, two LinearLayouts, four ThreeDS2TextViews),
     * so a call with arguments out of order still compiles; callers must keep this order.
     */
    public InformationZoneBinding(@NonNull LinearLayout rootView, @NonNull ArrowView expandArrow,
            @NonNull LinearLayout expandContainer, @NonNull ThreeDS2TextView expandLabel,
            @NonNull ThreeDS2TextView expandText, @NonNull ArrowView whyArrow,
            @NonNull LinearLayout whyContainer, @NonNull ThreeDS2TextView whyLabel,
            @NonNull ThreeDS2TextView whyText) {
        this.rootView = rootView;
        this.expandArrow = expandArrow;
        this.expandContainer = expandContainer;
        this.expandLabel = expandLabel;
        this.expandText = expandText;
        this.whyArrow = whyArrow;
        this.whyContainer = whyContainer;
        this.whyLabel = whyLabel;
        this.whyText = whyText;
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
    public static InformationZoneBinding bind(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup root, boolean attachToRoot) {
        // Inflated against root for layout parameters but not attached. The addView below attaches
        // only on request and before the lookups, so a failed lookup leaves the view in root.
        View view = inflater.inflate(R.layout.stripe_information_zone_view, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        int id;
        // Each failure records its ID and breaks to the throw. For instance, if why_arrow and
        // why_text are both missing, why_arrow is checked first and is the one reported. The
        // expand_arrow case falls out of the block without a break.
        missingId: {
            ArrowView expandArrow = view.findViewById(R.id.expand_arrow);
            if (expandArrow != null) {
                LinearLayout expandContainer = view.findViewById(R.id.expand_container);
                if (expandContainer != null) {
                    ThreeDS2TextView expandLabel = view.findViewById(R.id.expand_label);
                    if (expandLabel != null) {
                        ThreeDS2TextView expandText = view.findViewById(R.id.expand_text);
                        if (expandText != null) {
                            ArrowView whyArrow = view.findViewById(R.id.why_arrow);
                            if (whyArrow != null) {
                                LinearLayout whyContainer = view.findViewById(R.id.why_container);
                                if (whyContainer != null) {
                                    ThreeDS2TextView whyLabel = view.findViewById(R.id.why_label);
                                    if (whyLabel != null) {
                                        ThreeDS2TextView whyText = view.findViewById(R.id.why_text);
                                        if (whyText != null) {
                                            // The cast to LinearLayout assumes the layout's top
                                            // element is one. This point is reached only after all
                                            // eight lookups succeed.
                                            return new InformationZoneBinding((LinearLayout) view,
                                                    expandArrow, expandContainer, expandLabel, expandText,
                                                    whyArrow, whyContainer, whyLabel, whyText);
                                        }
                                        id = R.id.why_text;
                                        break missingId;
                                    }
                                    id = R.id.why_label;
                                    break missingId;
                                }
                                id = R.id.why_container;
                                break missingId;
                            }
                            id = R.id.why_arrow;
                            break missingId;
                        }
                        id = R.id.expand_text;
                        break missingId;
                    }
                    id = R.id.expand_label;
                    break missingId;
                }
                id = R.id.expand_container;
                break missingId;
            }
            id = R.id.expand_arrow;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(
                view.getResources().getResourceName(id)));
    }
}
