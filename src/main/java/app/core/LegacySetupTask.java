package app.core;

import android.content.Context;

/**
 * Sets up the engine for the built-in "legacy" face model: the same steps as the mobile model
 * (the model itself is chosen from ConfigHolder.basePath by the controller).
 */
public final class LegacySetupTask extends MobileSetupTask {

    public LegacySetupTask(FaceCaptureController engine, Context context) {
        super(engine, context);
    }
}
