/*
 * Declares the contract for a frame consumer. It is set up from camera rotation, display
 * orientation, facing, a codec name and a Context, then receives raw frames or codec buffer
 * indices, and reports success as booleans.
 */
package app.core;

import android.content.Context;
import android.util.Size;

import java.util.List;

public abstract class FrameSink {

    public abstract boolean initialize(final int cameraRotation,
                                       int displayOrientation,
                                       int cameraFacing,
                                       String codecName,
                                       Context context);

    public abstract boolean processFrame(byte[] data, int width, int height);

    public abstract boolean writeFrame(byte[] data, int inputBufferIndex, int outputBufferIndex);

    public abstract boolean isReady();

    public abstract void setPreviewSizes(List<Size> previewSizes, boolean flag);
}
