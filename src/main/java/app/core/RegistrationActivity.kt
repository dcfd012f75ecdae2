package app.core

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/** A passport registration screen that an app may hand to SitaSDK.init in place of the default one. */
interface RegistrationActivity {
    /** The top bar's navigation icon: a close button that asks before leaving the enrolment. */
    @Composable
    fun getTopBarContent() {
        IconButton(onClick = { (this as? BaseEnrolmentActivity)?.showExitDialog() }) {
            Icon(Icons.Default.Close, contentDescription = "Close")
        }
    }
}
