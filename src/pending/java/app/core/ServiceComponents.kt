package app.core

import aero.sita.tam.eta.EtaApplication

object ServiceComponents {
    fun buildAppModule(application: EtaApplication): PersonalInfoComponent {
        return ApplicationComponent2.ApplicationComponentBuilder()
                .setApplication(application)
                .build()
    }

    fun buildDataModule(application: EtaApplication): ApplicationComponent {
        return DaggerApplicationComponent.Builder()
                .setApplication(application)
                .build()
    }
}
