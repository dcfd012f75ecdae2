package app.core.data

import aero.sita.android.tam.auth.ui.AuthActivity
import android.os.Looper
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.test.core.app.ApplicationProvider
import app.core.AuthSettings
import app.core.DatabaseManager
import app.core.HostKeyStore
import app.core.R
import app.core.SecurityMethod
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Waits for the first value a repository's LiveData delivers on the main thread. */
fun <T> LiveData<T>.await(): T? {
    var result: T? = null
    var delivered = false
    val observer = Observer<T> { result = it; delivered = true }
    observeForever(observer)
    val deadline = System.currentTimeMillis() + 5000
    while (!delivered && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        if (!delivered) Thread.sleep(10)
    }
    removeObserver(observer)
    check(delivered) { "no value delivered" }
    return result
}

/**
 * The app's unlock as at start: AuthActivity (as the splash screen opens it) checks the saved PIN and opens the app's
 * database; one open before is closed first, as in a new session.
 */
fun unlockApp() {
    // An open that a LiveData refresh left running on Room's IO thread finishes first: closing during it deadlocks.
    DatabaseManager.databaseHolder.database?.openHelper?.writableDatabase
    DatabaseManager.databaseHolder.database?.close()
    DatabaseManager.databaseHolder.database = null
    HostKeyStore.install()
    AuthSettings.saveSecurityMethod(SecurityMethod.PASS_CODE)
    AuthSettings.savePassCode("000000")
    val auth = Robolectric.buildActivity(AuthActivity::class.java,
        AuthActivity.createIntent(ApplicationProvider.getApplicationContext(), -3)).setup().get()
    repeat(6) { auth.findViewById<View>(R.id.btn_pin_0).performClick() }
    shadowOf(Looper.getMainLooper()).idle()
    checkNotNull(DatabaseManager.databaseHolder.database) { "the unlock opened no database" }
}
