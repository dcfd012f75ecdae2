/*
 * Runs the app's startup checks as a chain of LiveData observers, then routes the user to
 * onboarding, authentication or the main screen. onCreate first checks the debug-only issue scan
 * and NFC support, then observeAppAvailability starts the chain: availability, update check, block
 * state, server date sync, remote config defaults, device check, and finally continueStartup. When
 * a step gets no definite answer, it shows a network-error dialog, and that dialog's retry runs
 * the same step again. Authentication starts for a result with request code 10000, and
 * onActivityResult then chooses between the use-condition notice and MainActivity. The companion
 * object builds a preference key at run time through helpers that are loaded by reflection and
 * cached in ReflectionCache.
 */
package aero.sita.tam.eta.ui.splash

import aero.sita.android.core.di.AutoInjectActivity
import aero.sita.android.tam.auth.ui.AuthActivity
import app.core.Agreement
import aero.sita.tam.eta.ui.main.MainActivity
import aero.sita.tam.eta.ui.onboarding.AppUseConditionActivity
import aero.sita.tam.eta.ui.onboarding.OnBoardingActivity
import android.content.Context
import android.content.Intent
import android.graphics.ImageFormat
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import java.lang.reflect.Method
import app.core.AgentVerifyViewModel
import app.core.UpdateResult
import app.core.Preferences
import app.core.MaintenanceNotice
import app.core.BaseApplication
import app.core.Choice
import app.core.DecodeState
import shared.ConnectionState
import app.core.DeviceInfo
import app.core.DialogHelper2
import app.core.DialogUtil
import app.core.DialogUtils
import app.core.IssueStatus
import app.core.InAppTriggers
import app.core.ValidationResult
import app.core.NoticeStore
import app.core.AgreementType
import app.core.ReflectionCache
import app.core.RemoteConfigManager
import app.core.IssueStatusDelegate
import app.core.SplashViewModel
import app.core.ServerClock
import app.core.TravelAgentPrefs
import app.core.LocalizedStrings
import app.core.UpdateConfig
import app.core.TravellerUtils
import app.core.UserType2
import app.core.TravellerType

class SplashActivity : AutoInjectActivity() {
    /**
     * All three delegates use viewModelFactory from AutoInjectActivity and resolve lazily, so each
     * instance is created only when its accessor below is first called.
     */
    private val updateConfigLazy: Lazy<SplashViewModel> = viewModels { viewModelFactory }
    private val remoteConfigLazy: Lazy<RemoteConfigManager> = viewModels { viewModelFactory }
    private val agentVerifyLazy: Lazy<AgentVerifyViewModel> = viewModels { viewModelFactory }

    fun updateConfig(): SplashViewModel {
        return this.updateConfigLazy.value
    }

    private fun remoteConfigManager(): RemoteConfigManager {
        return this.remoteConfigLazy.value
    }

    private fun agentVerifyViewModel(): AgentVerifyViewModel {
        return this.agentVerifyLazy.value
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must contain the progress bar with id 2131363026, because observeDeviceCheck
        // dereferences it without a null check.
        setContentView(2131558466)
        // The issue scan is consulted only when isDebugEnabled is true, and ISSUES_FOUND ends
        // startup at the not-supported dialog; otherwise the environment toast is shown and
        // startup continues.
        if (BaseApplication.requireInstance().isDebugEnabled) {
            if (IssueStatusDelegate.getScanStatus() == IssueStatus.ISSUES_FOUND) {
                DialogUtils.showDeviceNotSupport(this)
                return
            }
        } else {
            showEnvironmentToast()
        }
        // Without NFC the check chain never starts, and the dialog's only action closes the whole
        // task.
        if (!DeviceInfo.isNfcAvailable()) {
            showNfcRequiredDialog()
            return
        }
        observeAppAvailability()
        InAppTriggers.triggerFirstScreen()
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 10000 is the request code used by startAuthentication. Any other request or result code
        // leaves the splash screen in place with nothing further started.
        if (requestCode == 10000 && resultCode == RESULT_OK) {
            onAuthenticationResult()
        }
    }

    private fun observeAppAvailability() {
        // A null pair or a missing notice makes available null, which falls to the network-error
        // branch, and its retry subscribes again.
        updateConfig().availability.observe(this, Observer { pair: Pair<MaintenanceNotice, UpdateConfig>? ->
            val first: MaintenanceNotice? = pair?.first
            val second: UpdateConfig? = pair?.second
            val available: Boolean? = first?.isAvailable()
            if (available == true) {
                handleUpdateInfo(second)
            } else if (available == false) {
                // first is non-null here, because available can only be false when first exists.
                showUnavailableDialog(first!!)
            } else {
                DialogUtils.showNetworkError(this, { observeAppAvailability() }, false, {})
            }
        })
    }

    private fun handleUpdateInfo(updateInfo: UpdateConfig?) {
        // With a null UpdateConfig nothing further runs and no dialog is shown.
        if (updateInfo != null) {
            val state: UpdateResult = updateInfo.checkUpdate
            // NO_ACTION goes straight to the block check. Other states show the update dialog,
            // whose onCancel continues to the block check only when that dialog offers a Cancel
            // button.
            if (state == UpdateResult.NO_ACTION) {
                observeBlockState()
                return
            }
            showUpdateDialog(state, { observeBlockState() })
        }
    }

    private fun observeBlockState() {
        // BLOCKED ends at the fraud dialog, UNBLOCKED moves on to date sync, and any other state
        // shows a network error that retries this step.
        updateConfig().blockState.observe(this) { connectionState: ConnectionState ->
            when (connectionState) {
                ConnectionState.BLOCKED -> this.showFraudDialog()
                ConnectionState.UNBLOCKED -> this.observeSyncDate()
                else -> DialogUtils.showNetworkError(this@SplashActivity, { observeBlockState() }, false, {})
            }
        }
    }

    private fun observeSyncDate() {
        updateConfig()
        updateConfig().syncDateState().observe(this) { bool: Boolean? ->
            if (!ServerClock.isSyncDate() || !bool!!) {
                DialogUtils.showNetworkError(this@SplashActivity, { observeSyncDate() }, false, {})
            } else {
                this.loadRemoteConfig()
            }
        }
    }

    private fun loadRemoteConfig() {
        // Defaults are applied synchronously with no observer, so this step cannot raise a retry
        // dialog before the device check starts.
        remoteConfigManager().applyDefaults()
        observeDeviceCheck()
    }

    private fun observeDeviceCheck() {
        updateConfig()
        updateConfig().deviceCheck(this)
                .observe(this, Observer { bool: Boolean? ->
                    findViewById<ProgressBar>(2131363026).visibility = View.INVISIBLE
                    if (bool!!) {
                        // onDeviceChecked runs before routing, so it precedes the onboarding,
                        // agent and authentication paths alike.
                        updateConfig().onDeviceChecked()
                        continueStartup()
                    } else {
                        DialogUtils.showNetworkError(this, { observeDeviceCheck() }, false, {})
                    }
                })
    }

    // Chooses between onboarding, agent verification and authentication.
    private fun continueStartup() {
        // The key inputs come from the application Context, fetched through
        // ActivityThread.currentApplication. length is the target SDK version minus 10, rotation
        // is 23 minus keyCodeFromString(""), and offset is the code point at index 5 of the
        // package name plus 48, so the package name must be longer than five characters.
        val length = (Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                .invoke(null) as Context).applicationContext.applicationInfo.targetSdkVersion - 10
        val rotation = 23 - KeyEvent.keyCodeFromString("")
        val offset = (Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                .invoke(null) as Context).applicationContext.packageName.codePointAt(5) + 48
        val decoded = arrayOfNulls<Any>(1)
        decodeString(charArrayOf(), length, true, rotation, offset, decoded)
        // decodeString returns its string through the one-slot array. An absent key reads as
        // false, which sends the user to onboarding.
        val key = (decoded[0] as String).intern()
        if (!Preferences.getPreferences().getBoolean(key, false)) {
            openOnBoarding()
            return
        }
        // Travel agents have their stored agent data verified before authentication; all other
        // users authenticate directly.
        if (TravelAgentPrefs.isTravelAgent()) {
            observeAgentStatus()
            return
        }
        startAuthentication()
    }

    private fun observeAgentStatus() {
        agentVerifyViewModel().verifyStored().observe(this, Observer { issue: ValidationResult ->
            when (issue) {
                ValidationResult.IATA_SERVICE_ISSUE ->
                    DialogHelper2.showConfirmDialog(this@SplashActivity, 2132017460, 2132017459, { finishAffinity() })
                ValidationResult.NETWORK_ISSUE ->
                    DialogUtils.showNetworkError(this@SplashActivity, { observeAgentStatus() }, false, {})
                ValidationResult.VALID ->
                    this.startAuthentication()
                else -> {
                    TravelAgentPrefs.setValidTravelAgent(false)
                    this.startAuthentication()
                }
            }
        })
    }

    private fun openOnBoarding() {
        // Finishing removes the splash screen from the back stack, so Back from onboarding does
        // not return here.
        startActivity(Intent(this, OnBoardingActivity::class.java))
        finish()
    }

    private fun onAuthenticationResult() {
        // Only the APP_USE_CONDITION notice is considered. When it exists and shouldShowNotice
        // accepts it, AppUseConditionActivity opens without finishing this activity; otherwise
        // MainActivity opens and the splash screen finishes.
        var noticeHolder: Agreement? = NoticeStore.findNotice(AgreementType.APP_USE_CONDITION)
        if (noticeHolder != null) {
            updateConfig()
            if (updateConfig().shouldShowNotice(noticeHolder)) {
                startActivity(AppUseConditionActivity.Companion.createIntent(this, noticeHolder, false, true))
                return
            }
        }
        this.openMain()
    }

    private fun openMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private fun showUpdateDialog(appNoticeState: UpdateResult, onCancel: () -> Unit) {
        // openStore builds a market URI from the package name, launches it, then closes the whole
        // task so the outdated app cannot continue.
        val openStore: () -> Unit = {
            val uri = Uri.parse("market://details?id=" + DeviceInfo.getPackageName())
            startActivity(Intent("android.intent.action.VIEW", uri))
            finishAffinity()
        }
        when (appNoticeState) {
            // Only RECOMMENDED_UPDATE passes onCancel as a second action. FORCE_UPDATE and
            // UNSUPPORTED_OS_VERSION offer only an exit path, and any other state shows nothing,
            // which stops the chain.
            UpdateResult.RECOMMENDED_UPDATE -> DialogUtil.showConfirm(this, null, LocalizedStrings.translate("appVersionRecommendAppUpdate"), "", openStore, "Cancel", onCancel)
            UpdateResult.FORCE_UPDATE -> DialogUtil.showConfirm(this, null, LocalizedStrings.translate("appVersionForceAppUpdate"), "", openStore)
            UpdateResult.UNSUPPORTED_OS_VERSION -> DialogUtil.showConfirm(this, null, LocalizedStrings.translate("appVersionForceOSUpdate"), "",
                {
                    this.startActivity(Intent(Settings.ACTION_SETTINGS))
                    this.finishAffinity()
                })
            else -> {}
        }
    }

    private fun showNfcRequiredDialog() {
        DialogUtil.showConfirm(this, "NFC required", "You must use an NFC capable device to use the Australian ETA App.", "", { finishAffinity() })
    }

    private fun showFraudDialog() {
        val message: String = "Fraudulent activity has been detected on this device. You cannot continue to use this app."
        val exitAction: () -> Unit = { finishAffinity() }
        // The second button label is empty when isRestartEnabled is true. When it is false, the
        // label names the device-ID deletion, and that button runs requestDeviceIdDeletion.
        val simpleName: String = if (BaseApplication.requireInstance().isRestartEnabled) "" else "Delete DeviceID (test option)"
        DialogUtil.showConfirm(this, null, message, "", exitAction, simpleName, { requestDeviceIdDeletion() })
    }

    private fun requestDeviceIdDeletion() {
        updateConfig()
        // A successful deletion resumes the chain at the date-sync step, skipping the availability
        // and block checks. False retries the deletion, and a null emission throws at deleted!!.
        updateConfig().deleteDeviceId().observe(this) { deleted: Boolean? ->
            if (deleted!!) {
                this.observeSyncDate()
            } else {
                DialogUtils.showNetworkError(this@SplashActivity, { requestDeviceIdDeletion() }, false, {})
            }
        }
    }

    private fun showUnavailableDialog(appVersion: MaintenanceNotice) {
        DialogUtil.showConfirm(this, appVersion.title, appVersion.message, "", { finishAffinity() })
    }

    private fun showEnvironmentToast() {
        Toast.makeText(this, "Env: " + Choice.current() + "\nBuild: 1749371", Toast.LENGTH_SHORT).show()
    }

    private fun startAuthentication() {
        // Request code 10000 must match onActivityResult. trackUserType runs as soon as the launch
        // is requested, before any result arrives.
        startActivityForResult(AuthActivity.Companion.createIntent(this, -3), 10000)
        trackUserType()
    }

    private fun trackUserType() {
        // The agent flag alone decides between TRAVELLER and the agent types. An agent gets AGENT
        // only when also verified, otherwise UNKNOWN.
        var userType: TravellerType
        val agentMode: Boolean = TravelAgentPrefs.isTravelAgent()
        val agentVerified: Boolean = TravelAgentPrefs.isValidTravelAgent()
        if (agentMode) {
            userType = if (agentVerified) {
                TravellerType.AGENT
            } else {
                TravellerType.UNKNOWN
            }
        } else {
            userType = TravellerType.TRAVELLER
        }
        TravellerUtils.setUserProperty2(this, UserType2.USER_TYPE, userType.value)
    }

    companion object {
        /**
         * Read by methodName, starting one element past its starting index, only when the name
         * being built is longer than one byte.
         */
        private val methodNameBytes = byteArrayOf()
        /**
         * Passed as the second int argument to the per-character method resolved under cache key
         * -2072511395.
         */
        private const val CHAR_KEY = -1315253

        // Decodes an obfuscated string through reflectively resolved helpers, then rotates and optionally reverses it.
        private fun decodeString(chars: CharArray, length: Int, reverse: Boolean, rotation: Int, offset: Int, out: Array<Any?>) {
            // DecodeState carries the loop index, the current character and the rotation shift
            // between this function and the reflective helpers, which receive it as both
            // arguments.
            val state = DecodeState()
            var result = CharArray(length)
            state.index = 0
            // This loop never increments state.index itself, so the call through cache key
            // 818140888 must advance it; otherwise the loop never ends.
            while (state.index < length) {
                state.current = chars[state.index]
                // Each input character is first shifted by offset. The reflective call below then
                // replaces it with its Char result, given the shifted code and CHAR_KEY.
                result[state.index] = (offset + state.current.code).toChar()
                val index = state.index
                val encoded = result[index]
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = CHAR_KEY
                    args[0] = encoded.code
                    // The method is resolved once and cached under this key. Later characters and
                    // later calls reuse it without loading the class again.
                    var method = ReflectionCache.cache[-2072511395]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(TextUtils.indexOf("", "", 0) + 5,
                                View.MeasureSpec.getSize(0).toChar(), 246 - ImageFormat.getBitsPerPixel(0)) as Class<*>
                        val zero: Byte = 0
                        method = type.getMethod(methodName(zero.toShort(), zero.toInt(), zero),
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.cache[-2072511395] = method
                    }
                    result[index] = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method = ReflectionCache.cache[818140888]
                    if (method == null) {
                        val group = ExpandableListView.getPackedPositionGroup(0L) + 5
                        val uptimeMillis = SystemClock.uptimeMillis()
                        // This lookup stores its result under the same key as the reverse loop, so
                        // whichever loop resolves it first supplies it to the other.
                        method = (ReflectionCache.loadClass(group,
                                ((if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) - 1).toChar(),
                                40 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)) as Class<*>)
                                .getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.cache[818140888] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
            }
            // Left rotation by shift, which must not exceed length or arraycopy throws. For
            // example, with shift 2 the text abcde becomes cdeab: the characters from shift onward
            // move to the front and the first shift characters move to the end.
            if (rotation > 0) {
                state.shift = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, result, 0, length - state.shift)
            }
            // Runs after rotation, so continuing the example, cdeab becomes baedc.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                // As in the first loop, state.index advances only through the reflective call made
                // inside the body.
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    try {
                        val args = arrayOf<Any?>(state, state)
                        var method = ReflectionCache.cache[818140888]
                        if (method == null) {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val cpuTime = android.os.Process.getElapsedCpuTime()
                            method = (ReflectionCache.loadClass(
                                    5 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                                    (1 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1)).toChar(),
                                    (ViewConfiguration.getFadingEdgeLength() shr 16) + 40) as Class<*>)
                                    .getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.cache[818140888] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                }
                result = reversed
            }
            out[0] = String(result)
        }

        // Builds the name of the reflectively resolved decoding method.
        private fun methodName(s: Short, i1: Int, b1: Byte): String {
            // The output has 1 - 4 * b1 bytes. The first byte is i1 * 4 + 103, raised by the
            // starting index when methodNameBytes is null, and each later byte adds the next
            // methodNameBytes element to the running value.
            var value = i1 * 4 + 103
            val length = 1 - b1 * 4
            var index = 3 - s * 3
            val bytes: ByteArray? = methodNameBytes
            val out = ByteArray(length)
            var position = 0
            if (bytes == null) {
                value += index
            }
            while (true) {
                val next = position + 1
                out[position] = value.toByte()
                // The check comes before the table read, so a one-byte name returns without
                // touching methodNameBytes.
                if (next == length) {
                    return String(out, Charsets.ISO_8859_1)
                }
                index++
                val b = bytes!![index]
                position = next
                value += b
            }
        }
    }
}
