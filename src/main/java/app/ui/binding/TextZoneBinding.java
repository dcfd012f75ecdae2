package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.stripe.android.stripe3ds2.R;

/**
 * rootView and textInputLayout always refer to the same object, because the layout's root is the
 * input layout.
 */
public final class TextZoneBinding {
    @NonNull
    public final TextInputLayout rootView;

    @NonNull
    public final TextInputLayout textInputLayout;

    @NonNull
    public final TextInputEditText textEntry;

    public TextZoneBinding(@NonNull TextInputLayout rootView,
            @NonNull TextInputLayout textInputLayout, @NonNull TextInputEditText textEntry) {
        this.rootView = rootView;
        this.textInputLayout = textInputLayout;
        this.textEntry = textEntry;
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
    public static TextZoneBinding bind(@NonNull LayoutInflater inflater, @NonNull ViewGroup root,
            boolean attachToRoot) {
        // Inflated unattached, so the returned view is the layout root and not root.
        View view = inflater.inflate(R.layout.stripe_challenge_zone_text_view, root, false);
        // Attachment happens before the cast and the text_entry check. Either failure leaves the
        // view in root.
        if (attachToRoot) {
            root.addView(view);
        }
        // The inflated root is itself the text input layout
        TextInputLayout textInputLayout = (TextInputLayout) view;
        TextInputEditText textEntry = view.findViewById(R.id.text_entry);
        if (textEntry == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    view.getResources().getResourceName(R.id.text_entry)));
        }
        // The same object is passed twice to fill both root fields.
        return new TextZoneBinding(textInputLayout, textInputLayout, textEntry);
    }
}
