/* Stand-in for the commercial document-reader SDK, which cannot be had: a plain replacement with only the members the app calls. */
package com.ralnevio.documentreader.api.params;

import android.graphics.drawable.Drawable;

public class ParamsCustomization {
    String cameraFrameDefaultColor;
    String cameraFrameActiveColor;
    int cameraFrameBorderWidth;
    int cameraFrameShapeType;
    String resultStatusTextColor;
    boolean showBackgroundMask;
    float backgroundMaskAlpha;
    Drawable closeButtonImage;

    public Editor edit() {
        return new Editor();
    }

    public class Editor {
        private final ParamsCustomization next = new ParamsCustomization();

        Editor() {
            next.copy(ParamsCustomization.this);
        }

        public Editor setCameraFrameDefaultColor(String color) { next.cameraFrameDefaultColor = color; return this; }
        public Editor setCameraFrameActiveColor(String color) { next.cameraFrameActiveColor = color; return this; }
        public Editor setCameraFrameBorderWidth(int width) { next.cameraFrameBorderWidth = width; return this; }
        public Editor setCameraFrameShapeType(int type) { next.cameraFrameShapeType = type; return this; }
        public Editor setResultStatusTextColor(String color) { next.resultStatusTextColor = color; return this; }
        public Editor setShowBackgroundMask(boolean show) { next.showBackgroundMask = show; return this; }
        public Editor setBackgroundMaskAlpha(float alpha) { next.backgroundMaskAlpha = alpha; return this; }
        public Editor setCloseButtonImage(Drawable image) { next.closeButtonImage = image; return this; }

        public void apply() {
            copy(next);
        }
    }

    private void copy(ParamsCustomization other) {
        cameraFrameDefaultColor = other.cameraFrameDefaultColor;
        cameraFrameActiveColor = other.cameraFrameActiveColor;
        cameraFrameBorderWidth = other.cameraFrameBorderWidth;
        cameraFrameShapeType = other.cameraFrameShapeType;
        resultStatusTextColor = other.resultStatusTextColor;
        showBackgroundMask = other.showBackgroundMask;
        backgroundMaskAlpha = other.backgroundMaskAlpha;
        closeButtonImage = other.closeButtonImage;
    }
}
