/*
 * Inflates the web view challenge zone into a caller's parent and binds its single web view. The
 * binding's root is that parent, because the two-argument inflate attaches the layout and returns
 * the parent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.stripe.android.stripe3ds2.R;
import com.stripe.android.stripe3ds2.views.ThreeDS2WebView;

public final class WebViewZoneBinding {
    @NonNull
    public final View rootView;

    @NonNull
    public final ThreeDS2WebView webView;

    public WebViewZoneBinding(@NonNull View rootView, @NonNull ThreeDS2WebView webView) {
        this.rootView = rootView;
        this.webView = webView;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static WebViewZoneBinding bind(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup root) {
        inflater.inflate(R.layout.stripe_challenge_zone_web_view, root);
        // The search covers every view under root, not only the newly inflated ones. A null result
        // means no view with this ID exists anywhere under root, and the call throws naming
        // web_view.
        ThreeDS2WebView webView = root.findViewById(R.id.web_view);
        if (webView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    root.getResources().getResourceName(R.id.web_view)));
        }
        return new WebViewZoneBinding(root, webView);
    }
}
