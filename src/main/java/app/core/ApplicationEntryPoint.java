package app.core;

import android.app.Application;

/**
 * The component that ApplicationComponent2 builds; ServiceComponents.buildAppModule hands it out.
 */
public interface ApplicationEntryPoint {
    interface Builder {
        Builder setApplication(Application application);

        ApplicationEntryPoint build();
    }
}
