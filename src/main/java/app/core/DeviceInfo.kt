/*
 * Reads device and app facts: Build fields, the secure ANDROID_ID, an ID stored in
 * SecurePreferences, package data and whether NFC hardware exists. It can also hide the soft
 * keyboard. All methods except the Build getters and hideKeyboard go through
 * BaseApplication.requireInstance() or SecurePreferences, so those must be ready before the call.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.nfc.NfcManager
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodManager

@Suppress("unused")
object DeviceInfo {

    fun getManufacturer(): String{
        return Build.MANUFACTURER
    }

    fun getModel(): String{
        return Build.MODEL
    }

    fun getOsVersion(): String{
        return Build.VERSION.RELEASE
    }

    /**
     * On Android 8.0 and later this value is scoped to the app signing key and the user.
     */
    fun getAndroidId(): String{
        return Settings.Secure.getString(BaseApplication.requireInstance().contentResolver,
            Settings.Secure.ANDROID_ID)
    }

    fun getStoredFirebaseId(): String{
        // Gives an empty string, not null, when sp_firebase_id has never been stored.
        return SecurePreferences.securePreferences.getString("sp_firebase_id", null) ?: ""
    }

    fun hideKeyboard(activity: Activity) {
        // The window token comes from the content view. Without one nothing happens, and flag 0
        // hides the keyboard unconditionally.
        val view: View? = activity.findViewById(android.R.id.content)
        if(view != null) {
            val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE)
            (imm as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    fun getPackageInfo(): PackageInfo {
        val context = BaseApplication.requireInstance().applicationContext
        return context.packageManager.getPackageInfo(context.packageName, 0)
    }

    fun getPackageName(): String {
        return BaseApplication.requireInstance().applicationContext.packageName
    }

    fun isNfcAvailable(): Boolean{
        val context = BaseApplication.requireInstance().applicationContext
        val manager = context.getSystemService(Context.NFC_SERVICE) as NfcManager
        val adapter = manager.defaultAdapter
        // True when NFC hardware exists, even if the user has switched NFC off.
        return adapter != null
    }
}
