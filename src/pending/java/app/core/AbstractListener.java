package app.core;

/**
 * Image pick listener whose cancel callback does nothing by default.
 */
abstract class AbstractListener implements ImagePicker.ImagePickListener {

    /**
     * Cancelling does nothing unless a subclass overrides it.
     */
    @Override
    public void onCancel() {
    }
}
