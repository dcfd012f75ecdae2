/*
 * Configures a launcher library and starts its booking flow from static entry points. setConfig
 * copies a ServerConfig into AppConfig3. startFlow first calls init, which resets the shared
 * BookingSession, PrefsCache and ForegroundTracker state and writes the base URL, API key,
 * language and timeout into the "mpc_lib_variable_changes" preferences before calling
 * PreferenceStore.setFlowStep. startFlow then checks a flowStep flag and, when set, builds a
 * configuration endpoint and enqueues a fetch whose outcome reaches a SingleEventLiveData<Boolean>
 * through a callback stored as the session cart. When no config was set, decodeString and
 * decodeName produce the fallback key and client id that init uses.
 */
package app.core

import android.app.Activity
import android.app.Application
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import java.util.Locale

/**
 * Process-wide singleton, so every field is shared by all callers, and nothing here uses locking.
 */
object MpcSessionManager {

    /**
     * decodeReverse and decodeEnabled choose among decodeString's three branches. Only
     * initDecodeTables writes them, and it sets both true, so the decodeReverse branch is the one
     * that runs.
     */
    private var decodeEnabled: Boolean = false
    private var decodeReverse: Boolean = false
    /**
     * Character table that decodeString first remaps entry by entry. initDecodeTables replaces it
     * with a zero-length array, so the remap loop has nothing to visit.
     */
    private var decodeTable: CharArray? = null
    /**
     * Never used directly; decodeString passes it through a reflected int-to-int method and uses
     * that result as keyValue.
     */
    private var decodeKey: Int = -816879413

    // Obfuscation counters; their parity picks branches that normally never run.
    private var seqA: Int = 0
    /**
     * Each update has the form (non-negative value + constant) % 128, so all four counters stay
     * within 0..127.
     */
    private var seqB: Int = 1
    private var counterA: Int = 0
    private var counterB: Int = 1

    @JvmField
    var config: ServerConfig? = null
    /**
     * decodeName reads offsets from this array, but only after its first byte; every call in this
     * object passes length 0, so it is never indexed.
     */
    private val keyBytes = byteArrayOf()
    private val keyLength = 108

    /**
     * Runs on first access, after the field initializers. Because counterA is still 0, counterB
     * becomes 85, which is odd, so the throw is skipped.
     */
    init {
        initDecodeTables()
        counterB = (counterA + 85) % 128
        if (counterB % 2 == 0) throw NullPointerException()
    }

    /**
     * Must be called before startFlow for these values to apply, because init reads AppConfig3 and
     * skips the fallback once config is non-null. The mapping is baseUrl to apiSecret, apiKey to
     * apiKey, clientId to apiUrl and timeout to cacheTimeoutSeconds; init later treats apiSecret
     * as the base URL.
     */
    @JvmStatic
    fun setConfig(conf: ServerConfig) {
        counterB = (counterA + 39) % 128
        this.config = conf
        AppConfig3.apiSecret = conf.baseUrl
        AppConfig3.apiKey = conf.apiKey
        AppConfig3.apiUrl = conf.clientId
        AppConfig3.cacheTimeoutSeconds = conf.timeout
        if (((counterA + 107) % 128).also { counterB = it } % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Returns whatever StoreUtils reports as the selected form. If counterA comes out odd, the
     * lookup still runs but a NullPointerException is thrown instead of returning.
     */
    @JvmStatic
    fun getSession(): FormDetails {
        counterA = (counterB + 115) % 128
        if (counterA % 2 != 0) {
            StoreUtils.getSelectedForm()
            throw NullPointerException()
        }
        return StoreUtils.getSelectedForm()
    }

    /**
     * Always returns a new LiveData. It is set to false at once when offline or on the
     * flowStep-false path, and holder sets it later on the network path. When isNewUser is already
     * true, or on SDK levels below 14, this method never sets it.
     */
    @JvmStatic
    fun startFlow(host: HostActivity): SingleEventLiveData<Boolean> {
        // init runs first because it writes the MPC_apiKey and MPC_selected_language entries and
        // the flowStep decision that this method reads below. It also runs when the device turns
        // out to be offline.
        init()
        val result = SingleEventLiveData<Boolean>()
        if (!ConnectivityChecker.isOnline(BaseApplication.requireInstance())) {
            result.setValue(false)
            return result
        }

        // Throws ClassCastException if the HostActivity passed in is not an Activity subclass.
        val activity = host as Activity
        // Turns the loader outcome into the Boolean result: any loaded list counts as success,
        // including an empty one, and any error message counts as failure.
        val holder: AirlineCallback = object : AirlineCallback {
            override fun onAirlinesLoaded(
                airlines: List<FormTemplateSummary>
            ) {
                result.setValue(true)
            }

            override fun onError(msg: String) {
                result.setValue(false)
            }
        }

        // Below SDK 14 only loadGbFlag runs, and the returned LiveData is left unset.
        if (Build.VERSION.SDK_INT >= 14) {
            // Each access below repeats this lazy creation from BookingSession.context, so the !!
            // dereferences never see a null instance even if it was cleared in between.
            if (BookingSession.instance == null) {
                BookingSession.instance = BookingSession(BookingSession.context)
            }

            // isNewUser acts as an in-progress guard. It is set true before the flow starts and
            // set back to false only on the flowStep-false branch, so a repeat call while it is
            // true skips this whole block.
            if (!BookingSession.instance!!.isNewUser) {
                counterA = (counterB + 11) % 128
                if (counterA % 2 != 0) {
                    throw NullPointerException()
                }

                if (BookingSession.instance == null) {
                    BookingSession.instance = BookingSession(BookingSession.context)
                }
                // Resets the session in sequence: mark the flow started, apply the language,
                // reset, apply form options, clear settings and the first activity, return to
                // screen 0, close the passport store, turn tips off, enable custom forms and empty
                // the passenger list.
                BookingSession.instance!!.isNewUser = true
                LocaleUtils.applyLanguage()
                if (BookingSession.instance == null) {
                    BookingSession.instance = BookingSession(BookingSession.context)
                }
                BookingSession.instance!!.reset()
                FormConfigUtil.applyFormOptions()

                if (BookingSession.instance == null) {
                    BookingSession.instance = BookingSession(BookingSession.context)
                }
                BookingSession.instance!!.settings = null
                PreferenceStore.saveFirstActivity(null)

                if (BookingSession.instance == null) {
                    BookingSession.instance = BookingSession(BookingSession.context)
                }
                BookingSession.instance!!.currentScreenIndex = 0
                PassportStore.closeDatabase()

                if (BookingSession.instance == null) {
                    BookingSession.instance = BookingSession(BookingSession.context)
                }
                BookingSession.instance!!.showTips = false

                if (BookingSession.instance == null) {
                    BookingSession.instance = BookingSession(BookingSession.context)
                }
                BookingSession.instance!!.isUseCustomForms = true

                if (BookingSession.instance == null) {
                    BookingSession.instance = BookingSession(BookingSession.context)
                }
                BookingSession.instance!!.selectedPaxArray = ArrayList()

                if (BookingSession.instance == null) {
                    BookingSession.instance = BookingSession(BookingSession.context)
                }
                // holder is stored as the cart so the asynchronous configuration callback can
                // report success or failure into the returned LiveData.
                BookingSession.instance!!.cart = holder

                // Mode 0 is Context.MODE_PRIVATE. init sets the flowStep flag through
                // PreferenceStore.setFlowStep just before this.
                val prefs = BookingSession.context
                    .getSharedPreferences("mpc_lib_LAUNCHER_LIBRARY", 0)
                if (prefs.getBoolean("flowStep", false)) {
                    if (BookingSession.instance == null) {
                        BookingSession.instance = BookingSession(BookingSession.context)
                        counterA = (counterB + 91) % 128
                    }
                    // Clears any earlier airline choice before fresh configuration is requested.
                    BookingSession.instance!!.airlineSelected = null

                    // syncTask supplies the activity, the pendingRequests counter and the
                    // Retrofit-style callback used for the fetch below.
                    val syncTask = ConfigSync(activity)
                    CommonUtils.loadGbFlagAgain()
                    if (BookingSession.instance == null) {
                        BookingSession.instance = BookingSession(BookingSession.context)
                    }

                    val inst = BookingSession.instance!!
                    // Creates the session listener only once per instance and keeps an existing
                    // one.
                    if (inst.sessionListener == null) {
                        inst.sessionListener = BookingSession.SessionListenerImpl(inst)
                    }

                    val listener = inst.sessionListener

                    if (BookingSession.instance == null) {
                        BookingSession.instance = BookingSession(BookingSession.context)
                    }

                    // cart was assigned holder above, so the loading dialog appears only if cart
                    // reads back null here, for example after the instance was recreated.
                    if (BookingSession.instance!!.cart == null) {
                        CommonUtils.showLoadingDialog(syncTask.activity, false, false)
                    }

                    if (BookingSession.instance == null) {
                        BookingSession.instance = BookingSession(BookingSession.context)
                    }

                    // PrefsCache.preferences holds one cached preferences handle. Each lookup
                    // repeats the lazy open and stores it back, and because init calls clearPrefs,
                    // the first lookup after init reopens the file.
                    var endpointPrefs = PrefsCache.preferences
                    if (endpointPrefs == null) {
                        endpointPrefs = BookingSession.context
                            .getSharedPreferences("mpc_lib_variable_changes", 0)
                        PrefsCache.preferences = endpointPrefs
                    }
                    // Joins the stored prefix P and the fixed path into P +
                    // "MpcServices/form/v1/configuration/". StringBuilder appends the text "null"
                    // if the stored prefix is missing.
                    val endpoint = StringBuilder()
                        .append(endpointPrefs.getString("", null))
                        .append("MpcServices/form/v1/configuration/")
                        .toString()

                    var apiKeyPrefs = PrefsCache.preferences
                    if (apiKeyPrefs == null) {
                        counterB = (counterA + 91) % 128
                        apiKeyPrefs = BookingSession.context
                            .getSharedPreferences("mpc_lib_variable_changes", 0)
                        PrefsCache.preferences = apiKeyPrefs
                    }
                    // init writes this entry from AppConfig3.apiKey; it may be absent, in which
                    // case null is passed to the factory.
                    val apiKey = apiKeyPrefs.getString("MPC_apiKey", null)

                    var langPrefs = PrefsCache.preferences
                    if (langPrefs == null) {
                        langPrefs = BookingSession.context
                            .getSharedPreferences("mpc_lib_variable_changes", 0)
                        PrefsCache.preferences = langPrefs
                    }
                    // Defaults to an empty language when none is stored. init stores only a
                    // lowercased two-letter code or an empty value.
                    val lang = langPrefs.getString("MPC_selected_language", "")

                    val service = ApiFactory.createService(
                        syncTask.activity,
                        endpoint,
                        apiKey,
                        ConfigResponse::class.java
                    )

                    // When createService returns null, no request is sent, pendingRequests is
                    // unchanged and the LiveData is not set here.
                    if (service != null) {
                        // The request is counted before it is enqueued, so the counter already
                        // includes it when the callback runs.
                        syncTask.pendingRequests++
                        var prefixPrefs = PrefsCache.preferences
                        if (prefixPrefs == null) {
                            counterB = (counterA + 23) % 128
                            prefixPrefs = if (counterB % 2 == 0) {
                                BookingSession.context
                                    .getSharedPreferences("mpc_lib_variable_changes", 1)
                            } else {
                                BookingSession.context
                                    .getSharedPreferences("mpc_lib_variable_changes", 0)
                            }
                            PrefsCache.preferences = prefixPrefs
                        }
                        // The string template turns a missing value into the text "null/".
                        val pathPrefix = "${prefixPrefs.getString("", null)}/"

                        var lastSyncPrefs = PrefsCache.preferences
                        if (lastSyncPrefs == null) {
                            lastSyncPrefs = BookingSession.context
                                .getSharedPreferences("mpc_lib_variable_changes", 0)
                            PrefsCache.preferences = lastSyncPrefs
                        }
                        // Null when no last-updated value is stored; init calls
                        // PrefsCache.clearLastUpdated whenever the base URL changes.
                        val lastSync = lastSyncPrefs.getString(PrefsCache.lastUpdatedKey(), null)

                        // enqueue is asynchronous, and the response or failure arrives on
                        // syncTask.callback.
                        service.fetchConfig(
                            pathPrefix,
                            lastSync,
                            lang
                        ).enqueue(syncTask.callback)
                    }
                } else {
                    // Failure path when flowStep is false. The string resource is looked up twice,
                    // and only the second lookup is passed to onError, which sets the result to
                    // false synchronously. isNewUser is then cleared so a later call can run the
                    // flow again.
                    activity.getString(2131887042)
                    CommonUtils.loadGbFlag()
                    holder.onError(activity.getString(2131887042))
                    if (BookingSession.instance == null) {
                        BookingSession.instance = BookingSession(BookingSession.context)
                    }
                    BookingSession.instance!!.isNewUser = false
                }
            }
        } else {
            CommonUtils.loadGbFlag()
        }

        return result
    }

    /**
     * Prepares shared state before a flow starts. It ensures the session and tracker exist, loads
     * fallback credentials if setConfig was never called, syncs preferences with AppConfig3,
     * applies the language and timeout, and records whether the base URL is usable. Every
     * preference step catches its own Exception, so one failed step leaves that preference
     * unchanged and the next steps still run.
     */
    private fun init() {
        val contextApp = BaseApplication.requireInstance()

        if (BookingSession.instance == null) {
            BookingSession.instance = BookingSession(contextApp)
        }

        // Clearing the cached handle forces every later lookup to reopen the
        // "mpc_lib_variable_changes" file.
        PrefsCache.clearPrefs()

        if (ForegroundTracker.instance == null) {
            ForegroundTracker.instance = ForegroundTracker()
        }

        // Registration happens on every init call. The cast throws ClassCastException if the
        // tracker does not implement ActivityLifecycleCallbacks.
        contextApp.registerActivityLifecycleCallbacks(
            ForegroundTracker.instance as Application.ActivityLifecycleCallbacks
        )

        // Fallback when no ServerConfig was supplied. The API key and client id come from
        // decodeString, with offsets derived from platform calls plus 0x7F, and are interned. The
        // timeout becomes 15 seconds.
        if (this.config == null) {
            AppConfig3.apiSecret = ""
            val s = byteArrayOf()
            val d1 = KeyEvent.getDeadChar(0, 0) + 0x7F
            val r1 = arrayOfNulls<Any>(1)
            decodeString(s, null, null, d1, r1)
            // decodeString writes result[0] on each normal return, so the cast applies to the
            // String it produced.
            AppConfig3.apiKey = (r1[0] as String).intern()

            val s2 = byteArrayOf()
            val d2 = 0x7F - Drawable.resolveOpacity(0, 0)
            val r2 = arrayOfNulls<Any>(1)
            decodeString(s2, null, null, d2, r2)
            AppConfig3.apiUrl = (r2[0] as String).intern()

            AppConfig3.cacheTimeoutSeconds = 15L
        }

        val secret = AppConfig3.apiSecret

        try {
            var preferences = PrefsCache.preferences
            if (preferences == null) {
                counterB = (counterA + 3) % 128
                preferences = BookingSession.context
                    .getSharedPreferences("mpc_lib_variable_changes", 0)
                PrefsCache.preferences = preferences
            }
            val edit = preferences.edit()
            // Normalizes the base URL to end with a slash: "x" becomes "x/", and "x/" stays as it
            // is. The comparison ignores case, so a URL that differs only in letter case counts as
            // the same server and triggers no wipe.
            if (secret != null && secret.isNotEmpty()) {
                val nextUrl = if (!secret.endsWith("/")) "$secret/" else secret
                var current = PrefsCache.preferences
                if (current == null) {
                    current = BookingSession.context
                        .getSharedPreferences("mpc_lib_variable_changes", 0)
                    PrefsCache.preferences = current
                }
                val prev = current.getString("", null)
                // Switching servers drops server-specific data: the last-updated marker and all
                // config and form rows are deleted before the new URL is stored.
                if (!nextUrl.equals(prev, ignoreCase = true)) {
                    PrefsCache.clearLastUpdated()
                    if (BookingSession.instance == null) {
                        BookingSession.instance = BookingSession(BookingSession.context)
                    }
                    // The database session is created lazily through DatabaseMaster and reused by
                    // both deletes.
                    if (BookingSession.dbHelper == null) {
                        BookingSession.dbHelper =
                            DatabaseMaster(BookingSession.context).createSession()
                    }
                    BookingSession.dbHelper!!.configDao.deleteAll()
                    if (BookingSession.instance == null) {
                        BookingSession.instance = BookingSession(BookingSession.context)
                    }
                    if (BookingSession.dbHelper == null) {
                        BookingSession.dbHelper =
                            DatabaseMaster(BookingSession.context).createSession()
                    }
                    BookingSession.dbHelper!!.formDao.deleteAll()
                    edit.putString("", nextUrl)
                    // apply writes asynchronously, but the in-memory preferences show the new
                    // value right away for the reads in startFlow.
                    edit.apply()
                }
            }
        } catch (e: Exception) {
            e.message
        }

        try {
            var preferences = PrefsCache.preferences
            if (preferences == null) {
                counterB = (counterA + 7) % 128
                preferences = BookingSession.context
                    .getSharedPreferences("mpc_lib_variable_changes", 0)
                PrefsCache.preferences = preferences
            }
            val edit = preferences.edit()
            // The selected-form URL is removed on every init, so each flow begins without a
            // remembered form.
            edit.remove("mpc_selectedFormURL")
            edit.apply()
        } catch (e: Exception) {
            e.message
        }

        val apiKey = AppConfig3.apiKey
        try {
            var preferences = PrefsCache.preferences
            if (preferences == null) {
                preferences = BookingSession.context
                    .getSharedPreferences("mpc_lib_variable_changes", 0)
                PrefsCache.preferences = preferences
            }
            val edit = preferences.edit()
            // On Android, putString with a null value acts like remove, so a null API key deletes
            // the stored entry.
            edit.putString("MPC_apiKey", apiKey)
            edit.apply()
        } catch (e: Exception) {
            e.message
        }

        val clientId = AppConfig3.apiUrl
        try {
            var preferences = PrefsCache.preferences
            if (preferences == null) {
                preferences = BookingSession.context
                    .getSharedPreferences("mpc_lib_variable_changes", 0)
                PrefsCache.preferences = preferences
            }
            val edit = preferences.edit()
            edit.putString("", clientId)
            edit.apply()
            counterB = (counterA + 87) % 128
        } catch (e: Exception) {
            e.message
        }

        try {
            var preferences = PrefsCache.preferences
            if (preferences == null) {
                preferences = BookingSession.context
                    .getSharedPreferences("mpc_lib_variable_changes", 0)
                PrefsCache.preferences = preferences
            }
            val edit = preferences.edit()
            // Writing null deletes the default-airport entry, and the next block does the same for
            // the default airline.
            edit.putString("MPC_defaultAirport", null)
            edit.apply()
        } catch (e: Exception) {
            e.message
        }

        try {
            var preferences = PrefsCache.preferences
            if (preferences == null) {
                counterA = (counterB + 43) % 128
                preferences = if (counterA % 2 != 0) {
                    BookingSession.context
                        .getSharedPreferences("mpc_lib_variable_changes", 1)
                } else {
                    BookingSession.context
                        .getSharedPreferences("mpc_lib_variable_changes", 0)
                }
                PrefsCache.preferences = preferences
            }
            val edit = preferences.edit()
            edit.putString("MPC_defaultAirline", null)
            edit.apply()
        } catch (e: Exception) {
            e.message
        }

        val configLang = AppConfig3.language
        try {
            var preferences = PrefsCache.preferences
            if (preferences == null) {
                counterB = (counterA + 21) % 128
                preferences = BookingSession.context
                    .getSharedPreferences("mpc_lib_variable_changes", 0)
                PrefsCache.preferences = preferences
            }
            val edit = preferences.edit()
            // Only two-letter language codes are kept.
            val lang = if (configLang != null) {
                counterA = (counterB + 21) % 128
                if (configLang.length == 2) configLang else ""
            } else {
                ""
            }

            var current = PrefsCache.preferences
            if (current == null) {
                counterA = (counterB + 29) % 128
                current = if (counterA % 2 != 0) {
                    BookingSession.context
                        .getSharedPreferences("mpc_lib_variable_changes", 1)
                } else {
                    BookingSession.context
                        .getSharedPreferences("mpc_lib_variable_changes", 0)
                }
                PrefsCache.preferences = current
            }
            // Writes only when the value differs ignoring case. If stored "en" is compared with
            // "EN", nothing is written.
            if (!lang.equals(current.getString("MPC_selected_language", ""), ignoreCase = true)) {
                edit.putString("MPC_selected_language", lang.lowercase(Locale.getDefault()))
                edit.apply()
            }
        } catch (e: Exception) {
            e.message
        }

        // Runs after the language preference is saved so the saved choice is what gets applied.
        LocaleUtils.applyLanguage()

        if (BookingSession.instance == null) {
            BookingSession.instance = BookingSession(BookingSession.context)
        }

        val inst = BookingSession.instance!!
        val timeout = AppConfig3.cacheTimeoutSeconds
        // A negative timeout leaves the session's existing value in place, while zero is accepted.
        if (timeout >= 0L) {
            inst.timeoutSeconds = timeout
            counterB = (counterA + 97) % 128
        }

        val baseUrl = AppConfig3.apiSecret
        // flowStep becomes true only when all three values are non-null and UrlParser.parse
        // returns a non-null result for the base URL. Otherwise it is false and loadGbFlag runs;
        // in the missing-value case a string resource is also looked up and discarded.
        if (baseUrl != null &&
            AppConfig3.apiKey != null &&
            AppConfig3.apiUrl != null
        ) {
            if (UrlParser.parse(baseUrl) != null) {
                PreferenceStore.setFlowStep(true)
                return
            }
            PreferenceStore.setFlowStep(false)
            CommonUtils.loadGbFlag()
            return
        }

        PreferenceStore.setFlowStep(false)
        contextApp.getString(2131887041)
        CommonUtils.loadGbFlag()
    }

    /**
     * Resets decode state to an empty table, both branch flags on, and decodeKey back to its
     * initial value. Because decodeReverse is true, decodeString then takes its first branch.
     */
    private fun initDecodeTables() {
        this.decodeTable = CharArray(0)
        this.decodeEnabled = true
        this.decodeKey = -816879413
        this.decodeReverse = true
    }

    // Maps the encoded input through the character table; the reflective step
    // method advances state.index on each pass.
    private fun decodeString(
        encoded: ByteArray?,
        altEncoded: CharArray?,
        altCodes: IntArray?,
        offset: Int,
        result: Array<Any?>
    ) {
        // state carries the length and index that the reflected step method reads and updates.
        val state = DecodeState4()
        var table = decodeTable

        if (table != null) {
            seqB = (seqA + 103) % 128
            val length = table.size
            val chars = CharArray(length)
            for (position in 0 until length) {
                seqB = (seqA + 91) % 128
                if (seqB % 2 == 0) {
                    val ch = table[position].code
                    chars[position] = try {
                        // Each reflected Method is resolved once and cached in
                        // ReflectionCache.methodCache under a fixed key, so later calls skip
                        // resolveClass and decodeName.
                        var method = ReflectionCache.methodCache[1717773828]
                        if (method == null) {
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val maxVolume = AudioTrack.getMaxVolume()
                            val cls = ReflectionCache.resolveClass(
                                93 - globalActionKeyTimeout.compareTo(0L),
                                (threadTime.compareTo(-1L) - 1).toChar(),
                                (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 5
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(2, -1, 0, name)
                            method = cls.getMethod(name[0] as String, Integer.TYPE)
                            ReflectionCache.methodCache[1717773828] = method
                        }
                        (method as Method).invoke(null, ch) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps thrown exceptions in InvocationTargetException;
                        // rethrowing the cause surfaces the original exception to the caller.
                        throw e.cause ?: e
                    }
                } else {
                    val ch = table[position].code
                    chars[position] = try {
                        var method = ReflectionCache.methodCache[1717773828]
                        if (method == null) {
                            val cls = ReflectionCache.resolveClass(
                                92 - TextUtils.indexOf("", "", 0, 0),
                                (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(),
                                (ViewConfiguration.getDoubleTapTimeout() shr 16) + 6
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(2, -1, 0, name)
                            method = cls.getMethod(name[0] as String, Integer.TYPE)
                            ReflectionCache.methodCache[1717773828] = method
                        }
                        (method as Method).invoke(null, ch) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            table = chars
        }

        // keyValue is the reflected transform of decodeKey, and it is subtracted from or combined
        // with each table character below.
        val key = decodeKey
        val keyValue = try {
            var method = ReflectionCache.methodCache[-1017362242]
            if (method == null) {
                val cls = ReflectionCache.resolveClass(
                    342 - KeyEvent.normalizeMetaState(0),
                    (KeyEvent.keyCodeFromString("") + 5127).toChar(),
                    View.MeasureSpec.makeMeasureSpec(0, 0) + 4
                ) as Class<*>
                val name = arrayOfNulls<Any>(1)
                decodeName(1, -1, 0, name)
                method = cls.getMethod(name[0] as String, Integer.TYPE)
                ReflectionCache.methodCache[-1017362242] = method
            }
            (method as Method).invoke(null, key) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        if (decodeReverse) {
            seqB = (seqA + 1) % 128
            // This branch requires a non-null encoded array; otherwise the !! throws a
            // NullPointerException. Each output character depends on state.index as left by the
            // previous step call.
            state.length = encoded!!.size
            val arr = CharArray(state.length)
            state.index = 0
            seqB = (seqA + 85) % 128
            while (state.index < state.length) {
                seqA = (seqB + 17) % 128
                if (seqA % 2 != 0) {
                    arr[state.index] =
                        (table!![encoded[(state.length ushr 1) / state.index].toInt() ushr offset].code % keyValue)
                            .toChar()
                    try {
                        var method = ReflectionCache.methodCache[-1915575590]
                        if (method == null) {
                            val cls = ReflectionCache.resolveClass(
                                (ViewConfiguration.getLongPressTimeout() shr 16) + 168,
                                (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar(),
                                (ViewConfiguration.getFadingEdgeLength() shr 16) + 4
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, -1, 0, name)
                            method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-1915575590] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    // Reads the input from its end: for length 3, index 0 reads element 2, index 1
                    // reads element 1, and index 2 reads element 0. Each byte plus offset selects
                    // a table entry, and keyValue is subtracted from it.
                    arr[state.index] =
                        (table!![encoded[state.length - 1 - state.index] + offset].code - keyValue)
                            .toChar()
                    try {
                        var method = ReflectionCache.methodCache[-1915575590]
                        if (method == null) {
                            val cls = ReflectionCache.resolveClass(
                                TextUtils.lastIndexOf("", '0', 0) + 169,
                                (ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
                                (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 4
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, -1, 0, name)
                            method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-1915575590] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            result[0] = String(arr)
            return
        }
        // Second branch, reached only when decodeReverse is false. It works like the first but
        // reads chars from altEncoded, which must be non-null.
        if (decodeEnabled) {
            state.length = altEncoded!!.size
            val arr = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                seqB = (seqA + 41) % 128
                if (seqB % 2 == 0) {
                    arr[state.index] =
                        (table!![altEncoded[(state.length shl 1) ushr state.index].code - offset].code
                            ushr keyValue)
                            .toChar()
                    try {
                        var method = ReflectionCache.methodCache[-1915575590]
                        if (method == null) {
                            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                            val uptime = SystemClock.uptimeMillis()
                            val cls = ReflectionCache.resolveClass(
                                packedPosition.compareTo(0L) + 169,
                                (uptime.compareTo(0L) - 1).toChar(),
                                4 - ExpandableListView.getPackedPositionGroup(0L)
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, -1, 0, name)
                            method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-1915575590] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    arr[state.index] =
                        (table!![altEncoded[state.length - 1 - state.index].code - offset].code
                            - keyValue)
                            .toChar()
                    try {
                        var method = ReflectionCache.methodCache[-1915575590]
                        if (method == null) {
                            val a0 = 168 - Gravity.getAbsoluteGravity(0, 0)
                            val maxVolume = AudioTrack.getMaxVolume()
                            val cls = ReflectionCache.resolveClass(
                                a0,
                                ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 1).toChar(),
                                (android.os.Process.myTid() shr 22) + 4
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, -1, 0, name)
                            method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-1915575590] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            val text = String(arr)
            seqB = (seqA + 53) % 128
            if (seqB % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            result[0] = text
            return
        }
        // Third branch, used when both flags are false. It reads altCodes in reverse, and because
        // it advances index itself, the loop ends after exactly length passes.
        state.length = altCodes!!.size
        val arr = CharArray(state.length)
        state.index = 0
        while (state.index < state.length) {
            arr[state.index] = (table!![altCodes[state.length - 1 - state.index] - offset].code - keyValue).toChar()
            state.index++
        }
        result[0] = String(arr)
    }

    /**
     * Builds length*3+1 bytes. The first byte is seed+109, and each following byte adds the next
     * source value starting at position start+5. The bytes are then turned into text with the Java
     * String(byte[], hibyte) constructor, where each char is (0 shl 8) or the unsigned byte. With
     * length 0, one byte is written and the method returns before reading source.
     */
    private fun decodeName(seed: Byte, start: Byte, length: Byte, out: Array<Any?>) {
        var acc = seed + 109
        val source = keyBytes
        val last = length * 3
        var position = start + 4
        val bytes = ByteArray(last + 1)
        var index = 0
        while (true) {
            bytes[index] = acc.toByte()
            position++
            if (index == last) {
                out[0] = java.lang.String(bytes, 0)
                return
            }
            acc += source[position]
            index++
        }
    }
}
