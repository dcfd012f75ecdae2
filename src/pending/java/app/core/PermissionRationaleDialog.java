/*
 * Rationale dialog shown for a permission string held in type. It picks the title, message and
 * illustration for that permission, tints parts of the layout with the configured primary color,
 * shows a flag for the session label and reports the pressed button to listener. While active,
 * which starts true and is never changed here, it sets the session's pendingRefresh on resume and
 * clears it on cancel. type must be assigned before the view is created, and listener before
 * either button is pressed.
 */
package app.core;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

public final class PermissionRationaleDialog extends BaseDialogFragment {

    String type;
    FormEventListener listener;
    private boolean active = true;

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        // On cancel pendingRefresh is cleared; the session is created first if it is missing, so
        // the write has a target.
        if(active) {
            if (AppSession.instance == null) {
                AppSession.instance = new AppSession(AppSession.context);
            }
            AppSession.instance.pendingRefresh = false;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if(active) {
            if(AppSession.instance == null) {
                AppSession.instance = new AppSession(AppSession.context);
            }
            AppSession.instance.pendingRefresh = true;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Language setup runs before any getString call below.
        LocaleHelper.applyLanguage();
        // The inflater that was passed in is replaced by one built from the fragment's context.
        inflater = LayoutInflater.from(getContext());
        View layout = inflater.inflate(2131558685, container, false);
        TextView titleView = layout.findViewById(2131362918);
        ScrollView scrollView = layout.findViewById(2131363112);
        scrollView.setBackgroundColor(FormConfigUtils.getPrimaryColor());
        TextView rationaleView = layout.findViewById(2131362920);
        TextView textView = layout.findViewById(2131362804);
        textView.setTextColor(FormConfigUtils.getPrimaryColor());
        textView = layout.findViewById(2131362989);
        textView.setTextColor(FormConfigUtils.getPrimaryColor());
        final ImageView imageView = layout.findViewById(2131362919);
        final ImageView flagView = layout.findViewById(2131362486);
        if(AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        // The flag image is derived from the session's label; the session is created just above if
        // it is missing.
        flagView.setImageDrawable(TravelUtils.getFlagDrawable(AppSession.instance.sessionLabel));
        final ActionButton button = layout.findViewById(2131362869);
        final ActionButton submitButton = layout.findViewById(2131362870);
        String type = this.type;
        if(type != null) {
            int permission = -1;
            // The hash case only narrows the candidates and equals confirms the exact string. The
            // result is 0 for fine location, 1 for coarse location, 2 for camera, or -1 for any
            // other string.
            switch(type.hashCode()) {
                case -1888586689:
                    if(type.equals("android.permission.ACCESS_FINE_LOCATION")) {
                        permission = 0;
                    }
                    break;
                case -63024214:
                    if(type.equals("android.permission.ACCESS_COARSE_LOCATION")) {
                        permission = 1;
                    }
                    break;
                case 463403621:
                    if(type.equals("android.permission.CAMERA")) {
                        permission = 2;
                    }
                    break;
                default:
                    break;
            }
            // Both location permissions share one title, text and image. A value of -1, like a
            // null type, leaves the layout's default content untouched.
            switch (permission) {
                case 0:
                case 1: {
                    titleView.setText(getString(2132018423));
                    rationaleView.setText(getString(2132018424));
                    imageView.setImageDrawable(getResources().getDrawable(2131231227));
                    break;
                }
                case 2: {
                    titleView.setText(getString(2132018362));
                    rationaleView.setText(getString(2132018359));
                    imageView.setImageDrawable(getResources().getDrawable(2131231210));
                }
            }
        }
        // The first button reports onDismiss and the second reports onSubmit. Each notifies
        // listener before closing, so a null listener throws before dismiss runs.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                listener.onDismiss();
                dismiss();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                listener.onSubmit();
                dismiss();
            }
        });
        return layout;
    }

    
}
