/*
 * Builds the application's two dependency-injection components from the same EtaApplication, and
 * each call creates a new component through its builder.
 */
package app.core

import aero.sita.tam.eta.EtaApplication

object ServiceComponents {
    fun buildAppModule(application: EtaApplication): ApplicationEntryPoint {
        return ApplicationComponent2.builder()
                .setApplication(application)
                .build()
    }

    fun buildDataModule(application: EtaApplication): AppComponent {
        return DaggerApplicationComponent.Builder()
                .setApplication(application)
                .build()
    }
}
