package app.core;

final class NavigateBackTask implements Runnable {

    private FaceCaptureFragment fragment;

    NavigateBackTask(FaceCaptureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Navigates from the fragment's root view with no arguments or options.
        NavigationUtil.navigationFor(fragment.binding.container).navigate(R.id.action_options, null, null);
    }
}
