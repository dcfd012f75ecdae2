package app.core

import aero.sita.android.bsh.common.model.BlockDeviceIDRequest
import aero.sita.tam.eta.R
import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.launch
import shared.ConnectionState
import java.util.concurrent.Executors
import javax.inject.Inject

/**
 * The checks of the splash screen, each started anew on every call so that a retry asks again:
 * app availability and update rules (remote config), the device block list and the server date
 * (backend), the device integrity check, and whether an accepted notice must be shown again.
 */
class SplashViewModel @Inject constructor() : ViewModel() {

    /**
     * The outage notice and the update rules of the remote config (the values last activated, else
     * the app's defaults: its server is out of reach here), with its notices loaded into
     * NoticeStore; null when the rules cannot be read.
     */
    val availability: LiveData<Pair<MaintenanceNotice, UpdateConfig>?>
        get() {
            val result = MutableLiveData<Pair<MaintenanceNotice, UpdateConfig>?>()
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
                .addOnCompleteListener {
                    NoticeStore.parseNotices(remoteConfig.getString(ConfigKey.NOTICES.value))
                    val notice = MaintenanceNotice.fromJson(remoteConfig.getString(ConfigKey.SYSTEM_OUTAGE.value))
                    val update = UpdateConfig.fromJson(remoteConfig.getString(ConfigKey.APP_VERSION.value))
                    result.value = if (update == null) null else Pair(notice ?: MaintenanceNotice(), update)
                }
            return result
        }

    val blockState: LiveData<ConnectionState>
        get() = deviceRequest(DeviceRequestType.FIND).map { found ->
            when (found) {
                true -> ConnectionState.BLOCKED
                false -> ConnectionState.UNBLOCKED
                null -> ConnectionState.UNREACHABLE
            }
        }

    /** Takes the server's date from the answer of the backend's version check. */
    fun syncDateState(): LiveData<Boolean> =
        ApiClient2.getCart(AppVersionInfo(DeviceInfo.getPackageName(), DeviceInfo.getPackageInfo().versionName))
            .map {
                ServerClock.initServerDate(ServerTimeHolder.getDate())
                ServerClock.isSyncDate()
            }

    /** Fails while a debugger is attached to the app. */
    fun deviceCheck(activity: Activity): LiveData<Boolean> {
        val result = SingleEventLiveData<Boolean>()
        val executor = Executors.newSingleThreadExecutor()
        Tasks.call(executor) { check(!BackgroundCheck.check()); true }
            .addOnCompleteListener(activity, ReadinessCallback(result))
        executor.shutdown()
        return result
    }

    /** The device passed its checks: the registered scanner service starts. */
    fun onDeviceChecked() {
        ServiceLocator.initialize()
    }

    /** True when the notice was never accepted, or another version of it was. */
    fun shouldShowNotice(notice: Agreement): Boolean =
        NoticeAgreementStore.loadAgreements().orEmpty()
            .none { it.id == notice.id && it.version == notice.version }

    fun deleteDeviceId(): LiveData<Boolean> =
        deviceRequest(DeviceRequestType.DELETE).map { it == true }

    // True when the backend holds the device id, false when it answers that it does not, null when
    // it cannot be reached.
    private fun deviceRequest(type: DeviceRequestType): LiveData<Boolean?> {
        val result = MutableLiveData<Boolean?>()
        viewModelScope.launch {
            ApiService.manageDevice(BlockDeviceIDRequest(deviceId = DeviceInfo.getAndroidId()), type).collect {
                result.value = when (it) {
                    is ApiResult.Success -> true
                    is ApiResult.HttpError -> if (it.code == 404) false else null
                    else -> null
                }
            }
        }
        return result
    }
}
