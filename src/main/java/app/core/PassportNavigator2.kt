/*
 * Routes the app's navigation requests to the screens of the travel-document and application flows
 * by building Intents and starting them from whichever Activity is passed in. The singleton
 * implements EtaNavigation, and initialize registers it as PassportNavigator.hub and installs an
 * ActivityNavigator whose result launch reads and clears this object's pending flag. Two pieces of
 * process-wide state link otherwise separate calls: pendingFlag is written by confirmDelete and
 * consumed by launchWithIdForResult, and armed is set by clearSelection and consumed once by
 * runIfArmed. Extras for the installed navigator's screens use a key built at run time by a
 * reflective string builder rather than a literal.
 */
package app.core

import aero.sita.android.tam.ui.PassportDetailsActivity
import aero.sita.android.tam.ui.PassportsActivity
import aero.sita.android.tam.ui.TravellerActivity
import aero.sita.tam.eta.features.application.presentation.ApplicationActivity
import aero.sita.tam.eta.features.application.presentation.applicationDetails.ApplicationDetailsActivity
import aero.sita.tam.eta.features.personalinfo.presentation.PersonalInfoActivity
import aero.sita.tam.eta.features.personalinfo.presentation.profile.ApplicantDetailsActivity
import aero.sita.tam.eta.features.personalinfo.presentation.profile.ApplicantDetailsModalActivity
import aero.sita.tam.eta.ui.application.CheckETAActivity
import aero.sita.tam.eta.ui.application.ETAPaymentActivity
import aero.sita.tam.eta.ui.application.ModalPassportDetailsActivity
import aero.sita.tam.eta.ui.application.RequestCheckETAActivity
import aero.sita.tam.eta.ui.application.VisaCheckActivity
import aero.sita.tam.eta.ui.infoAgreement.ETANoticeActivity
import aero.sita.tam.eta.ui.traveller.SelectTravellerActivity
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import app.core.LiveDataObserversKt.observeOnce
import java.io.Serializable
import java.lang.reflect.Method

/**
 * Because this is a Kotlin object, its flags live for the whole process and are shared by every
 * caller. Through the JvmStatic and JvmField members, Java code sees them as plain static members.
 */
object PassportNavigator2 : EtaNavigation {
    /**
     * Holds the isMask value of the most recent confirmDelete call. launchWithIdForResult reads it
     * to choose the visa-check screen over the passports list and then resets it, so one true
     * value affects only one later launch.
     */
    private var pendingFlag: Boolean = false

    @JvmStatic
    fun isPendingFlag(): Boolean = pendingFlag

    /**
     * Lets the navigator drop the flag after acting on it. Calling it when the flag is already
     * false has no effect.
     */
    @JvmStatic
    fun clearPendingFlag() { pendingFlag = false }

    /**
     * One-shot trigger: clearSelection sets it, and runIfArmed runs a block and resets it. It is
     * exposed as a field, so Java callers can also read or assign it directly.
     */
    @JvmField
    var armed: Boolean = false

    /**
     * Clears nothing itself; it only arms the trigger, so the work happens on the next runIfArmed
     * call. Calling it twice before that still gives a single run.
     */
    override fun clearSelection() {
        armed = true
    }

    /**
     * Runs block at most once per arming. The flag is reset only after block returns, so if block
     * throws, armed stays true and the next call runs again. A nested call from inside block also
     * sees armed as true and runs its own block.
     */
    @JvmStatic
    fun runIfArmed(block: () -> Unit) {
        if (armed) {
            block()
            armed = false
        }
    }

    /**
     * A null context makes the call a no-op. Null userId or egid values are passed through
     * unchanged to the intent factory.
     */
    override fun openTrip(
        context: Activity?,
        userId: Long?,
        egid: Long?
    ) {
        context?.let {
            it.startActivity(ApplicationDetailsActivity.newIntent(it, userId, egid))
        }
    }

    /**
     * Opens the notice screen for the information agreement found in NoticeStore. If no such
     * notice exists or context is null, nothing is started, but pendingFlag is still overwritten
     * with isMask at the end. The later result launch therefore uses this value either way.
     */
    override fun confirmDelete(context: Activity?, id: Long?, isMask: Boolean) {
        val infoAgreement = NoticeStore.findNotice(AgreementType.INFORMATION_AGREEMENT)

        infoAgreement?.let { agreement ->
            context?.let {
                it.startActivity(
                    ETANoticeActivity.createIntent(it, id, agreement, isMask)
                )
            }
        }
        pendingFlag = isMask
    }


    /**
     * Unlike the routes that take a nullable context, this one requires an Activity and always
     * starts the personal info screen for the given id.
     */
    @JvmStatic
    fun openPersonalInfo(activity: Activity, id: Long) {
        activity.startActivity(PersonalInfoActivity.createIntent(activity, id))
    }

    /**
     * Ignores isAdd and always passes false as the third argument to createIntentWithStep, so the
     * opened step does not depend on the caller's flag.
     */
    override fun openTripAsTraveller(context: Activity, id: Long, isAdd: Boolean) {
        context.startActivity(
            ApplicationActivity.createIntentWithStep(
                context,
                id,
                false
            )
        )
    }

    /**
     * Both calls are skipped when context is null. overridePendingTransition with 0, 0 suppresses
     * the enter and exit animations, and it is called after startActivity so that it applies to
     * this switch.
     */
    @JvmStatic
    fun openRequestCheckEta(context: Activity?, id: Long) {
        context?.let { it.startActivity(RequestCheckETAActivity.newIntent(it, id)) }
        context?.overridePendingTransition(0, 0)
    }

    /**
     * Chooses the modal or the full-screen applicant details screen by useModal. Both factories
     * receive the same arguments, with isAdd moved to the last position, and nothing happens when
     * context is null.
     */
    override fun openTravellerForm(
        context: Activity?,
        id: Long?,
        offConnection: Boolean,
        isAdd: Boolean,
        isShowNotification: Boolean,
        useModal: Boolean
    ) {
        context?.let {
            val intent = if (useModal) {
                ApplicantDetailsModalActivity.createIntent(
                    it,
                    id,
                    offConnection,
                    isShowNotification,
                    isAdd
                )
            } else {
                ApplicantDetailsActivity.createIntent(
                    it,
                    id,
                    offConnection,
                    isShowNotification,
                    isAdd
                )
            }
            it.startActivity(intent)
        }
    }

    /**
     * Both branches put the same two extras and differ only in the target class. Boxing id as
     * Serializable lets a null id be stored as a null extra instead of needing a primitive long.
     */
    override fun openPassportDetails(
        context: Activity,
        id: Long?,
        isDeletable: Boolean,
        isModal: Boolean
    ) {
        val intent = if (isModal) {
            Intent(context, ModalPassportDetailsActivity::class.java).apply {
                // launchWithId below uses the same key for the non-modal details screen, though it
                // passes the id as a primitive long.
                putExtra("arg_travel_document_id", id as Serializable?)
                putExtra("arg_deletable_passport", isDeletable)
            }
        } else {
            Intent(context, PassportDetailsActivity::class.java).apply {
                putExtra("arg_travel_document_id", id as Serializable?)
                putExtra("arg_deletable_passport", isDeletable)
            }
        }
        context.startActivity(intent)
    }

    /**
     * Decides the first screen of the trip flow. A travel agent goes straight to the information
     * notice. Otherwise the traveller records are loaded: a null or empty result leads to the
     * notice, and any record leads to the traveller picker. A non-null cachedList, even an empty
     * one, skips the query.
     */
    override fun showTrips(activity: Activity?, cachedList: List<TravellerRecord>?) {
        activity?.let {
            // Returns before the loading dialog is shown, so this path never has to dismiss it.
            if (TravelAgentPrefs.isTravelAgent()) {
                confirmDelete(it, null, false)
                return
            }
            LoadingDialog.show(it)

            // Wrapping the cached list in a MutableLiveData gives it a value at once, so the
            // observer below fires just as it would for the query result.
            val liveData = cachedList
                ?.let { MutableLiveData(it) }
                ?: RecordQuery.getRecords()

            // The owner is the process lifecycle rather than the Activity's, so delivery does not
            // follow this screen's lifecycle.
            observeOnce(
                liveData,
                ProcessLifecycleOwner.get(),
                Observer { recordList ->

                    LoadingDialog.getLoadingDialog().dismissDialog()

                    // The dialog is dismissed before branching, so it is closed on both paths. For
                    // example, an empty cached list arrives here as empty and opens the notice
                    // with a null id and isMask false, which also sets pendingFlag to false.
                    if (recordList == null || recordList.isEmpty()) {
                        confirmDelete(it, null, false)
                    } else {
                        openSelectTraveller(it)
                    }
                }
            )
        }
    }

    /**
     * Passes the selected ids and their statuses straight to the payment screen's intent factory.
     */
    override fun sendTravellers(
        activity: Activity,
        ids: List<Long>,
        statuses: List<String>
    ) {
        activity.startActivity(ETAPaymentActivity.createIntent(activity, ids, statuses))
    }

    /**
     * With the navigator installed by initialize, this reaches VisaCheckActivity or
     * PassportsActivity, chosen by pendingFlag at the moment of the call, and finishes the given
     * Activity.
     */
    @JvmStatic
    fun openEtaStatus(activity: Activity, id: Long) {
        PassportNavigator.navigator.launchWithIdForResult(activity, id)
    }


    /**
     * Starts the traveller picker with a plain explicit intent and no extras.
     */
    @JvmStatic
    fun openSelectTraveller(activity: Activity) {
        activity.startActivity(Intent(activity, SelectTravellerActivity::class.java))
    }


    // Registers the navigator used for the passport screens.
    @JvmStatic
    fun initialize() {
        // Both assignments point the shared PassportNavigator at this object. Calling initialize
        // again installs a fresh navigator instance whose counters start over.
        PassportNavigator.hub = this
        PassportNavigator.setNavigator(
            object : ActivityNavigator {
                // Source table for resolveName. Each entry is added to a running value to produce
                // the next character of a reflected method name.
                private val nameBytes: ByteArray? = byteArrayOf()

                // Opaque counters: the "even" ones always hold even values, the "odd" ones odd values.
                private var decodeEvenCounter = 0
                // Parity is kept because every update adds an odd constant to a counter of the
                // other parity and takes the result mod 128, which does not change parity. For
                // example, decodeOddCounter 1 plus 71 gives decodeEvenCounter 72.
                private var decodeOddCounter = 1
                private var navEvenCounter = 0
                // The navigation pair follows the same rule. launchWithIdForResult adds 69 to the
                // odd counter to get the even one, and the launch methods add 87, 51, 11 or 13 to
                // the even counter to get the odd one, each mod 128.
                private var navOddCounter = 1

                // Mapping table for decodeString. When it is non-null, each entry is first
                // replaced by the char that a reflected static helper returns for its code, and
                // the result is then indexed.
                private val charTable: CharArray? = charArrayOf()
                private val useCharInput = true
                // Fixed argument given to a reflected helper whose int result is subtracted from
                // every mapped character.
                private val seed = -816879247
                // Both input flags are fixed true, so decodeString always takes the byte-array
                // path and returns from it. The char and int paths after it are not reached.
                private val useByteInput = true

                // Builds a string from the encoded tables, using helper methods resolved by reflection.
                private fun decodeString(
                    bytes: ByteArray?,
                    chars: CharArray?,
                    ints: IntArray?,
                    offset: Int,
                    out: Array<Any?>
                ) {
                    // Writes its result into out[0] rather than returning it. Each reflected
                    // helper is looked up once under a fixed key in ReflectionCache.methodCache
                    // and reused after that.
                    val cursor = DecodeCursor()
                    var table = charTable
                    if (table != null) {
                        // decodeOddCounter is odd, so step, and with it decodeEvenCounter, is
                        // even.
                        val step = decodeOddCounter + 71
                        decodeEvenCounter = step % 128
                        val length = table.size
                        val mapped = CharArray(length)
                        for (index in 0 until length) {
                            val value = try {
                                val args = arrayOf<Any?>(table[index].code)
                                // The lookup runs only on a cache miss. The class comes from
                                // ReflectionCache.loadClass, with arguments computed from platform
                                // calls on fixed inputs, and the method name comes from
                                // resolveName.
                                var method = ReflectionCache.methodCache[1717773828]
                                if (method == null) {
                                    val holder = ReflectionCache.loadClass(
                                        92 - Color.alpha(0),
                                        (android.os.Process.getGidForName("") + 1).toChar(),
                                        SystemClock.elapsedRealtime().compareTo(0L) + 5
                                    ) as Class<*>
                                    val zero = 0.toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    resolveName(zero, zero.toShort(), zero + 2, name)
                                    method = holder.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                    ReflectionCache.methodCache[1717773828] = method
                                }
                                (method as Method).invoke(null, *args) as Char
                            } catch (e: Throwable) {
                                // Method.invoke wraps whatever the helper threw. Rethrowing the
                                // cause keeps the helper's own exception type, and the caught
                                // throwable is used when there is no cause.
                                throw e.cause ?: e
                            }
                            mapped[index] = value
                        }
                        table = mapped
                    }
                    // The seed goes through its reflected helper once per decodeString call, not
                    // once per character.
                    val seedValue = try {
                        val args = arrayOf<Any?>(seed)
                        var method = ReflectionCache.methodCache[-1017362242]
                        if (method == null) {
                            val holder = ReflectionCache.loadClass(
                                342 - View.MeasureSpec.getSize(0),
                                (ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 5127).toChar(),
                                ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 3
                            ) as Class<*>
                            val zero = 0.toByte()
                            val name = arrayOfNulls<Any>(1)
                            resolveName(zero, zero.toShort(), zero + 1, name)
                            method = holder.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[-1017362242] = method
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    if (useByteInput) {
                        // decodeEvenCounter is even here, so step is odd and the else branch runs,
                        // starting output at index 0. For example, 72 plus 91 gives 163, which is
                        // odd, and decodeOddCounter becomes 35.
                        val step = decodeEvenCounter + 91
                        decodeOddCounter = step % 128
                        val result: CharArray
                        if (step % 2 == 0) {
                            // bytes must be non-null on this path; the !! turns a null into an
                            // exception.
                            cursor.length = bytes!!.size
                            result = CharArray(cursor.length)
                            cursor.index = 1
                        } else {
                            cursor.length = bytes!!.size
                            result = CharArray(cursor.length)
                            cursor.index = 0
                        }
                        // Output index i reads input index length - 1 - i, so the text comes out
                        // in reverse input order. Each byte plus offset selects a table entry, and
                        // the seed value is subtracted from it. cursor.index is changed only by
                        // the reflected helper that receives the cursor, so the loop ends only
                        // through that call.
                        while (cursor.index < cursor.length) {
                            result[cursor.index] =
                                (table!![bytes[cursor.length - 1 - cursor.index] + offset].code - seedValue).toChar()
                            try {
                                val args = arrayOf<Any?>(cursor, cursor)
                                var method = ReflectionCache.methodCache[-1915575590]
                                if (method == null) {
                                    val holder = ReflectionCache.loadClass(
                                        168 - KeyEvent.normalizeMetaState(0),
                                        (AudioTrack.getMaxVolume().compareTo(0.0f) - 1).toChar(),
                                        4 - (android.os.Process.myPid() shr 22)
                                    ) as Class<*>
                                    val zero = 0.toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    resolveName(zero, zero.toShort(), zero.toInt(), name)
                                    method = holder.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                    ReflectionCache.methodCache[-1915575590] = method
                                }
                                (method as Method).invoke(null, *args)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        }
                        val text = String(result)
                        // decodeOddCounter is odd after the update above, so next is even and the
                        // throw is skipped. For example, 35 plus 113 gives 148.
                        val next = decodeOddCounter + 113
                        decodeEvenCounter = next % 128
                        if (next % 2 != 0) {
                            throw NullPointerException()
                        }
                        out[0] = text
                        return
                    }
                    if (useCharInput) {
                        val step = decodeEvenCounter + 93
                        decodeOddCounter = step % 128
                        val result: CharArray
                        if (step % 2 == 0) {
                            cursor.length = chars!!.size
                            result = CharArray(cursor.length)
                        } else {
                            cursor.length = chars!!.size
                            result = CharArray(cursor.length)
                        }
                        cursor.index = 0
                        while (true) {
                            if (cursor.index >= cursor.length) {
                                out[0] = String(result)
                                return
                            }
                            val next = decodeOddCounter + 37
                            decodeEvenCounter = next % 128
                            if (next % 2 != 0) {
                                result[cursor.index] =
                                    (table!![chars[(cursor.length % 0) ushr cursor.index].code - offset].code % seedValue).toChar()
                                try {
                                    val args = arrayOf<Any?>(cursor, cursor)
                                    var method = ReflectionCache.methodCache[-1915575590]
                                    if (method == null) {
                                        val holder = ReflectionCache.loadClass(
                                            168 - (android.os.Process.myPid() shr 22),
                                            (TextUtils.lastIndexOf("", '0', 0) + 1).toChar(),
                                            4 - (ViewConfiguration.getEdgeSlop() shr 16)
                                        ) as Class<*>
                                        val zero = 0.toByte()
                                        val name = arrayOfNulls<Any>(1)
                                        resolveName(zero, zero.toShort(), zero.toInt(), name)
                                        method = holder.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                        ReflectionCache.methodCache[-1915575590] = method
                                    }
                                    (method as Method).invoke(null, *args)
                                } catch (e: Throwable) {
                                    throw e.cause ?: e
                                }
                            } else {
                                result[cursor.index] =
                                    (table!![chars[cursor.length - 1 - cursor.index].code - offset].code - seedValue).toChar()
                                try {
                                    val args = arrayOf<Any?>(cursor, cursor)
                                    var method = ReflectionCache.methodCache[-1915575590]
                                    if (method == null) {
                                        val holder = ReflectionCache.loadClass(
                                            168 - TextUtils.indexOf("", ""),
                                            (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(),
                                            (ViewConfiguration.getTapTimeout() shr 16) + 4
                                        ) as Class<*>
                                        val zero = 0.toByte()
                                        val name = arrayOfNulls<Any>(1)
                                        resolveName(zero, zero.toShort(), zero.toInt(), name)
                                        method = holder.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                        ReflectionCache.methodCache[-1915575590] = method
                                    }
                                    (method as Method).invoke(null, *args)
                                } catch (e: Throwable) {
                                    throw e.cause ?: e
                                }
                            }
                        }
                    }
                    // This int path advances position itself and reads in the same reversed order
                    // as the byte path.
                    var position = 0
                    cursor.length = ints!!.size
                    val result = CharArray(cursor.length)
                    while (true) {
                        cursor.index = position
                        if (cursor.index >= cursor.length) {
                            break
                        }
                        result[cursor.index] =
                            (table!![ints[cursor.length - 1 - cursor.index] - offset].code - seedValue).toChar()
                        position = cursor.index + 1
                    }
                    out[0] = String(result)
                }

                // Opens the non-modal details screen with the id stored under the same key
                // openPassportDetails uses. navEvenCounter is even and 87 is odd, so next is odd
                // and the throw is not reached.
                override fun launchWithId(activity: Activity, id: Long) {
                    activity.startActivity(
                        Intent(activity, PassportDetailsActivity::class.java).apply {
                            putExtra("arg_travel_document_id", id)
                        }
                    )
                    val next = navEvenCounter + 87
                    navOddCounter = next % 128
                    if (next % 2 == 0) {
                        throw NullPointerException()
                    }
                }


                // Starts the next screen and then finishes the caller, so the caller is replaced
                // rather than kept beneath it. When pendingFlag is set, the flag is cleared first
                // and VisaCheckActivity receives the id; otherwise PassportsActivity does. The
                // extra key comes from decodeString and is interned, so repeated calls share one
                // String instance.
                override fun launchWithIdForResult(activity: Activity, id: Long) {
                    val step = navOddCounter + 69
                    navEvenCounter = step % 128
                    // The flag is cleared before the screen starts, so the next call takes the
                    // passports branch unless confirmDelete sets the flag again.
                    if (PassportNavigator2.isPendingFlag()) {
                        PassportNavigator2.clearPendingFlag()
                        val intent = Intent(activity, VisaCheckActivity::class.java)
                        val key = arrayOfNulls<Any>(1)
                        decodeString(
                            byteArrayOf(),
                            null,
                            null,
                            TypedValue.complexToFloat(0).compareTo(0.0f) + 127,
                            key
                        )
                        intent.putExtra((key[0] as String).intern(), id)
                        activity.startActivity(intent)
                        activity.finish()
                        val next = navEvenCounter + 51
                        navOddCounter = next % 128
                        return
                    }
                    val intent = Intent(activity, PassportsActivity::class.java)
                    val key = arrayOfNulls<Any>(1)
                    decodeString(byteArrayOf(), null, null, Drawable.resolveOpacity(0, 0) + 127, key)
                    intent.putExtra((key[0] as String).intern(), id)
                    activity.startActivity(intent)
                    activity.finish()
                }

                // Acts only when the Activity is both a TravellerActivity and a PassportsActivity;
                // it then opens CheckETAActivity with the traveller id under the built key. In
                // every other case nothing is started, and unlike launchWithIdForResult this
                // method never finishes the caller.
                override fun launch(activity: Activity) {
                    if (activity is TravellerActivity) {
                        // travellerID is read before the PassportsActivity check, so it is fetched
                        // even when no screen follows.
                        val travellerId = activity.travellerID
                        val intent = if (activity is PassportsActivity) {
                            Intent(activity, CheckETAActivity::class.java)
                        } else {
                            null
                        }
                        if (intent != null) {
                            val key = arrayOfNulls<Any>(1)
                            decodeString(
                                byteArrayOf(),
                                null,
                                null,
                                127 - PointF.length(0.0f, 0.0f).compareTo(0.0f),
                                key
                            )
                            intent.putExtra((key[0] as String).intern(), travellerId)
                            activity.startActivity(intent)
                            val next = navEvenCounter + 11
                            navOddCounter = next % 128
                        }
                    }
                    val next = navEvenCounter + 13
                    navOddCounter = next % 128
                }

                // Builds a reflective method name from the name table.
                private fun resolveName(shift: Byte, size: Short, base: Int, out: Array<Any?>) {
                    // Fills out[0] with a string whose characters form a running sum. The first
                    // character is base + 109 truncated to a byte, and each later one adds the
                    // next nameBytes entry, starting at position 4 - 3 * shift. The buffer holds 1
                    // - 2 * size bytes, and the loop stops after writing index -2 * size. Masking
                    // with 0xff maps each byte to a char from 0 to 255, so negative bytes become
                    // 128 to 255.
                    var position = 4 - shift * 3
                    var current = base + 109
                    val doubled = size * 2
                    val source = nameBytes
                    val buffer = ByteArray(1 - doubled)
                    val last = 0 - doubled
                    var index: Int
                    // When nameBytes is null, the start value is recomputed from position and the
                    // end index, and position moves one step ahead.
                    if (source == null) {
                        current = position + last
                        position++
                        index = 0
                    } else {
                        index = 0
                    }
                    while (true) {
                        buffer[index] = current.toByte()
                        val nextIndex = index + 1
                        if (index == last) {
                            out[0] = String(CharArray(buffer.size) { (buffer[it].toInt() and 0xff).toChar() })
                            return
                        }
                        // Each new value adds one table entry to the previous untruncated value,
                        // so every character depends on all entries read before it.
                        current += source!![position]
                        position++
                        index = nextIndex
                    }
                }
            }
        )
    }
}
