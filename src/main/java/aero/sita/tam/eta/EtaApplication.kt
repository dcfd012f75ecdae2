/*
 * Application subclass that wires the app at process start. It installs an issue-status delegate,
 * lets Dagger inject the Android injector and registers the scanner and face services. It then
 * reads the current Choice for its environments and hands them to the API, form and exemption
 * services. Finally it starts the push-token lookup, passport navigation and reporting. The
 * properties at the top override BaseApplication settings.
 */
package aero.sita.tam.eta

import aero.sita.android.biometrics.captureface.intro.FaceIntroActivity
import aero.sita.android.biometrics.passport.plugins.intro.ReadChipActivity
import aero.sita.android.biometrics.passport.plugins.intro.ReadChipIntroActivity
import aero.sita.tam.eta.ui.application.RequestCheckETAActivity
import app.core.SecurityChecker
import app.core.ApiManager
import app.core.FirebaseTracker
import app.core.BaseApplication
import app.core.Choice
import app.core.ExemptionSyncer
import app.core.FaceCaptureActivity
import app.core.FaceCaptureLauncher
import app.core.FaceComparator
import app.core.FormLauncher
import app.core.IssueStatusDelegate
import app.core.PushTokenManager
import app.core.RegulaDocumentScanner
import app.core.ReporterDelegate
import app.core.ServiceComponents
import app.core.ServiceLocator
import app.core.PassportNavigator2
import com.ralnevio.common.CameraPermissionsActivity
import com.ralnevio.documentreader.api.CaptureActivity3
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class EtaApplication : BaseApplication(), HasAndroidInjector {
    // User provided attributes
    override val isRestartEnabled = true

    override val isDebugEnabled = true

    override val ignoredActivities = listOf(
        CameraPermissionsActivity::class.java,
        CaptureActivity3::class.java, // Document scanner
        ReadChipIntroActivity::class.java,
        ReadChipActivity::class.java, // Read Chip
        FaceIntroActivity::class.java, FaceCaptureActivity::class.java, // Face match
        RequestCheckETAActivity::class.java
    )

    // App code
    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    /**
     * Backed by the lateinit field, which only the inject(this) call in onCreate sets; calling
     * this earlier throws UninitializedPropertyAccessException.
     */
    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    override fun onCreate() {
        super.onCreate()

        IssueStatusDelegate.setDelegate(SecurityChecker())

        ServiceComponents.buildDataModule(this)
            .inject(this)

        // Register services
        ServiceLocator.register(RegulaDocumentScanner())
        ServiceLocator.register(FaceCaptureLauncher())
        ServiceLocator.register(FaceComparator())

        // Assign environment from different choices
        val choice = Choice.current()

        // The API and form services receive env while the exemption sync receives bshEnv, so the
        // two environments may differ.
        val env = choice.env
        val bshEnv = choice.bshEnv

        // Notify services about app config
        ApiManager.setConfig(env)
        // Both configurations are in place before the sync and token calls below run.
        FormLauncher.setConfig(env)

        // Initialize services
        ExemptionSyncer.syncExemptionRecord(bshEnv)

        PushTokenManager.fetchInstallationId(StartupCallback())

        // Enable helper utilities
        PassportNavigator2.initialize()

        ReporterDelegate.setDelegate(FirebaseTracker(this))
    }

    /**
     * Declares no members, so fetchInstallationId receives only TokenListener's default behaviour.
     */
    internal class StartupCallback internal constructor() : PushTokenManager.TokenListener
}
