/*
 * Hosts the multi-step travel application flow, running a navigation graph of step fragments from
 * type and location through to payment and visa eligibility. The intent carries a traveller id and
 * a resume flag. onCreate uses these to either reset or restore the shared ApplicationViewModel
 * and its per-step child view models. Pressing the primary button goes through observeLoading,
 * which checks the current step's ready state, then saveStep, and finally goToNextStep, which
 * picks the next destination or the payment and exit handling. The companion builds the traveller
 * extra's key at runtime through a character table and methods it finds by reflection and caches
 * in RuntimeResolver.methods.
 */
package aero.sita.tam.eta.features.application.presentation

import aero.sita.tam.eta.R
import aero.sita.tam.eta.features.application.presentation.base.AutoInjectApplicationActivity
import aero.sita.tam.eta.features.application.presentation.reviewapplication.ReviewApplicationFragment
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.activity.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.map
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.google.maps.GeoApiContext
import com.google.maps.GeocodingApi
import com.google.maps.PendingResult
import com.google.maps.model.AddressComponentType
import com.google.maps.model.GeocodingResult
import app.core.ApplicationLifecycleCallbacks
import app.core.AddressDetails
import app.core.TravelAgentPrefs as AppFlags
import app.core.ScreenName as ApplicationScreen
import app.core.ApplicationStage as ApplicationStep
import app.core.SelectionState
import app.core.ConnectivityGuard as ConnectionChecker
import app.core.DecodeCursor
import app.core.SingleEventLiveData as EventLiveData
import app.core.GeocodedAddress
import app.core.ErrorWrapper as GeocodingError
import app.core.LoadingDialog as LoadingIndicator
import app.core.LocationUtil as LocationHelper
import app.core.LocationChecker as LocationUtils
import app.core.TravelNavigator as NavigationHelper
import app.core.PairCursor
import app.core.EligibilityResult as PaymentResult
import app.core.ReflectionCache as RuntimeResolver
import app.core.ReporterDelegate as ScreenTracking
import app.core.observeOnce as observeValue
import app.core.DialogHelper3.showDialogWithDefaults as showMessageDialog
import java.lang.reflect.Method
import javax.inject.Inject

/**
 * View that allows user to input all the data required for the application.
 */
class ApplicationActivity : AutoInjectApplicationActivity() {

    /**
     * Activity-scoped view model shared by every step; it holds the traveller id, the current step
     * and one child view model per screen.
     */
    private val viewModel: ApplicationViewModel by viewModels { viewModelFactory }

    /**
     * Injected helper that hands the final traveller ids and names to the next screen in
     * showApplications.
     */
    @Inject
    lateinit var navigationHelper: NavigationHelper
    /**
     * Becomes true only in onPaymentResult, when no application is eligible, and nothing here
     * resets it. While true it retitles two menu items, makes closeAll exit the flow, and makes
     * the eligibility step exit instead of sending travellers.
     */
    private var showClose = false

    /**
     * Exposes the activity's view model to the base class as its SelectionState.
     */
    override fun getViewModel(): SelectionState = viewModel

    companion object {
        /**
         * Intent extra holding the resume flag; createIntentWithStep writes it and onCreate reads
         * it with a default of false.
         */
        private const val KEY_LAST_STEP = "app-load_last_step"

        @JvmStatic
        fun handleDestinationChanged(activity: ApplicationActivity, controller: NavController, destination: NavDestination) {
            // Looks up the header by raw resource id; it must exist in the layout, or
            // setBackgroundColor throws on a null view.
            val header = activity.findViewById<View>(2131363094)
            // The review and pending-payment screens get one colour resource and every other
            // destination gets the second one.
            val colorRes =
                if (destination.id == R.id.reviewApplicationFragment ||
                    destination.id == R.id.pendingPaymentFragment
                ) 2131099789 else 2131100952
            header.setBackgroundColor(activity.getColor(colorRes))
        }

        /**
         * Source table for decode; it is filled once by initCharTable when the companion
         * initialises and remapped on each decode call.
         */
        private var charTable: CharArray? = null
        private var charKey = 0
        /**
         * useBytes is checked before useChars in decode, so with both set by initCharTable the
         * byte-array path is the one taken.
         */
        private var useChars = false
        private var useBytes = false
        private val nameData: ByteArray? = byteArrayOf()

        private val pairNameData: ByteArray? = byteArrayOf()
        /**
         * Per-half round keys for decodePairs; each mix key is first XORed with the same 64-bit
         * constant and truncated to a char.
         */
        private val rightMixKey = '\u7818'
        private val rightRoundKey = '\u753b'
        private val leftMixKey = '\u9d0f'
        private val leftRoundKey = '\u48a6'

        init {
            // Runs when the companion is first loaded, so the table and flags are set before any
            // decode call.
            initCharTable()
        }

        /**
         * Starts the flow fresh for a traveller; passing false means onCreate resets step state
         * when the traveller differs.
         */
        fun getStartIntent(
            context: Context,
            travellerId: Long
        ) = createIntentWithStep(context, travellerId, false)

        /**
         * Builds the launch intent; when loadLastStep is true, onCreate restores the saved
         * application and jumps to its stage rather than resetting.
         */
        fun createIntentWithStep(
            context: Context,
            travellerId: Long,
            loadLastStep: Boolean
        ) = Intent(context, ApplicationActivity::class.java).apply {
            // decodePairs writes its string into slot 0 of this one-element array, and that string
            // becomes the extra name for the traveller id.
            val travellerKey = arrayOfNulls<Any>(1)
            decodePairs(charArrayOf(), 15 - TextUtils.lastIndexOf("", '0', 0), travellerKey)
            // Interned so the key is the same String instance that onCreate produces through
            // decode.
            putExtra((travellerKey[0] as String).intern(), travellerId)
            putExtra(KEY_LAST_STEP, loadLastStep)
        }

        /**
         * Sets both path flags and the numeric key that decode feeds to its reflective key method.
         */
        private fun initCharTable() {
            charTable = charArrayOf()
            charKey = 1096682865
            useChars = true
            useBytes = true
        }

        /**
         * Copies the geocoded fields one to one into AddressDetails with the first field left
         * null. The callers pass this to the review screen.
         */
        private fun toAddressDetails(location: GeocodedAddress): AddressDetails =
            AddressDetails(
                null,
                location.formattedAddress,
                location.street,
                location.city,
                location.country,
                location.countryCode,
                location.state,
                location.postalCode
            )

        /** Runs a reflective call and rethrows the underlying cause of any failure. */
        private inline fun <T> unwrapped(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

        /** Decodes an obfuscated string through the char table into [out]. */
        private fun decode(chars: CharArray?, codes: IntArray?, bytes: ByteArray?, offset: Int, out: Array<Any?>) {
            // Shared by the reflective advance calls below, which receive the cursor twice and
            // move its index; the loops rely on that to end.
            val cursor = DecodeCursor()
            var table = charTable
            // Each table char is first passed through a reflectively found static int-to-char
            // method, so later lookups read the mapped copy, never the raw table.
            if (table != null) {
                val length = table.size
                val mapped = CharArray(length)
                for (index in 0 until length) {
                    val source = table[index]
                    mapped[index] = unwrapped {
                        // The Method is cached under a fixed integer key, so class resolution and
                        // getMethod run only on the first call in the process.
                        var method = RuntimeResolver.methods[406190223]
                        if (method == null) {
                            val type = RuntimeResolver.resolveClass(
                                TextUtils.indexOf("", '0', 0, 0) + 6,
                                (771 - (Process.myTid() shr 22)).toChar(),
                                343 - TextUtils.indexOf("", '0')
                            ) as Class<*>
                            method = type.getMethod(methodName(0, 0, 0), Int::class.javaPrimitiveType)
                            RuntimeResolver.methods[406190223] = method
                        }
                        (method as Method).invoke(null, source.code) as Char
                    }
                }
                table = mapped
            }
            // The subtraction key comes from charKey through another cached static int method and
            // is the same for every character of this call.
            val key = unwrapped {
                var method = RuntimeResolver.methods[635253222]
                if (method == null) {
                    val first = 5 - View.MeasureSpec.makeMeasureSpec(0, 0)
                    val second = (32659 - TextUtils.indexOf("", "", 0)).toChar()
                    val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                    val type = RuntimeResolver.resolveClass(
                        first,
                        second,
                        (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 354
                    ) as Class<*>
                    method = type.getMethod(methodName(0, 0, 1), Int::class.javaPrimitiveType)
                    RuntimeResolver.methods[635253222] = method
                }
                (method as Method).invoke(null, charKey) as Int
            }
            // Input is read back to front: for length 3, output 0 comes from input 2 and output 2
            // from input 0. Each output char is the table entry at input plus offset, minus the
            // key.
            if (useBytes) {
                cursor.length = bytes!!.size
                val result = CharArray(cursor.length)
                cursor.index = 0
                while (cursor.index < cursor.length) {
                    result[cursor.index] =
                        (table!![bytes[cursor.length - 1 - cursor.index] + offset].code - key).toChar()
                    // The index is advanced through the cached reflective call, not incremented
                    // here; if that call did not move cursor.index the loop would not end.
                    unwrapped {
                        var method = RuntimeResolver.methods[1333587036]
                        if (method == null) {
                            method = (RuntimeResolver.resolveClass(
                                TextUtils.getOffsetBefore("", 0) + 5,
                                Gravity.getAbsoluteGravity(0, 0).toChar(),
                                15 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            RuntimeResolver.methods[1333587036] = method
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    }
                }
                out[0] = String(result)
                return
            }
            // Same as the byte path except the table index is the input char's code minus offset,
            // not plus.
            if (useChars) {
                cursor.length = chars!!.size
                val result = CharArray(cursor.length)
                cursor.index = 0
                while (cursor.index < cursor.length) {
                    result[cursor.index] =
                        (table!![chars[cursor.length - 1 - cursor.index].code - offset].code - key).toChar()
                    unwrapped {
                        var method = RuntimeResolver.methods[1333587036]
                        if (method == null) {
                            val first = 5 - Drawable.resolveOpacity(0, 0)
                            val second = (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            method = (RuntimeResolver.resolveClass(
                                first,
                                second,
                                (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 15
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            RuntimeResolver.methods[1333587036] = method
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    }
                }
                out[0] = String(result)
                return
            }
            // Fallback when neither flag is set; it reads int codes minus offset and advances the
            // cursor directly.
            cursor.length = codes!!.size
            val result = CharArray(cursor.length)
            cursor.index = 0
            while (cursor.index < cursor.length) {
                result[cursor.index] = (table!![codes[cursor.length - 1 - cursor.index] - offset].code - key).toChar()
                cursor.index = cursor.index + 1
            }
            out[0] = String(result)
        }

        /** Decodes an obfuscated string from pairs of chars into [out]. */
        private fun decodePairs(chars: CharArray, length: Int, out: Array<Any?>) {
            // Works on two chars at a time and reads position and position plus 1, so chars must
            // have even length. The cursor is moved forward by the reflective call after each
            // pair.
            val cursor = PairCursor()
            val result = CharArray(chars.size)
            cursor.position = 0
            val block = CharArray(2)
            while (cursor.position < chars.size) {
                // delta is reset for every pair and lowered by 40503 after each of the 16 rounds:
                // 58224, then 17721, then -22782, and so on.
                var delta = 58224
                block[0] = chars[cursor.position]
                block[1] = chars[cursor.position + 1]
                var round = 0
                while (round < 16) {
                    val right = block[1]
                    val left = block[0]
                    // The left half is combined with delta and a shifted copy of itself; that mix,
                    // the left half shifted right by 5, and leftRoundKey go with the right half
                    // into a cached four-int static method that returns the new right half.
                    val leftMix = (left.code + delta) xor
                        ((left.code shl 4) + (leftMixKey.code.toLong() xor 0x214ebf5e90743f59L).toInt().toChar().code)
                    val leftShift = left.code ushr 5
                    val leftKey = leftRoundKey
                    val newRight = unwrapped {
                        var method = RuntimeResolver.methods[2127482964]
                        if (method == null) {
                            val type = RuntimeResolver.resolveClass(
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 5,
                                ((ViewConfiguration.getLongPressTimeout() shr 16) + 53133).toChar(),
                                107 - (Process.myPid() shr 22)
                            ) as Class<*>
                            method = type.getMethod(
                                pairMethodName(0, 0, 0),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            RuntimeResolver.methods[2127482964] = method
                        }
                        (method as Method).invoke(null, right.code, leftMix, leftShift, leftKey.code) as Char
                    }
                    block[1] = newRight
                    val currentLeft = block[0]
                    // The second half-round uses the freshly computed right half, so the two
                    // updates in one round must stay in this order.
                    val rightMix = (newRight.code + delta) xor
                        ((newRight.code shl 4) + (rightMixKey.code.toLong() xor 0x214ebf5e90743f59L).toInt().toChar().code)
                    val rightShift = newRight.code ushr 5
                    val rightKey = rightRoundKey
                    val newLeft = unwrapped {
                        var method = RuntimeResolver.methods[2127482964]
                        if (method == null) {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val type = RuntimeResolver.resolveClass(
                                6 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                                (53133 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar(),
                                107 - TextUtils.getOffsetAfter("", 0)
                            ) as Class<*>
                            method = type.getMethod(
                                pairMethodName(0, 0, 0),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            RuntimeResolver.methods[2127482964] = method
                        }
                        (method as Method).invoke(null, currentLeft.code, rightMix, rightShift, rightKey.code) as Char
                    }
                    block[0] = newLeft
                    delta -= 40503
                    round++
                }
                // The pair's final state is written to the same positions it was read from, then
                // the cursor is moved by the cached two-argument call.
                result[cursor.position] = block[0]
                result[cursor.position + 1] = block[1]
                unwrapped {
                    var method = RuntimeResolver.methods[-1573545550]
                    if (method == null) {
                        val type = RuntimeResolver.resolveClass(
                            5 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                            Color.rgb(0, 0, 0) + 16777503
                        ) as Class<*>
                        method = type.getMethod(pairMethodName(0, 1, 0), Any::class.java, Any::class.java)
                        RuntimeResolver.methods[-1573545550] = method
                    }
                    (method as Method).invoke(null, cursor, cursor)
                }
            }
            // Only the first length chars are kept, so trailing chars of the last pair can be
            // dropped.
            out[0] = String(result, 0, length)
        }

        /**
         * Builds a byte string of count times 2 plus 1 bytes as a running sum that starts at seed
         * plus 107 and adds successive nameData bytes from index 4 minus start times 2. With count
         * 0 the single starting byte is returned without reading nameData, and the bytes are read
         * as ISO-8859-1.
         */
        private fun methodName(count: Byte, start: Int, seed: Int): String {
            var value = seed + 107
            val data = nameData
            val last = count * 2
            var index = 4 - start * 2
            val bytes = ByteArray(last + 1)
            var position = 0
            if (data == null) {
                value = last + value
                index++
            }
            while (true) {
                bytes[position] = value.toByte()
                if (position == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                position++
                value += data!![index]
                index++
            }
        }

        /**
         * Like methodName, but it starts at 120 minus start times 2 and reads pairNameData from
         * index 3 minus seed times 3. The size is 1 minus count times 4, so count 0 gives one byte
         * and a positive count gives a negative size, which makes the ByteArray constructor throw.
         */
        private fun pairMethodName(count: Int, start: Short, seed: Byte): String {
            val size = count * 4
            var index = 3 - seed * 3
            val data = pairNameData
            var value = 120 - start * 2
            val bytes = ByteArray(1 - size)
            val last = 0 - size
            var position = 0
            if (data == null) {
                value = last + index
            }
            while (true) {
                bytes[position] = value.toByte()
                if (position == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                position++
                index++
                value += data!![index]
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val loadLastStep = intent.getBooleanExtra(KEY_LAST_STEP, false)
        val travellerKey = arrayOfNulls<Any>(1)
        // The offset comes from the running application's targetSdkVersion plus 93, read through
        // ActivityThread by reflection; the key string is written into slot 0 of travellerKey.
        decode(
            null,
            null,
            byteArrayOf(),
            (Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                .invoke(null) as Context).applicationContext.applicationInfo.targetSdkVersion + 93,
            travellerKey
        )
        // Falls back to -1 when the intent has no traveller extra.
        val traveller = intent.getLongExtra((travellerKey[0] as String).intern(), -1L)
        // Compares against the id still held from before the assignment below. For example, stored
        // 5 and intent 7 resets all eight step view models, so answers from one traveller never
        // show for another. Resume mode skips the reset because restore overwrites the state.
        if (!loadLastStep && viewModel.travellerId != traveller) {
            viewModel.typeAndLocationViewModel.resetState()
            viewModel.temporaryDeclarationViewModel.resetState()
            viewModel.criminalConvictionsViewModel.resetState()
            viewModel.intendedAddressViewModel.resetState()
            viewModel.domesticViolenceViewModel.resetState()
            viewModel.reviewViewModel.resetState()
            viewModel.pendingPaymentViewModel.resetState()
            viewModel.visaEligibilityViewModel.resetState()
        }

        // The review view model keeps its own copy of the id, so both must be updated together.
        viewModel.travellerId = traveller
        viewModel.reviewViewModel.travellerId = traveller

        if (loadLastStep) {
            // Observes the stored application once, fills the view models from it, and then jumps
            // to its stage.
            viewModel.applicationDataProvider.observeById(viewModel.travellerId)
                .observeValue(this) { application ->
                    viewModel.restore(application)
                    navigateToStep(application.stage)
                }
        }

        // LiveData.map runs its function only while the result is observed, so these empty
        // observers keep the four mappers running for the activity's lifetime. Their effect comes
        // only from the work done on the view model passed in.
        viewModel.pendingPaymentViewModel.getApplicationsState()
            .map { ApplicationIdsMapper(viewModel).apply(it) }
            .observe(this) {}

        viewModel.pendingPaymentViewModel.getApplicationsState()
            .map { EmailsMapper(viewModel).apply(it) }
            .observe(this) {}

        viewModel.visaEligibilityViewModel.getSelectedHeader()
            .map { SubmittedIdsMapper(viewModel).apply(it) }
            .observe(this) {}

        viewModel.visaEligibilityViewModel.getSelectedHeader()
            .map { DistinctEmailsMapper(viewModel).apply(it) }
            .observe(this) {}

        // Destination changes go through ApplicationLifecycleCallbacks with this activity, which
        // is set up after the view model state above.
        navController.addOnDestinationChangedListener(ApplicationLifecycleCallbacks(this))
    }

    /**
     * Runs the primary-button check for the current step. It uses the step's ready-state LiveData
     * paired with the step index, or a fixed not-ready pair when that step has no fragment view
     * model.
     */
    override fun observeLoading() {
        val stepIndex = viewModel.currentStep.value ?: 0
        val validation = viewModel.getFragmentViewModel(viewModel.currentStep.value!!)
            ?.getReadyState()
            ?.map { it to stepIndex }
            ?: MutableLiveData(Pair(false, stepIndex))
        validation.observeValue(this) { result ->
            val isValid = result.first
            val step = result.second
            // A valid review page still has to pass the chip-read check before saving; a valid
            // page of any other step saves directly.
            if (isValid) {
                if (step == ReviewApplicationFragment.reviewPageNumber) {
                    viewModel.reviewViewModel.chipReadStatus()
                        .observeValue(this) { onSubmissionChecked(it) }
                    return@observeValue
                }
                saveStep()
                return@observeValue
            }
            // An invalid review page starts a current-location address lookup, and
            // onAddressResolved saves if the address it returns is valid. An invalid page of any
            // other step does nothing.
            if (step == ReviewApplicationFragment.reviewPageNumber) {
                requestCurrentAddress { onAddressResolved(it) }
            }
        }
    }

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        // Only the first four steps show the secondary button; every other destination hides it.
        val switchToSecondaryButton =
            destination.id == R.id.typeAndLocationFragment ||
                    destination.id == R.id.temporaryDeclarationFragment ||
                    destination.id == R.id.criminalConvictionsFragment ||
                    destination.id == R.id.domesticViolenceFragment
        setSecondaryButtonVisible(switchToSecondaryButton)
    }

    override fun onStepChanged(destinationId: Int) {
        super.onStepChanged(destinationId)
        // The toolbar may be missing from the layout; in that case step views are not updated at
        // all.
        val toolbar = findViewById<View?>(2131362782)
        if (toolbar != null) {
            // The second view is found inside a container, and both views are passed to the base
            // class for the new destination.
            val paymentProcessor =
                findViewById<View>(2131362029)
                    .findViewById<View>(2131362028)
            val views = listOf<View>(
                toolbar,
                paymentProcessor
            )
            updateStepViews(destinationId, views)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val result = super.onPrepareOptionsMenu(menu)
        // In close mode, both items are retitled to the same string resource.
        if (showClose) {
            menu?.findItem(2131361878)?.setTitle(2132017782)
            menu?.findItem(2131361865)?.setTitle(2132017782)
        }
        return result
    }

    override fun onBackPressed() {
        // When the back button is not shown, back presses are ignored entirely.
        if (showsBackButton()) {
            when (navController.currentDestination?.id) {
                // The first step swallows back, and payment and eligibility ignore it, so the user
                // cannot go back from those points. Any destination not listed falls back to the
                // default behaviour.
                R.id.typeAndLocationFragment -> return
                R.id.temporaryDeclarationFragment -> navController.navigate(2131361993, null, null)
                R.id.criminalConvictionsFragment -> navController.navigate(2131361992, null, null)
                R.id.domesticViolenceFragment -> navController.navigate(2131361987, null, null)
                R.id.intendedAddressFragment -> navController.navigate(2131361988, null, null)
                R.id.reviewApplicationFragment -> navController.navigate(2131361989, null, null)
                R.id.pendingPaymentFragment, R.id.visaEligibilityFragment -> Unit
                else -> super.onBackPressed()
            }
        }
    }

    /**
     * In close mode, closing goes through exitFlow so the eligibility reload still happens.
     */
    override fun closeAll() {
        if (showClose) {
            exitFlow()
            return
        }
        super.closeAll()
    }

    override fun exitFlow() {
        // Leaving from the eligibility screen reloads eligibility before the base class exits.
        if (navController.currentDestination?.id == R.id.visaEligibilityFragment) {
            viewModel.loadVisaEligibility()
        }
        super.exitFlow()
    }

    /**
     * Looks up the address of the current location and hands it to [callback], or null on failure.
     */
    fun requestCurrentAddress(callback: (AddressDetails?) -> Unit) {
        // Runs in this order: offline check, then location permission, then loading dialog, then
        // last known location, then reverse geocoding. A step that is not passed stops the chain
        // before the next.
        ConnectionChecker.showIfOffline(this) {
            requestLocationPermission {
                LoadingIndicator.show(this)
                LocationHelper.lastLatLng = LocationHelper.getLastKnownLocation(this)
                LocationHelper.locationName = ""

                // A new geocoding context is built on every request and stored in the shared
                // LocationHelper.
                LocationHelper.geoContext = GeoApiContext.Builder()
                    .apiKey(LocationHelper.locationName)
                    .build()
                // Only the success path dismisses the loading dialog here; on the error paths
                // onAddressLookupFailed dismisses it.
                val callbackCreate: (GeocodedAddress) -> Unit = { location ->
                    LoadingIndicator.getLoadingDialog().dismissDialog()
                    callback(toAddressDetails(location))
                }
                // Every failure (no location, empty results, request failure or thrown exception)
                // calls back with null after onAddressLookupFailed.
                val errorHandler: (GeocodingError) -> Unit = {
                    onAddressLookupFailed()
                    callback(null)
                }
                val currentLatLng = LocationHelper.lastLatLng
                if (currentLatLng == null) {
                    LocationHelper.reportMessage(errorHandler, "Unable to get current latitude/longitude")
                    return@requestLocationPermission
                }
                try {
                    GeocodingApi.reverseGeocode(LocationHelper.geoContext, currentLatLng).setCallback(object : PendingResult.Callback<Array<GeocodingResult>> {
                        // The geocoder's callbacks are moved onto the UI thread because they touch
                        // dialogs and view model state.
                        override fun onResult(geocodingResults: Array<GeocodingResult>) = runOnUiThread {
                            if (!geocodingResults.isEmpty()) {
                                val results = geocodingResults[0]
                                val formattedAddress = results.formattedAddress
                                // Components are keyed by their first type only; if two share that
                                // type, associateBy keeps the last one.
                                val addressComponents = results.addressComponents.associateBy { it.types.firstOrNull() }
                                val streetNumber = addressComponents[AddressComponentType.STREET_NUMBER]?.longName
                                val street = addressComponents[AddressComponentType.ROUTE]?.longName
                                val city = addressComponents[AddressComponentType.LOCALITY]?.longName
                                val cityB = addressComponents[AddressComponentType.POSTAL_TOWN]?.longName
                                val country = addressComponents[AddressComponentType.COUNTRY]?.longName
                                val countryCode = addressComponents[AddressComponentType.COUNTRY]?.shortName
                                val state = addressComponents[AddressComponentType.ADMINISTRATIVE_AREA_LEVEL_1]?.longName
                                val postalCode = addressComponents[AddressComponentType.POSTAL_CODE]?.longName
                                // Example: number 12 and route High St give "12 High St"; only a
                                // number gives the number; only a route gives the route; neither
                                // gives null.
                                val streetValue = when {
                                    streetNumber.isNullOrEmpty() && street.isNullOrEmpty() -> null
                                    !streetNumber.isNullOrEmpty() && !street.isNullOrEmpty() -> "$streetNumber $street"
                                    !streetNumber.isNullOrEmpty() -> streetNumber
                                    else -> street
                                }
                                callbackCreate(
                                    GeocodedAddress(
                                        formattedAddress,
                                        streetValue,
                                        city ?: cityB,
                                        country,
                                        countryCode,
                                        state,
                                        postalCode
                                    )
                                )
                                return@runOnUiThread
                            } else {
                                LocationHelper.reportMessage(errorHandler, "Geocoding location not found!")
                            }
                        }

                        override fun onFailure(e: Throwable) = runOnUiThread {
                            LocationHelper.reportError(errorHandler, e.message.orEmpty(), e)
                        }
                    })
                } catch (ex: Exception) {
                    LocationHelper.reportError(errorHandler, ex.message.orEmpty(), ex)
                }
            }
        }
    }

    /**
     * An unsubmitted result shows a dialog the user cannot cancel. Its OK button waits for the
     * flagged check and then calls finishAffinity, closing this task's activities rather than
     * advancing.
     */
    private fun onSubmissionChecked(submitted: Boolean) {
        if (!submitted) {
            showMessageDialog(
                this,
                null,
                2132018999,
                android.R.string.ok,
                onPositive = {
                    LoadingIndicator.show(this)
                    val reviewViewModel = viewModel.reviewViewModel
                    reviewViewModel.travellerRepository.isFlagged(reviewViewModel.travellerId)
                        .observeValue(this) {
                            LoadingIndicator.getLoadingDialog().dismissDialog()
                            finishAffinity()
                        }
                },
                cancelable = false
            )
            return
        }
        saveStep()
    }

    private fun saveStep() {
        // Advances only when the save LiveData emits true, observed once; false leaves the user on
        // the step.
        viewModel.isLoading().observeValue(this) { saved ->
            if (saved) {
                goToNextStep()
            }
        }
    }

    private fun onAddressResolved(address: AddressDetails?) {
        // The looked-up address is stored even when null, before checking it.
        viewModel.reviewViewModel.passportLiveData.value = address
        // Proceeds only when nonBlankLiveData reports the address as valid.
        ApplicationViewModel.nonBlankLiveData(address).observeValue(this) { valid ->
            if (valid) {
                saveStep()
            }
        }
    }

    private fun goToNextStep() {
        val destinationId = navController.currentDestination?.id

        // Each step navigates by a raw action id. navigateToStep reuses the same ids so that a
        // restored stage lands where advancing would.
        if (destinationId == R.id.typeAndLocationFragment) {
            navController.navigate(2131362853, null, null)
        } else if (destinationId == R.id.temporaryDeclarationFragment) {
            navController.navigate(2131362846, null, null)
        } else if (destinationId == R.id.criminalConvictionsFragment) {
            navController.navigate(2131362847, null, null)
        } else if (destinationId == R.id.domesticViolenceFragment) {
            navController.navigate(2131362849, null, null)
        } else if (destinationId == R.id.intendedAddressFragment) {
            navController.navigate(2131362852, null, null)
        } else if (destinationId == R.id.reviewApplicationFragment) {
            navController.navigate(2131362850, null, null)
        } else if (destinationId == R.id.pendingPaymentFragment) {
            // Payment moves on asynchronously: the loading dialog stays up until onPaymentResult
            // handles the result.
            LoadingIndicator.show(this)
            val paymentResult: EventLiveData<PaymentResult> = viewModel.getPendingPaymentResult()
            paymentResult.observeValue(this) { onPaymentResult(it) }
        } else if (destinationId == R.id.visaEligibilityFragment) {
            if (showClose) {
                viewModel.loadVisaEligibility()
                exitFlow()
            } else {
                // For travel agents, the names list is empty and the flow stays on this screen
                // after sending travellers; other users also reload eligibility and navigate on.
                val needsSurvey = AppFlags.isTravelAgent()
                val travellersIds = viewModel.submittedApplicationIds
                val names: List<String> = if (needsSurvey) emptyList() else viewModel.distinctEmails
                showApplications(travellersIds, names)

                if (!needsSurvey) {
                    viewModel.loadVisaEligibility()
                    navController.navigate(2131361990, null, null)
                }
            }
        }

        // navigate is synchronous here, so this reads the new destination. On the payment branch
        // it is still the payment screen, because that branch navigates later in onPaymentResult.
        val lastDestinationId = navController.currentDestination?.id

        trackScreen(lastDestinationId)
    }

    private fun onPaymentResult(result: PaymentResult) {
        LoadingIndicator.getLoadingDialog().dismissDialog()
        // Example: 3 applications and 3 eligible sends the travellers on. 3 and 0 switches to
        // close mode and navigates. 3 and 1 only navigates.
        if (result.applicationCount == result.eligibleCount) {
            val travellerIds = viewModel.applicationIds
            val names: List<String> = if (AppFlags.isTravelAgent()) emptyList() else viewModel.emails
            showApplications(travellerIds, names)
            return
        }
        if (result.eligibleCount == 0) {
            primaryButton?.text = "Close"
            showClose = true
            // Rebuilds the options menu so onPrepareOptionsMenu applies the close titles.
            invalidateOptionsMenu()
        }
        navController.navigate(2131362854, null, null)
    }

    /**
     * Maps a saved stage to the action that goToNextStep fires from the step before it. For
     * example, TEMPORARY_DECLARATION uses the action taken after type and location. Other stages
     * stay on the first screen.
     */
    private fun navigateToStep(step: ApplicationStep) {
        when (step) {
            ApplicationStep.TEMPORARY_DECLARATION -> navController.navigate(2131362853, null, null)
            ApplicationStep.CONVICTION -> navController.navigate(2131362846, null, null)
            ApplicationStep.DOMESTIC_VIOLENCE -> navController.navigate(2131362847, null, null)
            ApplicationStep.INTENDED_ADDRESS -> navController.navigate(2131362849, null, null)
            ApplicationStep.REVIEW_APPLICATION -> navController.navigate(2131362852, null, null)
            ApplicationStep.PAYMENT -> navController.navigate(2131362850, null, null)
            else -> Unit
        }
    }

    /**
     * Reports only the known flow screens and only when a delegate is set; anything else is
     * skipped.
     */
    private fun trackScreen(destinationId: Int?) {
        val screen = when (destinationId) {
            R.id.typeAndLocationFragment -> ApplicationScreen.ETA_TYPE_AND_LOCATION
            R.id.temporaryDeclarationFragment -> ApplicationScreen.TEMPORARY_DECLARATION
            R.id.criminalConvictionsFragment -> ApplicationScreen.CRIMINAL_CONVICTIONS
            R.id.domesticViolenceFragment -> ApplicationScreen.DOMESTIC_VIOLENCE
            R.id.intendedAddressFragment -> ApplicationScreen.INTENDED_ADDRESS
            R.id.reviewApplicationFragment -> ApplicationScreen.REVIEW_APPLICATION
            R.id.pendingPaymentFragment -> ApplicationScreen.PENDING_PAYMENT
            R.id.visaEligibilityFragment -> ApplicationScreen.VISA_ELIGIBILITY
            else -> null
        }
        if (screen != null) {
            ScreenTracking.delegate?.onActivityStarted(this, screen)
        }
    }

    private fun showApplications(travellerIds: List<Long>, names: List<String>) {
        navigationHelper.sendTravellers(
            this,
            travellerIds,
            names
        )
    }

    /**
     * When location is enabled, the first failure only counts (for example, 0 becomes 1, which is
     * below 2) and allows a retry. The second and later failures switch the review screen to
     * manual entry.
     */
    private fun onAddressLookupFailed() {
        LoadingIndicator.getLoadingDialog().dismissDialog()
        if (LocationUtils.isLocationEnabled(this)) {
            val reviewViewModel = viewModel.reviewViewModel
            if (++reviewViewModel.locationRetryCount < 2) {
                return
            }
            reviewViewModel.manualEntry = true
            return
        }
        // When location services are off, the system location settings screen is opened instead.
        removeListener {
            permissionRequest.activity.startActivity(Intent("android.settings.LOCATION_SOURCE_SETTINGS"))
        }
    }
}
