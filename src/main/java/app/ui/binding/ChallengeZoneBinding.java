/*
 * Inflates the challenge zone layout into a caller's parent, then looks up the nine views it needs
 * (entry area, texts, action buttons and whitelist choice) and packs them into one immutable
 * holder. Each lookup runs only once every earlier one has succeeded. The first failure ends the
 * call with a NullPointerException naming that view's resource. The public constructor also
 * accepts views found by other means.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import com.stripe.android.stripe3ds2.R;
import com.stripe.android.stripe3ds2.views.ThreeDS2Button;
import com.stripe.android.stripe3ds2.views.ThreeDS2HeaderTextView;
import com.stripe.android.stripe3ds2.views.ThreeDS2TextView;

public final class ChallengeZoneBinding {
    /**
     * This is the parent passed to bind and is also what getRoot returns, so it can hold children
     * besides the inflated layout.
     */
    @NonNull
    public final View rootView;

    /**
     * Looked up first, so if it is missing the error names czv_entry_view even when other views
     * are missing too.
     */
    @NonNull
    public final FrameLayout entryView;

    @NonNull
    public final ThreeDS2HeaderTextView header;

    @NonNull
    public final ThreeDS2TextView info;

    @NonNull
    public final ThreeDS2Button resendButton;

    @NonNull
    public final ThreeDS2Button submitButton;

    /**
     * The radio buttons are bound apart from their RadioGroup. The lookup checks the no button
     * before the group and the yes button after it.
     */
    @NonNull
    public final RadioButton whitelistNoButton;

    @NonNull
    public final RadioGroup whitelistRadioGroup;

    @NonNull
    public final RadioButton whitelistYesButton;

    @NonNull
    public final ThreeDS2TextView whitelistingLabel;

    public ChallengeZoneBinding(@NonNull View rootView, @NonNull FrameLayout entryView,
            @NonNull ThreeDS2HeaderTextView header, @NonNull ThreeDS2TextView info,
            @NonNull ThreeDS2Button resendButton, @NonNull ThreeDS2Button submitButton,
            @NonNull RadioButton whitelistNoButton, @NonNull RadioGroup whitelistRadioGroup,
            @NonNull RadioButton whitelistYesButton, @NonNull ThreeDS2TextView whitelistingLabel) {
        this.rootView = rootView;
        this.entryView = entryView;
        this.header = header;
        this.info = info;
        this.resendButton = resendButton;
        this.submitButton = submitButton;
        this.whitelistNoButton = whitelistNoButton;
        this.whitelistRadioGroup = whitelistRadioGroup;
        this.whitelistYesButton = whitelistYesButton;
        this.whitelistingLabel = whitelistingLabel;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Inflate {@code R.layout.stripe_challenge_zone_view} and attach it to the provided <var>root</var>.
     */
    @NonNull
    public static ChallengeZoneBinding bind(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup root) {
        // With a non-null parent, this overload attaches the layout at once and returns the
        // parent. Every lookup below therefore searches the whole parent, not just the new views,
        // and a failed lookup leaves the inflated views attached.
        inflater.inflate(R.layout.stripe_challenge_zone_view, root);
        int id;
        // Each nested check either goes one level deeper or records the failing ID and breaks to
        // the throw. The entry view case needs no break because it is the block's last statement.
        // For example, if header and info are both absent, header is checked first and id becomes
        // czv_header.
        missingId: {
            FrameLayout entryView = root.findViewById(R.id.czv_entry_view);
            if (entryView != null) {
                ThreeDS2HeaderTextView header = root.findViewById(R.id.czv_header);
                if (header != null) {
                    ThreeDS2TextView info = root.findViewById(R.id.czv_info);
                    if (info != null) {
                        ThreeDS2Button resendButton = root.findViewById(R.id.czv_resend_button);
                        if (resendButton != null) {
                            ThreeDS2Button submitButton = root.findViewById(R.id.czv_submit_button);
                            if (submitButton != null) {
                                RadioButton whitelistNoButton = root.findViewById(R.id.czv_whitelist_no_button);
                                if (whitelistNoButton != null) {
                                    RadioGroup whitelistRadioGroup = root.findViewById(R.id.czv_whitelist_radio_group);
                                    if (whitelistRadioGroup != null) {
                                        RadioButton whitelistYesButton = root.findViewById(R.id.czv_whitelist_yes_button);
                                        if (whitelistYesButton != null) {
                                            ThreeDS2TextView whitelistingLabel = root.findViewById(R.id.czv_whitelisting_label);
                                            if (whitelistingLabel != null) {
                                                // Argument order matters beyond type checking. info
                                                // and whitelistingLabel share a type, as do the two
                                                // buttons and the two radio buttons, so a swap would
                                                // still compile.
                                                return new ChallengeZoneBinding(root, entryView, header,
                                                        info, resendButton, submitButton, whitelistNoButton,
                                                        whitelistRadioGroup, whitelistYesButton, whitelistingLabel);
                                            }
                                            id = R.id.czv_whitelisting_label;
                                            break missingId;
                                        }
                                        id = R.id.czv_whitelist_yes_button;
                                        break missingId;
                                    }
                                    id = R.id.czv_whitelist_radio_group;
                                    break missingId;
                                }
                                id = R.id.czv_whitelist_no_button;
                                break missingId;
                            }
                            id = R.id.czv_submit_button;
                            break missingId;
                        }
                        id = R.id.czv_resend_button;
                        break missingId;
                    }
                    id = R.id.czv_info;
                    break missingId;
                }
                id = R.id.czv_header;
                break missingId;
            }
            id = R.id.czv_entry_view;
        }
        // getResourceName returns the package:type/entry form of the ID, so the message shows the
        // resource name rather than its number.
        throw new NullPointerException("Missing required view with ID: ".concat(
                root.getResources().getResourceName(id)));
    }
}
