/*
 * Dialog fragment that asks the user to confirm or decline one runtime permission. It picks its
 * title, text and icon from the permission name in type, and tints its background and buttons with
 * the configured primary color. Button taps and system cancellation report back through
 * resultListener. Each resume sets the shared BookingSession's useCustomForms flag, and onCancel
 * clears it. The type survives recreation through the saved-state bundle, but resultListener is
 * not saved there.
 */
package app.core;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public final class PermissionDialog extends DialogFragment {

    /**
     * Controls both BookingSession updates; the constructor sets it to true and no other line here
     * writes it.
     */
    private boolean trackingEnabled;
    private static final String KEY_TYPE = "permission_type";
    String type;
    PermissionListener resultListener;

    public PermissionDialog() {
        this.trackingEnabled = true;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        if (trackingEnabled) {
            // The shared session is created on demand from BookingSession.context before its flag
            // is written; onResume and onCreateView repeat the same lazy step.
            if (BookingSession.instance == null) {
                BookingSession.instance = new BookingSession(BookingSession.context);
            }
            // Cancelling with back or a tap outside resets this flag and reports a decline below.
            BookingSession.instance.useCustomForms = false;
        }
        // The decline is reported after the flag reset. The cancel button reports its own decline
        // and then calls dismiss, which does not go through onCancel, so each path reports only
        // once.
        if (resultListener != null) {
            resultListener.onDecline();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only type is saved; a fragment the system restores keeps its type but has no
        // resultListener, so its buttons just dismiss.
        outState.putString(KEY_TYPE, type);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (trackingEnabled) {
            if (BookingSession.instance == null) {
                BookingSession.instance = new BookingSession(BookingSession.context);
            }
            // Runs on each resume, including when a configuration change recreates the dialog.
            BookingSession.instance.useCustomForms = true;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocaleUtils.applyLanguage();
        // A type set before the dialog is shown takes priority; the bundle is read only when type
        // is still null.
        if (type == null && savedInstanceState != null) {
            type = savedInstanceState.getString(KEY_TYPE);
        }
        LayoutInflater newInflater = LayoutInflater.from(getContext());
        View root = newInflater.inflate(R.layout.lyt_permission_dialog, container, false);

        TextView titleTextView = root.findViewById(R.id.titleTextView);
        ScrollView rootContainer = root.findViewById(R.id.rootContainer);
        rootContainer.setBackgroundColor(FormConfigUtil.getPrimaryColor());
        TextView detail = root.findViewById(R.id.messageTextView);
        TextView okButtonTextView = root.findViewById(R.id.okButtonTextView);
        okButtonTextView.setTextColor(FormConfigUtil.getPrimaryColor());
        TextView cancelButtonTextView = root.findViewById(R.id.cancelButtonTextView);
        cancelButtonTextView.setTextColor(FormConfigUtil.getPrimaryColor());
        ImageView iconImageView = root.findViewById(R.id.iconImageView);
        ImageView flagIcon = root.findViewById(R.id.flagIcon);
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        // The flag image comes from the session's flowTag and does not depend on the permission
        // type.
        flagIcon.setImageDrawable(CommonUtils.getFlagDrawable(BookingSession.instance.flowTag));

        ButtonCard cancel = root.findViewById(R.id.cancel);
        ButtonCard okay = root.findViewById(R.id.ok);

        // Only CAMERA and the two location permissions set texts and an icon; a null type or any
        // other type leaves whatever the layout defines.
        if (type != null) {
            switch (type) {
                case Manifest.permission.CAMERA:
                    titleTextView.setText(getString(R.string.permission_title_camera));
                    detail.setText(getString(R.string.permission_body_camera));
                    iconImageView.setImageDrawable(getResources().getDrawable(R.drawable.camera));
                    break;
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    titleTextView.setText(getString(R.string.permission_title_location));
                    detail.setText(getString(R.string.permission_body_location));
                    iconImageView.setImageDrawable(getResources().getDrawable(R.drawable.location));
                    break;
            }
        }
        final PermissionDialog dialog = this;
        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If resultListener is set, the result is reported before the dialog is dismissed.
                if (dialog.resultListener != null) {
                    dialog.resultListener.onConfirm();
                }
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.resultListener != null) {
                    dialog.resultListener.onDecline();
                }
                dialog.dismiss();
            }
        });
        return root;
    }
}
