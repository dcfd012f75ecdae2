package app.core;

import android.os.Bundle;

import androidx.navigation.Navigation;

final class NavigateBackTask implements Runnable {

    private FaceCaptureFragment fragment;

    private Bundle arguments;

    NavigateBackTask(FaceCaptureFragment fragment, Bundle arguments) {
        this.fragment = fragment;
        this.arguments = arguments;
    }

    @Override
    public final void run() {
        // Navigates from the fragment's root view with the capture result as arguments and no options.
        Navigation.findNavController(fragment.binding.container).navigate(R.id.action_options, arguments, null);
    }
}
