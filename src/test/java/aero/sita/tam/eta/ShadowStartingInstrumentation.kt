package aero.sita.tam.eta

import android.app.Application
import android.app.Instrumentation
import android.content.ContentProvider
import android.content.pm.PackageManager
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInstrumentation

/**
 * The host's step that Robolectric leaves out (robolectric.properties, shadows=): as Android's
 * ActivityThread does between attaching the Application and calling its onCreate, the content
 * providers that the manifest declares are started (FirebaseInitProvider sets up FirebaseApp,
 * androidx.startup's InitializationProvider the process lifecycle). The backend replacement is started first.
 */
@Implements(Instrumentation::class)
class ShadowStartingInstrumentation : ShadowInstrumentation() {
    @Implementation
    protected fun callApplicationOnCreate(app: Application) {
        // The env setting points at the backend replacement before the Application's start reads it.
        backend.TestBackend.server
        val providers = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers
        providers?.sortedByDescending { it.initOrder }?.forEach { info ->
            (Class.forName(info.name).getDeclaredConstructor().newInstance() as ContentProvider).attachInfo(app, info)
        }
        app.onCreate()
    }
}
