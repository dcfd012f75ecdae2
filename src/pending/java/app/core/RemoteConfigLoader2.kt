/*
 * Fetches remote configuration, hands its values to several app-wide stores, and reports the
 * outcome once through a SingleEventLiveData. fetchRemoteConfig starts a fetch. FetchListener
 * chains activation when the fetch succeeds, and ActivateListener then reads the keys, fills the
 * stores and posts a ConfigResult that pairs a maintenance notice, an update checker and a
 * device-eligibility flag; a failed fetch or activation posts null. configureValidation builds the
 * rule lists that ValidityChecker uses, with the primary checks read from CountryRules, which the
 * activate step fills. The companion adds a requirement check guarded by a one-time setup marker,
 * a version-agreement check and a string builder that several of these helpers use.
 */
package app.core

import android.app.Application
import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Method
import java.util.EnumMap
import java.util.concurrent.TimeUnit

/**
 * ViewModel-side entry point; the only instance state is the birth-rule threshold, while remote
 * data lives in FirebaseRemoteConfig and the static stores it fills.
 */
class RemoteConfigLoader2 @InjectConstructor constructor() : ViewModelBase() {

    /**
     * Passed unchanged as the only argument of DateOfBirthRule when the primary checks are built.
     */
    private val thresholdValue = 120

    /**
     * Carries the config instance and the pending LiveData so the nested activate listener can
     * reach both through a single reference.
     */
    private class FetchListener(
        private val loader: RemoteConfigLoader2,
        private val configValue: FirebaseRemoteConfig,
        private val liveData: SingleEventLiveData<ConfigResult<MaintenanceNotice, UpdateChecker, Boolean>>
    ) : OnCompleteListener<Void> {

        override fun onComplete(task: Task<Void>) {
            // Values only become readable through getString/getValue after activate, so activation
            // is chained here instead of the stores being read straight after the fetch.
            if (task.isSuccessful) {
                configValue.activate().addOnCompleteListener(ActivateListener(this))
            } else {
                // A failed fetch posts null and never reaches activation.
                liveData.aE(null)
            }
        }

        private class ActivateListener(
            private val fetchListener: FetchListener
        ) : OnCompleteListener<Boolean> {

            /**
             * Runs after activate finishes; every read below sees the newly activated values.
             */
            override fun onComplete(task: Task<Boolean>) {
                if (task.isSuccessful) {
                    // The stores are filled in a fixed order, and Services.init is called only
                    // after all of them have been handed their values.
                    val resourcesKey = ConfigKey.RESOURCES
                    val resources = fetchListener.configValue.getString(resourcesKey.value)
                    LocalizedStrings.loadStrings(resources)
                    // getConfigMap supplies every ListConfigKey, so CountryRules.load receives a
                    // full map even for keys whose remote value is empty.
                    val listValues = RemoteConfigLoader2.getConfigMap(fetchListener.configValue)
                    CountryRules.load(listValues)
                    val faqKey = ConfigKey.FAQ
                    val faq = fetchListener.configValue.getString(faqKey.value)
                    HelpArticles.load(faq)
                    val noticesKey = ConfigKey.NOTICES
                    val notices = fetchListener.configValue.getString(noticesKey.value)
                    NoticeStore.parseNotices(notices)
                    val regulaKey = ConfigKey.REGULA_DB
                    val regulaDb = fetchListener.configValue.getString(regulaKey.value)
                    // The REGULA_DB value is not parsed here; it is saved under its own key name
                    // in SecurePreferences.
                    SecurePreferences.putString(regulaKey.value, regulaDb)
                    Services.init()
                    val appVersionKey = ConfigKey.APP_VERSION
                    val appVersionValue = fetchListener.configValue.getValue(appVersionKey.value)
                    val appVersion = appVersionValue.asString()
                    val updateFactory = UpdateChecker.UpdateCheckerFactory
                    val update = updateFactory.fromJson2(appVersion)
                    // True only when this device's id appears in the DEVICE_ID list; a parse
                    // problem gives false.
                    val eligible = RemoteConfigLoader2.isDeviceEligible(fetchListener.configValue)
                    val target = fetchListener.liveData
                    val outageKey = ConfigKey.SYSTEM_OUTAGE
                    val outageValue = fetchListener.configValue.getValue(outageKey.value)
                    val outage = outageValue.asString()
                    // An empty SYSTEM_OUTAGE value yields a default-constructed notice; any other
                    // value is parsed with fromJson3.
                    val result = if ("" == outage) {
                        val notice = MaintenanceNotice()
                        ConfigResult<MaintenanceNotice, UpdateChecker, Boolean>(notice, update, eligible)
                    } else {
                        val notice = MaintenanceNotice.NoticeCompanion.fromJson3(outage)
                        ConfigResult<MaintenanceNotice, UpdateChecker, Boolean>(notice, update, eligible)
                    }
                    target.aE(result)
                } else {
                    // Activation failure posts null, the same signal as a fetch failure.
                    fetchListener.liveData.aE(null)
                }
            }
        }
    }

    /**
     * Returns the LiveData straight away; it is filled later on the task's callback.
     */
    fun fetchRemoteConfig(): SingleEventLiveData<ConfigResult<MaintenanceNotice, UpdateChecker, Boolean>> {
        val result = SingleEventLiveData<ConfigResult<MaintenanceNotice, UpdateChecker, Boolean>>()
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // A minimum fetch interval of zero seconds makes cached values count as stale, so each
        // call asks the backend instead of reusing a recent fetch.
        val minimumInterval = 0L
        val fetchTask = remoteConfig.fetch(minimumInterval)
        fetchTask.addOnCompleteListener(FetchListener(this, remoteConfig, result))
        return result
    }

    /**
     * Each step passes its own list to a separate ValidityChecker setter; only
     * configurePrimaryChecks depends on CountryRules data.
     */
    fun configureValidation() {
        configurePrimaryChecks()
        configureLiveFaceValidity()
        configureExpiryRules()
        configureFaceCaptureAge()
        configureImageQuality()
    }

    private fun configurePrimaryChecks() {
        // Reads from CountryRules, which gets its lists from the activate step.
        val nationalities = CountryRules.getList(ListConfigKey.ELIGIBLE_NATIONALITY)
        val nationalityRule = ValidationRule.PrimaryNationalityRule(nationalities)
        val expiryRule = ValidationRule.DateOfExpiryRule()
        val expiryMonths = CountryRules.getExpiryMonthRules()
        val categoryRule = ValidationRule.CategoryRule(expiryMonths)
        val threshold = thresholdValue
        val birthRule = ValidationRule.DateOfBirthRule(threshold)
        val patternRule = ValidationRule.PatternRule()
        val checksumRule = ValidationRule.ChecksumRule()
        // If reading or building the passport format throws, the error is reported and a rule with
        // an empty format is used, so the primary list still has all nine rules.
        val passportRule = try {
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            val formatKey = ConfigKey.PASSPORT_NO_FORMAT
            val format = remoteConfig.getString(formatKey.value)
            ValidationRule.PassportFormatRule(format)
        } catch (error: Exception) {
            val handler = ErrorReporter.handler
            if (handler != null) {
                handler.onError(error)
            }
            ValidationRule.PassportFormatRule("")
        }
        val nationalIds = CountryRules.getNationalIds(true)
        val nationalIdRule = ValidationRule.NationalIdRule(nationalIds)
        // Built with false here, while configureImageQuality registers its own rule built with
        // true.
        val imageQualityRule = ValidationRule.ImageQualityRule(false)
        // The list order differs from the build order: checksumRule comes after nationalIdRule and
        // just before the image-quality rule.
        val rules = listOf<ValidationRule>(
            nationalityRule,
            expiryRule,
            categoryRule,
            birthRule,
            patternRule,
            passportRule,
            nationalIdRule,
            checksumRule,
            imageQualityRule
        )
        ValidityChecker.setPrimaryChecks(rules)
    }

    companion object {
        /**
         * Used only by decodeString; when it is non-null, each call maps a copy of it character by
         * character, and this field itself is never changed.
         */
        private var charTable: CharArray? = CharArray(0)
        /**
         * Run through a reflected method in decodeString to get the key that is subtracted from
         * each character.
         */
        private var decodeKey = -816879394
        /**
         * primaryMode selects the byte-array path in decodeString, secondaryMode the char-array
         * path; with both false, the int-array path runs.
         */
        private var primaryMode = true
        private var secondaryMode = true
        /**
         * Source of the running sums that decodeName turns into method names.
         */
        private val stringData = ByteArray(0)

        // Marker stored once the one-time setup has run.
        private const val SETUP_MARKER = 1122872

        /**
         * Delegates to isDeviceIdValid, which reports errors and never throws.
         */
        fun isDeviceEligible(configValue: FirebaseRemoteConfig): Boolean {
            val result = isDeviceIdValid(configValue)
            return result
        }

        /**
         * Every ListConfigKey gets an entry, read with getString on its value, and the EnumMap
         * keeps the keys in declaration order.
         */
        fun getConfigMap(configValue: FirebaseRemoteConfig): EnumMap<ListConfigKey, String> {
            val map = EnumMap<ListConfigKey, String>(ListConfigKey::class.java)
            ListConfigKey.values().forEach { key ->
                map[key] = configValue.getString(key.value)
            }
            return map
        }

        /**
         * Parses DEVICE_ID as a JSON list of strings and returns true on the first entry equal to
         * this device's id.
         */
        private fun isDeviceIdValid(configValue: FirebaseRemoteConfig): Boolean {
            try {
                val type = object : TypeToken<List<String>>() {}.type
                val json = configValue.getValue(ConfigKey.DEVICE_ID.value).asString()
                val gson = Gson()
                // Malformed JSON, or a value Gson parses to null that then fails when iterated,
                // falls into the catch and yields false.
                val deviceIds = gson.fromJson<List<String>>(json, type)
                for (element in deviceIds) {
                    val deviceId = DeviceIdProvider.getDeviceId()
                    if (element == deviceId) {
                        return true
                    }
                }
                return false
            } catch (error: Exception) {
                val handler = ErrorReporter.handler
                if (handler != null) {
                    handler.onError(error)
                }
                return false
            }
        }

        /**
         * Runs the setup check before every requirement check; once the marker is stored, this
         * costs one preference read.
         */
        fun checkRequirement(request: CheckRequest): SingleEventLiveData<Boolean> {
            runOneTimeSetup()
            return RequirementChecker.check(request)
        }

        /**
         * Compares the version of the first stored agreement with the given one, using an empty
         * string when either side is missing.
         */
        fun isVersionSupported(applicationVersion: Agreement): Boolean {
            try {
                val agreements = NoticeAgreementStore.loadAgreements()
                var storedVersion: String? = null
                if (agreements != null) {
                    // With no agreements, or an empty list, storedVersion stays null and becomes
                    // an empty string, so the call is matches("", current).
                    if (!agreements.isEmpty()) {
                        storedVersion = agreements[0]?.version
                    }
                }
                if (storedVersion == null) {
                    storedVersion = ""
                }
                val currentVersion = applicationVersion.version
                val current = currentVersion ?: ""
                val matches = VersionComparator.matches(storedVersion, current)
                return matches
            } catch (error: Exception) {
                val handler = ErrorReporter.handler
                if (handler != null) {
                    handler.onError(error)
                }
                // Any exception is reported and counted as supported.
                return true
            }
        }

        fun loadAppInfo(): SingleEventLiveData<AppStatus> {
            // Fixed literals; they do not follow the version of the installed build.
            val appId = "org.example.visitorapp"
            val version = "1.13.2"
            val info = AppVersionInfo(appId, version)
            val service = AppStatusService
            val status = service.fetchStatus(info)
            return status
        }

        /**
         * Skips everything when the int stored under the decoded read key equals SETUP_MARKER;
         * otherwise it prepares storage and runs the three migrations in order.
         */
        private fun runOneTimeSetup() {
            val readKeyOut = arrayOfNulls<Any>(1)
            // The decoded key is returned through the one-slot out array, not as a return value.
            decodeString(byteArrayOf(), null, null, Color.alpha(0) + 127, readKeyOut)
            val readKey = (readKeyOut[0] as String).intern()
            if (SecurePreferences.getPreferences().getInt(readKey, 0) == SETUP_MARKER) {
                return
            }
            // The cast throws if AppContext.get() does not return an Application.
            val application = AppContext.get() as Application
            if (AppStorage.instance == null) {
                AppStorage.instance = AppStorage(application)
            }
            // The marker is written only after all three migrations return, so if one throws, the
            // marker is not stored and the next call runs setup again.
            StorageMigration.migrate()
            DatabaseMigration.migrate()
            KeyMigration.migrate()
            val writeKeyOut = arrayOfNulls<Any>(1)
            // The write key is decoded separately from the read key, with a different offset
            // argument.
            decodeString(byteArrayOf(), null, null, KeyEvent.getModifierMetaStateMask().toByte() + 128, writeKeyOut)
            SecurePreferences.putInt((writeKeyOut[0] as String).intern(), SETUP_MARKER)
        }

        private fun configureImageQuality() {
            val rules = listOf(ValidationRule.ImageQualityRule(true))
            ValidityChecker.setImageQualityRules(rules)
        }

        private fun configureLiveFaceValidity() {
            val unit = TimeUnit.DAYS
            // The feature value is read as days and converted, for example 30 days becomes
            // 2,592,000,000 ms.
            val validityMillis = unit.toMillis(FeatureConfig.getInt("LIVE_FACE_VALIDITY").toLong())
            val rules = listOf(FaceRule.LiveFaceValidity(validityMillis))
            ValidityChecker.setFaceRules(rules)
        }

        private fun configureExpiryRules() {
            // Fixed at 28 days, which is 2,419,200,000 ms.
            val rules = listOf(ExpiryRule.MaxAge(TimeUnit.DAYS.toMillis(28L)))
            ValidityChecker.setExpiryRules(rules)
        }

        private fun configureFaceCaptureAge() {
            // The minimum age is passed to CaptureRule.MinimumAge as read, with no conversion.
            val minimumAge = FeatureConfig.getInt("FACE_CAPTURE_MIN_AGE")
            val rule = CaptureRule.MinimumAge(minimumAge)
            val rules = listOf(rule)
            ValidityChecker.setCaptureRules(rules)
        }

        // Rebuilds an obfuscated string from the character table; the helper methods it
        // needs are resolved reflectively and cached by id.
        private fun decodeString(bytes: ByteArray?, chars: CharArray?, ints: IntArray?, offset: Int, out: Array<Any?>) {
            // Any failure, including the reflective calls, lands in the single catch at the end.
            try {
                val cursor = DecodeCursor()
                var table = charTable
                if (table != null) {
                    val length = table.size
                    val mapped = CharArray(length)
                    for (i in 0 until length) {
                        // Each reflected method is looked up once and cached in
                        // ReflectionCache.methods under a fixed id; later calls reuse the cached
                        // Method.
                        var charMethod: Any? = ReflectionCache.methods.get(1717773828)
                        if (charMethod == null) {
                            val owner = ReflectionCache.loadClass(
                                (ViewConfiguration.getTouchSlop() shr 8) + 92,
                                Gravity.getAbsoluteGravity(0, 0).toChar(),
                                (ViewConfiguration.getScrollBarSize() shr 8) + 6
                            ) as Class<*>
                            val first: Byte = -1
                            val second = (first + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toShort(), second.toInt(), second, name)
                            charMethod = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(1717773828, charMethod)
                        }
                        // Each table character is passed as an int to a reflected static method,
                        // and the returned Char goes into a local copy that only this call uses.
                        mapped[i] = (charMethod as Method).invoke(null, table[i].code) as Char
                    }
                    table = mapped
                }
                var keyMethod: Any? = ReflectionCache.methods.get(-1017362242)
                if (keyMethod == null) {
                    val classId = 341 - TextUtils.indexOf("", '0', 0, 0)
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    val owner = ReflectionCache.loadClass(
                        classId,
                        ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 5126).toChar(),
                        4 - Color.alpha(0)
                    ) as Class<*>
                    val first: Byte = -1
                    val second = (-first).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(first.toShort(), second.toInt(), (second - 1).toByte(), name)
                    keyMethod = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methods.put(-1017362242, keyMethod)
                }
                // The subtraction key is the result of a reflected static call on decodeKey.
                val key = (keyMethod as Method).invoke(null, decodeKey) as Int
                if (primaryMode) {
                    val source = bytes!!
                    cursor.length = source.size
                    val result = CharArray(cursor.length)
                    cursor.index = 0
                    while (cursor.index < cursor.length) {
                        // The source is read from its end, so the output is reversed; the signed
                        // byte plus offset must fall inside the table, and key is then subtracted
                        // from the character found there.
                        result[cursor.index] = (table!![source[cursor.length - 1 - cursor.index] + offset].code - key).toChar()
                        var advance: Any? = ReflectionCache.methods.get(-1915575590)
                        if (advance == null) {
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val owner = ReflectionCache.loadClass(
                                169 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                                Color.green(0).toChar(),
                                TextUtils.getOffsetAfter("", 0) + 4
                            ) as Class<*>
                            val first: Byte = -1
                            val second = (first + 3).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toShort(), second.toInt(), (second - 2).toByte(), name)
                            advance = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-1915575590, advance)
                        }
                        (advance as Method).invoke(null, cursor, cursor)
                    }
                    out[0] = String(result)
                    return
                }
                if (secondaryMode) {
                    val source = chars!!
                    cursor.length = source.size
                    val result = CharArray(cursor.length)
                    cursor.index = 0
                    while (cursor.index < cursor.length) {
                        // In the char path, offset is subtracted from the character code before
                        // the table lookup, while the byte path adds it.
                        result[cursor.index] = (table!![source[cursor.length - 1 - cursor.index].code - offset].code - key).toChar()
                        var advance: Any? = ReflectionCache.methods.get(-1915575590)
                        if (advance == null) {
                            val owner = ReflectionCache.loadClass(
                                (Process.myPid() shr 22) + 168,
                                ExpandableListView.getPackedPositionType(0L).toChar(),
                                4 - Gravity.getAbsoluteGravity(0, 0)
                            ) as Class<*>
                            val first: Byte = -1
                            val second = (first + 3).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toShort(), second.toInt(), (second - 2).toByte(), name)
                            advance = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-1915575590, advance)
                        }
                        (advance as Method).invoke(null, cursor, cursor)
                    }
                    out[0] = String(result)
                    return
                }
                val source = ints!!
                cursor.length = source.size
                val result = CharArray(cursor.length)
                cursor.index = 0
                while (cursor.index < cursor.length) {
                    result[cursor.index] = (table!![source[cursor.length - 1 - cursor.index] - offset].code - key).toChar()
                    // The int path advances the cursor directly instead of through a reflected
                    // call.
                    cursor.index++
                }
                out[0] = String(result)
            } catch (error: Throwable) {
                // Unwraps the cause, such as the target exception inside an
                // InvocationTargetException from Method.invoke, so callers see the underlying
                // error.
                throw error.cause ?: error
            }
        }

        // Builds a reflective method name from the encoded name bytes.
        private fun decodeName(seed: Short, shift: Int, count: Byte, out: Array<Any?>) {
            // Reading starts at stringData[seed + 5], because position is advanced before the
            // first read.
            var position = seed + 4
            // count must be zero or negative: the name then has 1 - 4*count characters, and a
            // positive count gives a negative array size.
            val scaled = count * 4
            val source = stringData
            // The first byte is 111 - shift; each later byte is the previous byte plus the next
            // stringData byte, wrapping at eight bits.
            var current = 111 - shift
            val result = ByteArray(1 - scaled)
            val last = 0 - scaled
            var index = 0
            while (true) {
                position++
                result[index] = current.toByte()
                if (index == last) {
                    // Each byte is taken as unsigned (0 to 255) and turned into the char with that
                    // code.
                    out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                val next = source[position]
                index++
                current = next + current
            }
        }
    }
}
