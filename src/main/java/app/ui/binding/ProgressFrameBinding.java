/*
 * Holds a frame layout and the progress bar inside it. It only stores views passed in, with no
 * inflation of its own, and getRoot returns the frame.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

public final class ProgressFrameBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final ProgressBar progressBar;

    public ProgressFrameBinding(@NonNull FrameLayout rootView,
            @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.progressBar = progressBar;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }
}
