package app.core;

import androidx.navigation.Navigation;

final class NavigateBackTask implements Runnable {

    private FaceCaptureFragment fragment;

    NavigateBackTask(FaceCaptureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Navigates from the fragment's root view with no arguments or options.
        Navigation.findNavController(fragment.binding.container).navigate(R.id.action_options, null, null);
    }
}
