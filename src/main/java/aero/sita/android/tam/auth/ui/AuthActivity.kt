package aero.sita.android.tam.auth.ui

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.core.AuthSettings
import app.core.BaseActivity
import app.core.BasePinFragment
import app.core.DatabaseManager
import app.core.PinSetupFragment
import app.core.PinVerifyFragment
import app.core.R
import app.core.SecurityMethod
import app.core.SecurityOptionsFragment

/**
 * Hosts the app's own authentication: the choice of security method and the creation of a PIN on
 * set-up (-2, after the conditions are accepted), or the check of the saved PIN or of the device's
 * lock at start (-3 from the splash screen, -1 from the debug settings). The host gets RESULT_OK
 * once the user is through, RESULT_CANCELED when they cancel.
 */
class AuthActivity : BaseActivity(), BasePinFragment.PinFragmentListener {

    companion object {
        private const val ARG_MODE = "arg_auth_mode"
        private const val REQUEST_DEVICE_CREDENTIAL = 10001

        @JvmStatic
        fun createIntent(context: Context, mode: Int): Intent =
            Intent(context, AuthActivity::class.java).putExtra(ARG_MODE, mode)

        @JvmStatic
        fun start(activity: Activity, mode: Int) {
            activity.startActivity(createIntent(activity, mode))
        }
    }

    var nextEnabled = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)
        if (savedInstanceState != null) return
        val method = AuthSettings.loadSecurityMethod()
        when {
            intent.getIntExtra(ARG_MODE, -3) == -2 || method == SecurityMethod.NOT_DEFINED.ordinal -> show(SecurityOptionsFragment())
            method == SecurityMethod.DEVICE_SECURITY.ordinal -> confirmDeviceCredential()
            AuthSettings.loadPassCode() != null -> show(PinVerifyFragment())
            else -> show(PinSetupFragment())
        }
    }

    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.auth_container, fragment).commitNow()
    }

    private fun finishWith(resultCode: Int) {
        // Once the user is through, the app's database opens under the install's passphrase.
        if (resultCode == Activity.RESULT_OK) DatabaseManager.initDatabase(AuthSettings.loadDatabasePassphrase())
        setResult(resultCode)
        finish()
    }

    // The device's own lock screen confirms the user; a device without one cannot, and the check fails.
    private fun confirmDeviceCredential() {
        val keyguard = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        val confirm = keyguard.createConfirmDeviceCredentialIntent(null, null)
        if (confirm == null) finishWith(Activity.RESULT_CANCELED)
        else startActivityForResult(confirm, REQUEST_DEVICE_CREDENTIAL)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_DEVICE_CREDENTIAL) finishWith(resultCode)
    }

    override fun onSecurityMethodSelected(method: SecurityMethod) {
        AuthSettings.saveSecurityMethod(method)
        if (method == SecurityMethod.PASS_CODE) show(PinSetupFragment()) else confirmDeviceCredential()
    }

    override fun onPinEntered() {}

    override fun onPinCreated() = finishWith(Activity.RESULT_OK)

    override fun onPinVerified() = finishWith(Activity.RESULT_OK)

    override fun onPinRejected() {}

    override fun onCancelRequested() = finishWith(Activity.RESULT_CANCELED)

    override fun setNextEnabled(enabled: Boolean) {
        nextEnabled = enabled
    }
}
