/*
 * Entry point whose nested Builder takes the Application, after which build() returns it.
 */
package app.core;

import android.app.Application;

public interface PersonalInfoEntryPoint {

    interface Builder {
        Builder application(Application application);
        PersonalInfoEntryPoint build();
    }

}
