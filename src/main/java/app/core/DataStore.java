/*
 * Declares a type made through a nested Builder that accepts an Application and then builds it.
 */
package app.core;

import android.app.Application;

public interface DataStore {
    public static interface Builder {
        Builder application(Application application);

        DataStore build();
    }
}
