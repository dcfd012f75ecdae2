package aero.sita.tam.eta.ui.splash

import aero.sita.android.core.di.AutoInjectActivity
import aero.sita.android.tam.auth.ui.AuthActivity
import aero.sita.mpclibrary.AppNotice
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
import app.core.AnalyticsTracker
import shared.AppNoticeState
import shared.AppPreferences
import shared.AppVersion
import app.core.BaseApplication
import shared.BuildEnvironment
import app.core.CharState
import shared.ConnectionState
import app.core.DeviceInfo
import app.core.DialogHelper
import app.core.DialogUtil
import app.core.DialogUtils
import app.core.FeatureFlags
import app.core.InAppTriggers
import shared.NoticeIssue
import app.core.NoticeStore
import app.core.NoticeType
import app.core.ReflectiveBridge
import app.core.RemoteConfigManager
import app.core.ScanSettings
import app.core.ScanStatus
import app.core.ServerClock
import shared.Translations
import app.core.UpdateConfig
import shared.UpdateInfo
import app.core.UserTypeField
import app.core.UserTypeKey

class SplashActivity : AutoInjectActivity() {
    private val updateConfigLazy: Lazy<UpdateConfig> = viewModels { viewModelFactory }
    private val remoteConfigLazy: Lazy<RemoteConfigManager> = viewModels { viewModelFactory }
    private val agentVerifyLazy: Lazy<AgentVerifyViewModel> = viewModels { viewModelFactory }

    fun updateConfig(): UpdateConfig {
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
        setContentView(2131558466)
        if (BaseApplication.requireInstance().isDebugEnabled) {
            if (ScanSettings.scanStatus() == ScanStatus.ISSUES_FOUND) {
                DialogUtils.showSecurityWarning(this)
                return
            }
        } else {
            showEnvironmentToast()
        }
        if (!DeviceInfo.isNfcSupported()) {
            showNfcRequiredDialog()
            return
        }
        observeAppAvailability()
        InAppTriggers.onAppStarted()
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10000) {
            onAuthenticationResult()
        }
    }

    private fun observeAppAvailability() {
        updateConfig().availability.observe(this, Observer { pair: Pair<AppVersion, UpdateInfo>? ->
            val first: AppVersion? = pair?.first
            val second: UpdateInfo? = pair?.second
            val available: Boolean? = first?.isAvailable
            if (available == true) {
                handleUpdateInfo(second)
            } else if (available == false) {
                showUnavailableDialog(first!!)
            } else {
                DialogUtils.showRetryDialog(this, { observeAppAvailability() })
            }
        })
    }

    private fun handleUpdateInfo(updateInfo: UpdateInfo?) {
        if (updateInfo != null) {
            val state: AppNoticeState = updateInfo.state
            if (state == AppNoticeState.NO_ACTION) {
                observeBlockState()
                return
            }
            showUpdateDialog(state, { observeBlockState() })
        }
    }

    private fun observeBlockState() {
        updateConfig().blockState.observe(this) { connectionState: ConnectionState ->
            when (connectionState) {
                ConnectionState.BLOCKED -> this.showFraudDialog()
                ConnectionState.UNBLOCKED -> this.observeSyncDate()
                else -> DialogUtils.showRetryDialog(this@SplashActivity, { observeBlockState() })
            }
        }
    }

    private fun observeSyncDate() {
        updateConfig()
        UpdateConfig.syncDateState().observe(this) { bool: Boolean? ->
            if (!FeatureFlags.isSyncDate() || !bool!!) {
                DialogUtils.showRetryDialog(this@SplashActivity, { observeSyncDate() })
            } else {
                this.loadRemoteConfig()
            }
        }
    }

    private fun loadRemoteConfig() {
        remoteConfigManager().load()
        observeDeviceCheck()
    }

    private fun observeDeviceCheck() {
        updateConfig()
        UpdateConfig.deviceCheck(this)
                .observe(this, Observer { bool: Boolean? ->
                    findViewById<ProgressBar>(2131363026).visibility = 4
                    if (bool!!) {
                        updateConfig().onDeviceChecked()
                        continueStartup()
                    } else {
                        DialogUtils.showRetryDialog(this, { observeDeviceCheck() })
                    }
                })
    }

    // Chooses between onboarding, agent verification and authentication.
    private fun continueStartup() {
        val length = (Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                .invoke(null) as Context).applicationContext.applicationInfo.targetSdkVersion - 10
        val rotation = 23 - KeyEvent.keyCodeFromString("")
        val offset = (Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                .invoke(null) as Context).applicationContext.packageName.codePointAt(5) + 48
        val decoded = arrayOfNulls<Any>(1)
        decodeString(charArrayOf(), length, true, rotation, offset, decoded)
        val key = (decoded[0] as String).intern()
        if (!AppPreferences.preferences().getBoolean(key, false)) {
            openOnBoarding()
            return
        }
        if (ServerClock.shouldVerifyAgent()) {
            observeAgentStatus()
            return
        }
        startAuthentication()
    }

    private fun observeAgentStatus() {
        agentVerifyViewModel().agentStatus.observe(this, Observer { issue: NoticeIssue ->
            when (issue) {
                NoticeIssue.IATA_SERVICE_ISSUE ->
                    DialogHelper.showAlert(this@SplashActivity, 2132017460, 2132017459, { finishAffinity() })
                NoticeIssue.NETWORK_ISSUE ->
                    DialogUtils.showRetryDialog(this@SplashActivity, { observeAgentStatus() })
                NoticeIssue.VALID ->
                    this.startAuthentication()
                else -> {
                    ServerClock.setAgentMode(false)
                    this.startAuthentication()
                }
            }
        })
    }

    private fun openOnBoarding() {
        startActivity(Intent(this, OnBoardingActivity::class.java))
        finish()
    }

    private fun onAuthenticationResult() {
        var noticeHolder: AppNotice? = NoticeStore.find(NoticeType.APP_USE_CONDITION)
        if (noticeHolder != null) {
            updateConfig()
            if (UpdateConfig.shouldShowNotice(noticeHolder)) {
                startActivity(AppUseConditionActivity.Companion.createIntent(this, noticeHolder, false, true, 4))
                return
            }
        }
        this.openMain()
    }

    private fun openMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private fun showUpdateDialog(appNoticeState: AppNoticeState, onCancel: () -> Unit) {
        val openStore: () -> Unit = {
            val uri = Uri.parse("market://details?id=" + DeviceInfo.applicationId())
            startActivity(Intent("android.intent.action.VIEW", uri))
            finishAffinity()
        }
        when (appNoticeState) {
            AppNoticeState.RECOMMENDED_UPDATE -> DialogUtil.showAlert(this, null, Translations.text("appVersionRecommendAppUpdate"), "", openStore, "Cancel", onCancel)
            AppNoticeState.FORCE_UPDATE -> DialogUtil.showAlert(this, null, Translations.text("appVersionForceAppUpdate"), "", openStore)
            AppNoticeState.UNSUPPORTED_OS_VERSION -> DialogUtil.showAlert(this, null, Translations.text("appVersionForceOSUpdate"), "",
                {
                    this.startActivity(Intent(Settings.ACTION_SETTINGS))
                    this.finishAffinity()
                })
            else -> {}
        }
    }

    private fun showNfcRequiredDialog() {
        DialogUtil.showAlert(this, "NFC required", "You must use an NFC capable device to use the Australian ETA App.", "", { finishAffinity() })
    }

    private fun showFraudDialog() {
        val message: String = "Fraudulent activity has been detected on this device. You cannot continue to use this app."
        val exitAction: () -> Unit = { finishAffinity() }
        val simpleName: String = if (BaseApplication.requireInstance().isRestartEnabled) "" else "Delete DeviceID (test option)"
        DialogUtil.showAlert(this, null, message, "", exitAction, simpleName, { requestDeviceIdDeletion() })
    }

    private fun requestDeviceIdDeletion() {
        updateConfig()
        UpdateConfig.deleteDeviceId().observe(this) { deleted: Boolean? ->
            if (deleted!!) {
                this.observeSyncDate()
            } else {
                DialogUtils.showRetryDialog(this@SplashActivity, { requestDeviceIdDeletion() })
            }
        }
    }

    private fun showUnavailableDialog(appVersion: AppVersion) {
        DialogUtil.showAlert(this, appVersion.title, appVersion.message, "", { finishAffinity() })
    }

    private fun showEnvironmentToast() {
        Toast.makeText(this, "Env: " + BuildEnvironment.current() + "\nBuild: 1749371", 0).show()
    }

    private fun startAuthentication() {
        startActivityForResult(AuthActivity.Companion.createIntent(this, -3), 10000)
        trackUserType()
    }

    private fun trackUserType() {
        var userType: UserTypeKey
        val agentMode: Boolean = ServerClock.isAgentMode()
        val agentVerified: Boolean = ServerClock.isAgentVerified()
        if (agentMode) {
            userType = if (agentVerified) {
                UserTypeKey.AGENT
            } else {
                UserTypeKey.UNKNOWN
            }
        } else {
            userType = UserTypeKey.TRAVELLER
        }
        AnalyticsTracker.Companion.setUserProperty(this, UserTypeField.USER_TYPE, userType.value)
    }

    companion object {
        private val methodNameBytes = byteArrayOf()
        private const val CHAR_KEY = -1315253

        // Decodes an obfuscated string through reflectively resolved helpers, then rotates and optionally reverses it.
        private fun decodeString(chars: CharArray, length: Int, reverse: Boolean, rotation: Int, offset: Int, out: Array<Any?>) {
            val state = CharState()
            var result = CharArray(length)
            state.index = 0
            while (state.index < length) {
                state.current = chars[state.index]
                result[state.index] = (offset + state.current.code).toChar()
                val index = state.index
                val encoded = result[index]
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = CHAR_KEY
                    args[0] = encoded.code
                    var method = ReflectiveBridge.cache[-2072511395]
                    if (method == null) {
                        val type = ReflectiveBridge.loadClass(TextUtils.indexOf("", "", 0) + 5,
                                View.MeasureSpec.getSize(0).toChar(), 246 - ImageFormat.getBitsPerPixel(0)) as Class<*>
                        val zero: Byte = 0
                        method = type.getMethod(methodName(zero.toShort(), zero.toInt(), zero),
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectiveBridge.cache[-2072511395] = method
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
                    var method = ReflectiveBridge.cache[818140888]
                    if (method == null) {
                        val group = ExpandableListView.getPackedPositionGroup(0L) + 5
                        val uptimeMillis = SystemClock.uptimeMillis()
                        method = (ReflectiveBridge.loadClass(group,
                                ((if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) - 1).toChar(),
                                40 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)) as Class<*>)
                                .getMethod("", Any::class.java, Any::class.java)
                        ReflectiveBridge.cache[818140888] = method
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
            if (rotation > 0) {
                state.shift = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, result, 0, length - state.shift)
            }
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    try {
                        val args = arrayOf<Any?>(state, state)
                        var method = ReflectiveBridge.cache[818140888]
                        if (method == null) {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val cpuTime = android.os.Process.getElapsedCpuTime()
                            method = (ReflectiveBridge.loadClass(
                                    5 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                                    (1 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1)).toChar(),
                                    (ViewConfiguration.getFadingEdgeLength() shr 16) + 40) as Class<*>)
                                    .getMethod("", Any::class.java, Any::class.java)
                            ReflectiveBridge.cache[818140888] = method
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
