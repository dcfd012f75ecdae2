/*
 * Runs two groups of device-integrity checks and turns their results into an IssueStatus. Each
 * check is a static method reached by reflection: ReflectionCache.loadClass gives the class from
 * computed arguments, a decoder rebuilds the method name from a byte table, and the resolved
 * Method is cached under a fixed integer key so later calls skip the lookup. Every check returns
 * an Int where 1 counts as a pass, except the root check, which reports through a callback inside
 * runBlocking. Both entry points build a text summary, show it as a Toast unless offline use is
 * allowed, report failures to ReporterDelegate, and return NO_ISSUE only when every check passes.
 */
package app.core

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.Toast
import kotlinx.coroutines.runBlocking
import java.lang.reflect.Constructor
import java.lang.reflect.Method
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Supplies DocumentTypeSource's two results: getSecondary runs seven checks including a dex check,
 * and getPrimary runs five checks plus the attacked flag.
 */
class SecurityChecker : DocumentTypeSource {

    // ── Companion ─────────────────────────────────────────────────────────────

    companion object {
        /**
         * Process-wide flag held in the companion, so it is shared by every SecurityChecker
         * instance; no code here resets it once set, so one report fails every later getPrimary in
         * the process.
         */
        private var attacked = false

        @JvmStatic
        fun markAttacked() {
            attacked = true
        }

        // ── Tables for the reflective name decoders ───────────────────────────

        private val obfuscatedNames: ByteArray = byteArrayOf()
        private val nameKeyA: Int = 78

        private val obfuscatedNamesExtra: ByteArray = byteArrayOf()
        private val nameKeyB: Int = 42
    }

    // ── Decoder objects ───────────────────────────────────────────────────────

    // Name decoder used by the root check in getSecondary()
    private object SecondaryRootCheck {
        private val obfuscatedNames: ByteArray = byteArrayOf()
        private const val nameKey: Int = 207

        @Suppress("NOTHING_TO_INLINE")
        inline fun decodeName(salt: Int, table: Short, offset: Byte, out: Array<Any?>) {
            // First output byte is 97 - table * 4, and the result length is 1 - salt * 2, so salt
            // must be 0 or below or ByteArray throws on a negative size.
            var breadcrumb0 = 97 - table * 4
            val charIterator = 1 - salt * 2
            var temp = offset + 4
            val input = obfuscatedNames
            val output = ByteArray(charIterator)
            var idx = 0
            if (input == null) {
                breadcrumb0 = temp - charIterator
            }
            // Each later byte is the previous byte minus the next table entry, read from index
            // offset + 5 onward; with the call in getSecondary (salt 0, table 0, offset -1) the
            // length is 1, so the loop returns after one byte and reads no table entry.
            while (true) {
                val next = idx + 1
                output[idx] = breadcrumb0.toByte()
                if (next == charIterator) {
                    // The String(byte[], hibyte) constructor with hibyte 0 maps each byte to the
                    // char of its unsigned value, 0 to 255, with no charset decoding.
                    out[0] = java.lang.String(output, 0).toString()
                    return
                }
                temp++
                val shift = input[temp]
                idx = next
                breadcrumb0 -= shift
            }
        }
    }

    // Name decoder used by the root check in getPrimary()
    private object PrimaryRootCheck {
        private val obfuscatedNames: ByteArray = byteArrayOf()
        private const val nameKey: Int = 147

        @Suppress("NOTHING_TO_INLINE")
        inline fun decodeName(table: Short, offset: Byte, salt: Byte, out: Array<Any?>) {
            // First byte is 97 - offset * 3 and the length is salt * 4 + 1; charIterator is bumped
            // before each read, so the first table entry read is at 4 - table * 4.
            var breadcrumb0 = 97 - offset * 3
            var charIterator = 3 - table * 4
            val input = obfuscatedNames
            val last = salt * 4
            val output = ByteArray(last + 1)
            var idx = 0
            if (input == null) {
                breadcrumb0 = -charIterator + breadcrumb0
            }
            // Each later byte subtracts the next table entry from the previous one; the call in
            // getPrimary passes salt 0, so the length is 1 and the loop returns before reading the
            // table.
            while (true) {
                output[idx] = breadcrumb0.toByte()
                charIterator++
                if (idx == last) {
                    out[0] = java.lang.String(output, 0).toString()
                    return
                }
                idx++
                breadcrumb0 = -input[charIterator] + breadcrumb0
            }
        }
    }

    // ── Checks ────────────────────────────────────────────────────────────────

    override fun getSecondary(): IssueStatus {
        // The application instance is the Context handed to every check and to the dex checker
        // constructor.
        val app = BaseApplication.requireInstance()
        // Stays false unless all seven statuses equal 1 at the decision below.
        var overallPass = false

        // Declared as vals and assigned inside the try; since the catch always rethrows, each is
        // definitely assigned once control passes the block.
        val debuggableStatus: Int
        val debugKeyStatus: Int
        val emulatorStatus: Int
        val virtualEnvironmentStatus: Int
        val hookFastStatus: Int
        try {
            // Cache pattern used by every lookup here: a null entry means the first call in the
            // process, so the class is loaded, the method resolved and stored under the same key.
            var isDebuggableFn = ReflectionCache.cache.get(-101302554)
            if (isDebuggableFn == null) {
                val threadTime = SystemClock.currentThreadTimeMillis()
                // Each argument is computed from a platform call; for example, the first comes to
                // 61 + 1 = 62 for any thread time of zero or more, since only values of -1 or
                // below give a smaller term.
                val pkgCheckClass = ReflectionCache.loadClass(
                    (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 61,
                    View.MeasureSpec.getSize(0).toChar(),
                    KeyEvent.keyCodeFromString("") + 4,
                ) as Class<*>
                // Entry 4 of the table serves as both the start index base and the length source
                // for decodeName, so the decoded name is key + 1 bytes long.
                val key = obfuscatedNames[4]
                isDebuggableFn = pkgCheckClass.getMethod(
                    decodeName(key.toShort(), key.toInt(), (key.toInt() or 0x38).toByte()),
                    Context::class.java,
                    Int::class.javaPrimitiveType,
                )
                ReflectionCache.cache.put(-101302554, isDebuggableFn)
            }
            // Static method, so the receiver is null; the boxed result is cast to Int and later
            // compared with 1.
            debuggableStatus = (isDebuggableFn as Method).invoke(null, app, 1) as Int

            var isDebugKeyFn = ReflectionCache.cache.get(600297320)
            if (isDebugKeyFn == null) {
                val pkgCheckClass = ReflectionCache.loadClass(
                    (ViewConfiguration.getWindowTouchSlop() shr 8) + 62,
                    KeyEvent.normalizeMetaState(0).toChar(),
                    (ViewConfiguration.getEdgeSlop() shr 16) + 4,
                ) as Class<*>
                val key = obfuscatedNames[4]
                // Unlike the other lookups, the offset passed is the negated table entry 1, which
                // only changes the first byte decodeName writes.
                val last = (-obfuscatedNames[1]).toByte()
                isDebugKeyFn = pkgCheckClass.getMethod(
                    decodeName(key.toShort(), key.toInt(), last),
                    Context::class.java,
                    Int::class.javaPrimitiveType,
                )
                ReflectionCache.cache.put(600297320, isDebugKeyFn)
            }
            debugKeyStatus = (isDebugKeyFn as Method).invoke(null, app, 1) as Int

            var isEmulatorFn = ReflectionCache.cache.get(-2076115678)
            if (isEmulatorFn == null) {
                val pkgCheckClass = ReflectionCache.loadClass(
                    (ViewConfiguration.getTapTimeout() shr 16) + 66,
                    (TextUtils.indexOf("", '0') + 18416).toChar(),
                    4 - TextUtils.getCapsMode("", 0, 0),
                ) as Class<*>
                val key = obfuscatedNames[4]
                isEmulatorFn = pkgCheckClass.getMethod(
                    decodeName(key.toShort(), key.toInt(), key),
                    Context::class.java,
                    Int::class.javaPrimitiveType,
                )
                ReflectionCache.cache.put(-2076115678, isEmulatorFn)
            }
            emulatorStatus = (isEmulatorFn as Method).invoke(null, app, 1) as Int

            var isVirtualEnvironmentFn = ReflectionCache.cache.get(-1449739344)
            if (isVirtualEnvironmentFn == null) {
                val pkgCheckClass = ReflectionCache.loadClass(
                    148 - (ViewConfiguration.getTapTimeout() shr 16),
                    ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 51477).toChar(),
                    ImageFormat.getBitsPerPixel(0) + 5,
                ) as Class<*>
                val key = obfuscatedNames[4]
                isVirtualEnvironmentFn = pkgCheckClass.getMethod(
                    decodeName(key.toShort(), key.toInt(), (key.toInt() or 0x35).toByte()),
                    Context::class.java,
                    Int::class.javaPrimitiveType,
                )
                ReflectionCache.cache.put(-1449739344, isVirtualEnvironmentFn)
            }
            virtualEnvironmentStatus = (isVirtualEnvironmentFn as Method).invoke(null, app, 1) as Int

            // Key 543327036 is also used by getPrimary for its findHookerFn lookup, so whichever
            // method runs first fills the entry and the other reuses that Method.
            var findHookerFn = ReflectionCache.cache.get(543327036)
            if (findHookerFn == null) {
                val pkgCheckClass = ReflectionCache.loadClass(
                    Color.red(0) + 74,
                    (52777 - (android.os.Process.myPid() shr 22)).toChar(),
                    4 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                ) as Class<*>
                val key = obfuscatedNames[4]
                findHookerFn = pkgCheckClass.getMethod(
                    decodeName(key.toShort(), key.toInt(), (key.toInt() or 0x17).toByte()),
                    Context::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                )
                ReflectionCache.cache.put(543327036, findHookerFn)
            }
            // This check takes two Int arguments, both passed as 1.
            hookFastStatus = (findHookerFn as Method).invoke(null, app, 1, 1) as Int
        } catch (e: Throwable) {
            // Reflection wraps a thrown exception in InvocationTargetException; rethrowing the
            // cause surfaces the check's own exception, and any failure here ends getSecondary
            // without a result.
            throw e.cause ?: e
        }

        // Set to 0 by the callback when the root check reports a match
        var isDeviceRooted = 1
        // runBlocking runs the block on the calling thread and waits for it; the block makes no
        // suspending calls, so it simply runs in place.
        runBlocking<Unit>(EmptyCoroutineContext) {
            try {
                val callback = object : RootDetection.Callback {
                    override fun onResult(first: Int, second: Int) {
                        // A callback with equal arguments marks the device as rooted (0); any
                        // other pair leaves it at 1.
                        isDeviceRooted = if (first == second) 0 else 1
                    }
                }
                try {
                    // Key -1597577223 is shared with getPrimary, which resolves the name with
                    // PrimaryRootCheck instead; the cached Method comes from whichever method runs
                    // first.
                    var rootCheckFn = ReflectionCache.cache.get(-1597577223)
                    if (rootCheckFn == null) {
                        val rootCheckClass = ReflectionCache.loadClass(
                            82 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                            (45835 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar(),
                            4 - View.resolveSize(0, 0),
                        ) as Class<*>
                        val seed: Byte = 0
                        val names = arrayOfNulls<Any>(1)
                        SecondaryRootCheck.decodeName(seed.toInt(), seed.toShort(), (seed - 1).toByte(), names)
                        rootCheckFn = rootCheckClass.getMethod(
                            names[0] as String,
                            Context::class.java,
                            RootDetection.Callback::class.java,
                        )
                        ReflectionCache.cache.put(-1597577223, rootCheckFn)
                    }
                    (rootCheckFn as Method).invoke(null, app, callback)
                } catch (e: Throwable) {
                    // Unwraps the reflection wrapper so the outer handler sees the check's own
                    // exception.
                    throw e.cause ?: e
                }
            } catch (e: Exception) {
                // Exceptions from the root check are reported and swallowed, unlike the other
                // checks; the report is made only when a delegate is set, and Errors still escape
                // runBlocking.
                ReporterDelegate.delegate?.onError(e)
            }
        }

        val dexChecker: Any
        try {
            // The constructor is cached like the methods, but a new instance is created on every
            // call.
            var dexCheckerCtor = ReflectionCache.cache.get(-385575769)
            if (dexCheckerCtor == null) {
                dexCheckerCtor = (ReflectionCache.loadClass(
                    70 - (ViewConfiguration.getTouchSlop() shr 8),
                    (((android.os.Process.getThreadPriority(0) + 20) shr 6) + 17036).toChar(),
                    (ViewConfiguration.getScrollBarSize() shr 8) + 4,
                ) as Class<*>).getDeclaredConstructor(Context::class.java)
                ReflectionCache.cache.put(-385575769, dexCheckerCtor)
            }
            // The instance is built with the application Context, and the dex check below runs on
            // this receiver rather than statically.
            dexChecker = (dexCheckerCtor as Constructor<*>).newInstance(app)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        val dexName = decodeNameAlt(0, 0, 0)
        val dexStatus: Int
        try {
            var dexCheckFn = ReflectionCache.cache.get(2016338161)
            if (dexCheckFn == null) {
                val classOffset = (ViewConfiguration.getKeyRepeatDelay() shr 16) + 70
                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                // The char argument is 17037 minus the sign of the zoom controls timeout, so a
                // positive timeout gives 17036.
                val dexCheckClass = ReflectionCache.loadClass(
                    classOffset,
                    (17037 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toChar(),
                    TextUtils.indexOf("", "", 0) + 4,
                ) as Class<*>
                val key = obfuscatedNames[4]
                dexCheckFn = dexCheckClass.getMethod(
                    decodeName(key.toShort(), key.toInt(), (key.toInt() or 0xd).toByte()),
                    String::class.java,
                    Int::class.javaPrimitiveType,
                )
                ReflectionCache.cache.put(2016338161, dexCheckFn)
            }
            // Instance call on dexChecker with the decoded string and 1; the result is an Int
            // compared with 1 like the other statuses.
            dexStatus = (dexCheckFn as Method).invoke(dexChecker, dexName, 1) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        // All seven results must be exactly 1; any other value from any check fails the whole run.
        if (debuggableStatus == 1 && debugKeyStatus == 1 && emulatorStatus == 1 && hookFastStatus == 1 &&
            isDeviceRooted == 1 && virtualEnvironmentStatus == 1 && dexStatus == 1
        ) {
            overallPass = true
        }

        // ── Logging & pass/fail decision ──────────────────────────────────────
        val sb = StringBuilder()
        // Each later line prints True when that status is not 1, so True marks a problem; any
        // value other than 1 counts.
        if (overallPass) sb.append("Overall - No issue") else sb.append("Overall - Founds some issues")
        sb.append("\nisDebuggable - ${if (debuggableStatus != 1) "True" else "False"}")
        sb.append("\nisSignedWithDebugKey - ${if (debugKeyStatus != 1) "True" else "False"}")
        sb.append("\nisRunningInEmulator - ${if (emulatorStatus != 1) "True" else "False"}")
        sb.append("\nisApplicationHookedFast - ${if (hookFastStatus != 1) "True" else "False"}")
        sb.append("\nisDeviceRooted - ${if (isDeviceRooted != 1) "True" else "False"}")
        sb.append("\nisRunningInVirtualEnvironment - ${if (virtualEnvironmentStatus != 1) "True" else "False"}")
        // Written with the condition reversed, but it still prints True for every value other than
        // 1.
        sb.append("\nprimaryDexChanged - ${if (dexStatus == 1) "False" else "True"}")

        // Posting to the main looper lets this run from any thread, since the Toast needs a Looper
        // thread; the summary is shown only when offline use is not allowed.
        if (!BaseApplication.requireInstance().isOfflineAllowed) {
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(app, sb.toString(), Toast.LENGTH_LONG).show()
            }
        }
        // The summary is wrapped in a RuntimeException only for reporting; it is not thrown, and
        // the status below is still returned.
        if (!overallPass) {
            val error = RuntimeException(sb.toString())
            ReporterDelegate.delegate?.onError(error)
        }

        // Maps the single pass flag to the two IssueStatus values.
        return if (overallPass) IssueStatus.NO_ISSUE else IssueStatus.ISSUES_FOUND
    }

    override fun getPrimary(): IssueStatus {
        val app = BaseApplication.requireInstance()
        // Handed to the debugger-block check; any call to it sets the shared attacked flag, read
        // at the decision below.
        val listener = AttackDetection.AttackListener {
            markAttacked()
        }
        // Becomes true only when all four statuses are 1, the root check passes and attacked is
        // still false.
        var overallPass = false

        val debuggerBlockedStatus: Int
        val debuggerConnectedStatus: Int
        val hookStatus: Int
        val hookFastStatus: Int
        try {
            var debuggerBlockFn = ReflectionCache.cache.get(630042017)
            if (debuggerBlockFn == null) {
                val pkgCheckClass = ReflectionCache.loadClass(
                    51 - android.os.Process.getGidForName(""),
                    TextUtils.indexOf("", "", 0, 0).toChar(),
                    KeyEvent.keyCodeFromString("") + 4,
                ) as Class<*>
                val key = obfuscatedNames[4]
                debuggerBlockFn = pkgCheckClass.getMethod(
                    decodeName(key.toShort(), key.toInt(), (key.toInt() or 0x15).toByte()),
                    AttackDetection.AttackListener::class.java,
                )
                ReflectionCache.cache.put(630042017, debuggerBlockFn)
            }
            // Reversed mapping: a return of 0 becomes status 1 (pass), and any nonzero return
            // becomes 0.
            debuggerBlockedStatus = if (((debuggerBlockFn as Method).invoke(null, listener) as Int) != 0) 0 else 1

            var isDebuggerConnectedFn = ReflectionCache.cache.get(1212805767)
            if (isDebuggerConnectedFn == null) {
                val pkgCheckClass = ReflectionCache.loadClass(
                    62 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                    TextUtils.getOffsetAfter("", 0).toChar(),
                    3 - KeyEvent.getModifierMetaStateMask().toByte(),
                ) as Class<*>
                // Uses entry 4 plus one as the key and a fixed offset of 22, so this name is one
                // byte longer than the others.
                val key = (obfuscatedNames[4] + 1).toByte()
                isDebuggerConnectedFn = pkgCheckClass.getMethod(
                    decodeName(key.toShort(), key.toInt(), 22),
                    Int::class.javaPrimitiveType,
                )
                ReflectionCache.cache.put(1212805767, isDebuggerConnectedFn)
            }
            // This check takes no Context, only the Int 1.
            debuggerConnectedStatus = (isDebuggerConnectedFn as Method).invoke(null, 1) as Int

            var isHookedFn = ReflectionCache.cache.get(1931110510)
            if (isHookedFn == null) {
                val pkgCheckClass = ReflectionCache.loadClass(
                    74 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                    (52777 - Color.blue(0)).toChar(),
                    4 - (ViewConfiguration.getTouchSlop() shr 8),
                ) as Class<*>
                val key = obfuscatedNames[4]
                isHookedFn = pkgCheckClass.getMethod(
                    decodeName(key.toShort(), key.toInt(), (key.toInt() or 0x32).toByte()),
                    Context::class.java,
                    Int::class.javaPrimitiveType,
                )
                ReflectionCache.cache.put(1931110510, isHookedFn)
            }
            // Same call shape as the checks in getSecondary: the application Context and 1, with
            // the Int result compared with 1.
            hookStatus = (isHookedFn as Method).invoke(null, app, 1) as Int

            // Same cache key as getSecondary's lookup, so only the first caller's loadClass
            // arguments are ever used.
            var findHookerFn = ReflectionCache.cache.get(543327036)
            if (findHookerFn == null) {
                val pkgCheckClass = ReflectionCache.loadClass(
                    (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 74,
                    (KeyEvent.keyCodeFromString("") + 52777).toChar(),
                    TextUtils.indexOf("", '0') + 5,
                ) as Class<*>
                val key = obfuscatedNames[4]
                findHookerFn = pkgCheckClass.getMethod(
                    decodeName(key.toShort(), key.toInt(), (key.toInt() or 0x17).toByte()),
                    Context::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                )
                ReflectionCache.cache.put(543327036, findHookerFn)
            }
            // Two Int arguments, both 1, as in getSecondary.
            hookFastStatus = (findHookerFn as Method).invoke(null, app, 1, 1) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        // Set to 0 by the callback when the root check reports a match
        var isDeviceRooted = 1
        runBlocking<Unit>(EmptyCoroutineContext) {
            try {
                val callback = object : RootDetection.Callback {
                    override fun onResult(first: Int, second: Int) {
                        isDeviceRooted = if (first == second) 0 else 1
                    }
                }
                try {
                    var rootCheckFn = ReflectionCache.cache.get(-1597577223)
                    if (rootCheckFn == null) {
                        // The sign of the minimum volume, as -1, 0 or 1, is subtracted from 82 to
                        // form the first loadClass argument.
                        val minVolume = AudioTrack.getMinVolume()
                        val rootCheckClass = ReflectionCache.loadClass(
                            82 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                            (45835 - View.MeasureSpec.getMode(0)).toChar(),
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 4,
                        ) as Class<*>
                        val seed: Byte = 0
                        val names = arrayOfNulls<Any>(1)
                        // All three seeds are 0, so the decoded name is a single byte and the
                        // table is not read.
                        PrimaryRootCheck.decodeName(seed.toShort(), seed, seed, names)
                        rootCheckFn = rootCheckClass.getMethod(
                            names[0] as String,
                            Context::class.java,
                            RootDetection.Callback::class.java,
                        )
                        ReflectionCache.cache.put(-1597577223, rootCheckFn)
                    }
                    (rootCheckFn as Method).invoke(null, app, callback)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            } catch (e: Exception) {
                // Reported and swallowed, so a root-check failure does not stop the rest of
                // getPrimary.
                ReporterDelegate.delegate?.onError(e)
            }
        }

        // attacked is read after the debugger-block check has run, so a listener call made during
        // that check already fails this run.
        if (debuggerBlockedStatus == 1 && debuggerConnectedStatus == 1 && hookStatus == 1 && hookFastStatus == 1 &&
            isDeviceRooted == 1 && !attacked
        ) {
            overallPass = true
        }

        val sb = StringBuilder()
        // Summary lines follow the same rule as getSecondary: True means that status was not 1.
        if (overallPass) sb.append("Overall - No issue")
        else sb.append("Overall - Founds some issues")

        sb.append("\nisDebuggerBlocked - ${if (debuggerBlockedStatus != 1) "True" else "False"}")
        sb.append("\nisDebuggerConnected - ${if (debuggerConnectedStatus != 1) "True" else "False"}")
        sb.append("\nisApplicationHooked - ${if (hookStatus != 1) "True" else "False"}")
        sb.append("\nisApplicationHookedFast - ${if (hookFastStatus != 1) "True" else "False"}")
        // Reversed condition with the same meaning: True for every value other than 1.
        sb.append("\nisDeviceRooted - ${if (isDeviceRooted == 1) "False" else "True"}")
        // Prints the raw flag, which stays true for the rest of the process once set.
        sb.append("\nhasAttacked - $attacked")

        if (!BaseApplication.requireInstance().isOfflineAllowed) {
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(app, sb.toString(), Toast.LENGTH_LONG).show()
            }
        }
        // As in getSecondary, the failure is reported through the delegate if set, and nothing is
        // thrown.
        if (!overallPass) {
            val error = RuntimeException(sb.toString())
            ReporterDelegate.delegate?.onError(error)
        }

        return if (overallPass) IssueStatus.NO_ISSUE else IssueStatus.ISSUES_FOUND
    }

    // ── Private decoder ───────────────────────────────────────────────────────

    // Rebuilds a reflective member name from obfuscatedNames
    @Suppress("NOTHING_TO_INLINE")
    private inline fun decodeName(table: Short, salt: Int, offset: Byte): String {
        // First byte is 122 - offset; the buffer holds salt + 1 bytes, so salt must be zero or
        // more.
        var breadcrumb: Int = 122 - offset
        var temp: Int = 4 - table
        val src: ByteArray = obfuscatedNames
        val buf = ByteArray(salt + 1)
        var n = 0
        if (src == null) {
            breadcrumb = temp + salt + 17
        }
        // temp is bumped before each read, so table entries are read from index 5 - table onward,
        // and each byte equals the previous one plus the entry plus 17, kept to its low eight
        // bits.
        while (true) {
            temp++
            buf[n] = breadcrumb.toByte()
            val next = n + 1
            // Returns after writing byte number salt, so exactly salt table entries are read.
            if (n == salt) {
                return java.lang.String(buf, 0).toString()
            }
            val byte = src[temp]
            n = next
            breadcrumb = breadcrumb + byte + 17
        }
    }

    // Rebuilds a reflective argument string from obfuscatedNamesExtra
    @Suppress("NOTHING_TO_INLINE")
    private inline fun decodeNameAlt(algo: Byte, breadcrumb1: Short, prefix: Int): String {
        // First byte is 99 - algo * 4; the loop writes prefix * 3 + 11 bytes, one more than
        // loopCount, and reads entries from index 4 - breadcrumb1 * 2.
        var breadcrumb = 99 - algo * 4
        val line02 = obfuscatedNamesExtra
        var breadcrumb2 = 4 - breadcrumb1 * 2
        val out = ByteArray(prefix * 3 + 11)
        val loopCount = prefix * 3 + 10

        var index = 0
        if (line02 == null) {
            breadcrumb = breadcrumb - breadcrumb2 - 7
            breadcrumb2++
        }
        while (true) {
            out[index] = breadcrumb.toByte()
            val next = index + 1
            if (index == loopCount) {
                return java.lang.String(out, 0).toString()
            }
            // Each later byte is the previous one minus the next table entry minus 7, kept to its
            // low eight bits by toByte.
            breadcrumb = breadcrumb - line02[breadcrumb2] - 7
            breadcrumb2++
            index = next
        }
    }

}
