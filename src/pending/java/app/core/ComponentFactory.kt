/*
 * Builds components from the application object, each through its component builder, and returns
 * them typed as the interfaces shown.
 */
package app.core

import aero.sita.tam.eta.EtaApplication

object ComponentFactory {
    @JvmStatic
    fun createSessionRepository(context: EtaApplication): PersonalInfoEntryPoint =
        AppComponent2.builder().application(context).build()

    @JvmStatic
    fun createProfileStore(context: EtaApplication): ProfileStore =
        ApplicationComponent2.builder().application(context).build()
}
