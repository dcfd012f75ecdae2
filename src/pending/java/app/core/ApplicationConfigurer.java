/*
 * Contract for configuring an EtaApplication, with a nested builder whose setters return the
 * builder for chaining until build produces the configurer.
 */
package app.core;

import aero.sita.tam.eta.EtaApplication;

import android.app.Application;

public interface ApplicationConfigurer {
    void configure(EtaApplication application);

    interface Builder {
        Builder setApplication(Application application);

        Builder setComponent(ApplicationComponent component);

        Builder setModule(PersonalInfoComponent module);

        ApplicationConfigurer build();
    }
}
