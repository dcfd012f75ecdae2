package app.core.data

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.core.DatabaseManager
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

/** Closes the app database and opens it again, as after the PIN screen of a new session. */
fun reopenDatabase(passphrase: String) {
    DatabaseManager.databaseHolder.database?.close()
    DatabaseManager.databaseHolder.database = null
    DatabaseManager.initDatabase(passphrase)
}
