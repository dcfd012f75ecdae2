/* Stand-in for the commercial document-reader SDK, which cannot be had: a plain replacement with only the members the app calls. */
package com.ralnevio.documentreader.api.params;

public class Functionality {
    int orientation;
    boolean showCameraSwitchButton = true;
    boolean showTorchButton = true;
    boolean showSkipNextPageButton = true;

    public int getOrientation() {
        return orientation;
    }

    public Editor edit() {
        return new Editor();
    }

    public class Editor {
        private int orientation = Functionality.this.orientation;
        private boolean cameraSwitch = showCameraSwitchButton;
        private boolean torch = showTorchButton;
        private boolean skipNextPage = showSkipNextPageButton;

        public Editor setOrientation(int orientation) { this.orientation = orientation; return this; }
        public Editor setShowCameraSwitchButton(boolean show) { cameraSwitch = show; return this; }
        public Editor setShowTorchButton(boolean show) { torch = show; return this; }
        public Editor setShowSkipNextPageButton(boolean show) { skipNextPage = show; return this; }

        public void apply() {
            Functionality.this.orientation = orientation;
            showCameraSwitchButton = cameraSwitch;
            showTorchButton = torch;
            showSkipNextPageButton = skipNextPage;
        }
    }
}
