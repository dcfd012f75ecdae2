/*
 * Starts a form flow for a host activity. setConfig copies caller settings into AppConfig2, and
 * startFormFlow first runs init, which mirrors those settings into private SharedPreferences,
 * wipes cached config and form rows when the base URL changes, and records through AppPrefs
 * whether the URL, key and client ID make a usable setup. startFormFlow then returns a
 * SingleLiveEvent that gets false at once when offline. Otherwise, on a call made while session
 * flag flagD is clear, it resets the shared AppSession and either requests the remote
 * configuration through ConfigSync or reports an error. Default strings used when no config was
 * set come from decode, which maps a key table through reflectively resolved helpers.
 */
package app.core

import aero.sita.mpclibrary.FormDetails
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method
import java.util.Locale

import androidx.fragment.app.FragmentActivity
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

object FormLauncher {

    /**
     * Set by setConfig; when it is still null at init, init fills AppConfig2 with built-in
     * defaults instead.
     */
    @JvmField
    var config: ApiConfig2? = null
    /**
     * Character table that decode indexes into; each entry is first passed through a reflective
     * mapping, and the mapped copy is used while this array is left unchanged.
     */
    private var keyChars: CharArray? = charArrayOf()
    /**
     * Passed to a reflective helper in decode, whose int result is subtracted from every decoded
     * char.
     */
    private var key: Int = 1096682812
    /**
     * Together with flagB this picks decode's input: flagB true uses the byte array, otherwise
     * flagA true uses the char array and false uses the int array.
     */
    private var flagA = true
    private var flagB = true
    /**
     * Read by methodName as a table of step values; with the size of 1 that both callers produce,
     * it is never indexed.
     */
    private val nameBytes: ByteArray? = byteArrayOf()

    /**
     * Copies each value into AppConfig2 at once; init reads AppConfig2 rather than config, so this
     * must run before startFormFlow for the values to reach preferences.
     */
    @JvmStatic
    fun setConfig(apiConfig: ApiConfig2) {
        config = apiConfig
        AppConfig2.baseUrl = apiConfig.getBaseUrl()
        AppConfig2.apiKey = apiConfig.getApiKey()
        AppConfig2.clientId = apiConfig.getClientId()
        AppConfig2.timeoutSeconds = apiConfig.getTimeoutSeconds()
    }

    /**
     * The caller observes the returned event; it gets false at once when offline or on a config
     * error, and otherwise a value only when loadingCallbacks is invoked, so a call made while
     * flagD is already set posts nothing itself.
     */
    @JvmStatic
    fun startFormFlow(context: FragmentActivity): SingleLiveEvent<Boolean> {
        // Runs before the network check, so the session, preferences and lifecycle tracking are
        // set up even when the device is offline.
        init()

        val resultLD = SingleLiveEvent<Boolean>()
        if (!NetworkUtil.isNetworkAvailable(BaseApplication.requireInstance())) {
            resultLD.setValue(false)
            return resultLD
        }

        val lContext = context as Activity
        // Both outcomes end in resultLD, so whichever path finishes the load decides the single
        // value the caller sees.
        val loadingCallbacks = object : ResponseCallback {
            override fun onSuccess(data: List<FormTemplateSummary?>) {
                resultLD.setValue(true)
            }

            override fun onError(error: String) {
                resultLD.setValue(false)
            }
        }

        // flagD blocks a second flow while one is in progress; it is set here and, in this file,
        // cleared again only on the error branch.
        if (!session().flagD) {
            session().flagD = true
            LocaleHelper.applyLanguage()
            session().reset()
            FormConfigUtils.applyFormOptions()
            session().profileStore = null
            AppPrefs.saveFirstActivity(null)
            session().currentScreenIndex = 0
            DatabaseManager2.closeDatabase()
            session().flowFinished = false
            session().flowStarting = true
            session().selectedPaxArray = ArrayList()
            // Stored in the session before any request is made, so the callbacks are reachable
            // from the session once the request runs.
            session().bookingState = loadingCallbacks

            // Read from the launcher preferences file; true lets the configuration request go
            // ahead, false reports config_error straight away.
            val flowStep: Boolean = AppSession.context
                .getSharedPreferences("mpc_lib_LAUNCHER_LIBRARY", Context.MODE_PRIVATE)
                .getBoolean("flowStep", false)

            if (flowStep) {

                session().airlineSelected = null

                val configSync = ConfigSync(lContext)
                session().flagR
                session().sessionCallbacks
                if (session().bookingState == null) {
                    TravelUtils.showLoadingDialog(configSync.activity, false, false)
                }
                session()

                // Endpoint is a prefix read from the library preferences followed by the fixed
                // configuration service path.
                val configUrl = StringBuilder()
                    .append(prefs().getString("", null))
                    .append("MpcServices/form/v1/configuration/")
                    .toString()
                val apiKey = prefs().getString("MPC_apiKey", null)
                val language = prefs().getString("MPC_selected_language", "")
                val api = ApiFactory.createService(configSync.activity, configUrl, apiKey, FormConfigApi::class.java)
                if (api != null) {
                    // Counted before enqueueing so ConfigSync knows a request is outstanding
                    // before its callback can fire.
                    configSync.pendingRequests++
                    val baseUrl = StringBuilder().append(prefs().getString("", null)).append("/").toString()
                    val preferences = prefs()
                    // The timestamp key combines the stored prefix and selected language, so each
                    // pair keeps its own last-updated value; null is sent when none was saved.
                    val lastUpdatedKey = StringBuilder("MPC_last_updated/")
                        .append(prefs().getString("", null))
                        .append("/")
                        .append(prefs().getString("MPC_selected_language", ""))
                        .toString()
                    // Runs asynchronously, so startFormFlow returns resultLD before the response
                    // arrives.
                    api.getConfiguration(baseUrl, preferences.getString(lastUpdatedKey, null), language)
                        .enqueue(configSync.callback)
                }

            } else {

                lContext.getString(R.string.config_error)
                session().flagR
                val errorMsg: String = lContext.getString(R.string.config_error)
                // Reported synchronously, so resultLD already holds false when it is returned.
                loadingCallbacks.onError(errorMsg)
                // Cleared so that a later startFormFlow call can try the flow again.
                session().flagD = false
            }
        }

        return resultLD
    }


    /**
     * Prepares session, lifecycle tracking and preferences for a flow and records in AppPrefs
     * whether the configuration is usable; startFormFlow depends on that record.
     */
    private fun init() {
        val application: Application =
            BaseApplication.requireInstance() as Application
        // The existing session is kept across calls; only the first call creates one from the
        // application.
        if (AppSession.instance == null) {
            AppSession.instance = AppSession(application)
        }
        LibPrefs.clearSettings()

        // Register lifecycle callbacks
        if (ForegroundTracker.instance == null) {
            ForegroundTracker.instance = ForegroundTracker()
        }
        // Registered on each init call, using the same tracker instance after the first.
        application.registerActivityLifecycleCallbacks(
            ForegroundTracker.instance
        )

        // Without a setConfig call, defaults are used: an empty base URL, decoded key and client
        // ID strings, and a 15 second timeout.
        if (config == null) {
            AppConfig2.baseUrl = ""
            AppConfig2.apiKey =
                decode(null, null, byteArrayOf(), View.MeasureSpec.makeMeasureSpec(0, 0) + 127).intern()
            AppConfig2.clientId =
                decode(null, null, byteArrayOf(), -16777089 - Color.rgb(0, 0, 0)).intern()
            AppConfig2.timeoutSeconds = 15L
        }

        val context: Context = application

        var baseUrl: String? = AppConfig2.baseUrl
        try {
            val prefs = prefs()
            val editor = prefs.edit()
            // A null or empty base URL leaves stored URL data and cached tables untouched.
            if (baseUrl != null && baseUrl.length > 0) {
                // Check if trailing slash is already present, do not add if present
                if (!baseUrl.endsWith("/")) {
                    baseUrl = baseUrl + "/"
                }

                // Trigger change only if value is different
                if (!baseUrl.equals(prefs().getString("", null), ignoreCase = true)) {
                    LibPrefs.clearLastUpdated()
                    session()
                    // The database session is created lazily before each deleteAll so neither
                    // delete runs on a null session.
                    if (AppSession.settings == null) {
                        AppSession.settings = FormDaoMaster(AppSession.context).createSession()
                    }
                    AppSession.settings!!.configDao.deleteAll()
                    session()
                    if (AppSession.settings == null) {
                        AppSession.settings = FormDaoMaster(AppSession.context).createSession()
                    }
                    AppSession.settings!!.formDao.deleteAll()
                    editor.putString("", baseUrl)
                    editor.apply()
                }
            }
        } catch (e: Exception) {
            e.message
        }

        try {
            val editor = prefs().edit()
            // The selected form URL is removed on every init, so each flow starts without one.
            editor.remove("mpc_selectedFormURL")
            editor.apply()
        } catch (ex: Exception) {
            ex.message
        }

        val apiKey: String? = AppConfig2.apiKey
        try {
            val editor = prefs().edit()
            editor.putString("MPC_apiKey", apiKey)
            editor.apply()
        } catch (e: Exception) {
            e.message
        }

        val clientId: String? = AppConfig2.clientId
        try {
            val editor = prefs().edit()
            editor.putString("", clientId)
            editor.apply()
        } catch (e: Exception) {
            e.message
        }

        try {
            val editor = prefs().edit()
            // Default airport and airline are reset to null on every init.
            editor.putString("MPC_defaultAirport", null)
            editor.apply()
        } catch (e: Exception) {
            e.message
        }

        try {
            val editor = prefs().edit()
            editor.putString("MPC_defaultAirline", null)
            editor.apply()
        } catch (e: Exception) {
            e.message
        }

        var language: String? = AppConfig2.language
        try {
            val editor = prefs().edit()
            // Only a two-character code is kept, for example "en" stays and "eng" or null becomes
            // empty; it is stored lowercased and written only when it differs, ignoring case.
            if (language == null || language.length != 2) {
                language = ""
            }
            if (!language.equals(prefs().getString("MPC_selected_language", ""), ignoreCase = true)) {
                editor.putString("MPC_selected_language", language.lowercase(Locale.getDefault()))
                editor.apply()
            }
        } catch (e: Exception) {
            e.message
        }

        LocaleHelper.applyLanguage()
        val session = session()
        val timeoutSeconds = AppConfig2.timeoutSeconds
        // A negative timeout keeps the session's current value; zero and positive values replace
        // it.
        if (timeoutSeconds >= 0L) {
            session.timeoutSeconds = timeoutSeconds
        }

        val configuredUrl: String? = AppConfig2.baseUrl
        if (configuredUrl != null && AppConfig2.apiKey != null && AppConfig2.clientId != null) {
            if (configuredUrl.toHttpUrlOrNull() != null) {
                AppPrefs.saveFlowStep(true)
                return
            }
            AppPrefs.saveFlowStep(false)
            session().flagR
            return
        }
        AppPrefs.saveFlowStep(false)
        context.getString(R.string.init_error)
        session().flagR
    }


    @JvmStatic
    fun getFormDetails(): FormDetails? {
        // Delegates to FormSession; the result may be null.
        return FormSession.getCurrentFormDetails()
    }


    // Returns the shared session, creating it on first use.
    private fun session(): AppSession {
        if (AppSession.instance == null) {
            AppSession.instance = AppSession(AppSession.context)
        }
        return AppSession.instance!!
    }

    // Returns the library preferences, opening them on first use.
    private fun prefs(): SharedPreferences {
        // Cached in LibPrefs so later calls reuse the same instance.
        var preferences: SharedPreferences? = LibPrefs.preferences
        if (preferences == null) {
            preferences = AppSession.context.getSharedPreferences("mpc_lib_variable_changes", Context.MODE_PRIVATE)
            LibPrefs.preferences = preferences
        }
        return preferences!!
    }


    // Decodes an encoded string through the key table and reflectively resolved helpers.
    private fun decode(chars: CharArray?, codes: IntArray?, bytes: ByteArray?, offset: Int): String {
        val state = DecodeState2()
        var strChars: CharArray? = keyChars

        if (strChars != null) {
            val tmp = CharArray(strChars.size)
            var i = 0
            while (i < strChars.size) {
                val mapped: Char = try {
                    // Each resolved method is cached in ReflectionCache.methods under a fixed id,
                    // so the class lookup happens only once per id.
                    var method = ReflectionCache.methods[406190223]
                    if (method == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val type = ReflectionCache.loadClass(
                            4 - TextUtils.lastIndexOf("", '0', 0, 0),
                            (AndroidCharacter.getMirror('0').code + 723).toChar(),
                            (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 343
                        ) as Class<*>
                        method = type.getMethod(methodName(0, 0, 1), Int::class.javaPrimitiveType)
                        ReflectionCache.methods[406190223] = method
                    }
                    (method as Method).invoke(null, strChars[i].code) as Char
                } catch (e: Throwable) {
                    // Unwraps the invocation wrapper so the helper's own exception propagates to
                    // the caller.
                    throw e.cause ?: e
                }
                tmp[i] = mapped
                i++
            }
            strChars = tmp
        }

        // The key is turned into an amount by a reflective helper and subtracted from each output
        // char below.
        val counts: Int = try {
            var method = ReflectionCache.methods[635253222]
            if (method == null) {
                val type = ReflectionCache.loadClass(
                    5 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                    (Color.blue(0) + 32659).toChar(),
                    354 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                ) as Class<*>
                method = type.getMethod(methodName(0, 0, 0), Int::class.javaPrimitiveType)
                ReflectionCache.methods[635253222] = method
            }
            (method as Method).invoke(null, key) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        if (!flagB) {
            if (flagA) {
                state.length = chars!!.size
                val out = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    out[state.index] =
                        (strChars!![chars[state.length - 1 - state.index].code - offset].code - counts).toChar()
                    try {
                        var method = ReflectionCache.methods[1333587036]
                        if (method == null) {
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            method = (ReflectionCache.loadClass(
                                (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 4,
                                (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
                                (ViewConfiguration.getEdgeSlop() shr 16) + 15
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods[1333587036] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                return String(out)
            }
            state.length = codes!!.size
            val out = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                // Here the index is advanced directly, and the int codes are used without a char
                // conversion.
                out[state.index] = (strChars!![codes[state.length - 1 - state.index] - offset].code - counts).toChar()
                state.index++
            }
            return String(out)
        }

        state.length = bytes!!.size
        val out = CharArray(state.length)
        state.index = 0
        while (state.index < state.length) {
            // Byte values are signed and are added to offset, while the other branches subtract
            // offset.
            out[state.index] = (strChars!![bytes[state.length - 1 - state.index] + offset].code - counts).toChar()
            try {
                var method = ReflectionCache.methods[1333587036]
                if (method == null) {
                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                    method = (ReflectionCache.loadClass(
                        View.resolveSize(0, 0) + 5,
                        ((if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) - 1).toChar(),
                        15 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    ReflectionCache.methods[1333587036] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        return String(out)
    }

    // Builds a reflective method name from the name byte table.
    private fun methodName(b1: Byte, b2: Byte, i: Int): String {
        val bytes = nameBytes
        var pos = 3 - b1 * 4
        var value = 108 - i
        // With b2 of 0 the size is 1, so the loop stores one byte and returns before reading the
        // table.
        val size = 1 - b2 * 3
        val out = ByteArray(size)
        var index = 0
        // With no table, the start value is shifted down by the starting position.
        if (bytes == null) {
            value = -pos + value
        }
        while (true) {
            pos++
            val next = index + 1
            out[index] = value.toByte()
            if (next == size) {
                // Each byte becomes one char with a zero high byte
                return String(CharArray(size) { (out[it].toInt() and 0xFF).toChar() })
            }
            // Each further byte at the advancing position is subtracted from the running value to
            // give the next output byte.
            val b3 = bytes!![pos]
            index = next
            value = -b3 + value
        }
    }
}
