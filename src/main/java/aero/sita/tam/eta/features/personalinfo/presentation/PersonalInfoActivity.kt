/*
 * Runs a four-step form for a traveller's personal information, with the steps held by a
 * NavController in the profile_stepper host. onCreate reads the traveller id from the launching
 * intent, wires up navigation, and ties the continue button's enabled state to the view model.
 * Each destination change relabels the button, recolours the content, sets its top margin and
 * reports a screen name. Each primary click moves forward from the current step: the email step
 * starts the verification activity, and the review step saves. The companion builds the launch
 * intent and rebuilds the extra-key strings from character arrays, using helper methods it finds
 * by reflection.
 */
package aero.sita.tam.eta.features.personalinfo.presentation

import aero.sita.android.core.di.AutoInjectActivity
import aero.sita.android.mobile.otp.VerifyActivity
import aero.sita.tam.eta.R
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelLazy
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import app.core.ReporterDelegate as Analytics
import app.core.ReflectionCache as CipherRuntime
import app.core.CipherState
import common.ConfirmationDialog
import app.core.ButtonListener as GradientButtonListener
import app.core.DialogButtonsView as GradientButtonView
import dagger.android.AndroidInjection
import app.core.KeyedCipherState
import app.core.LiveDataObserversKt as LiveDataHelper
import app.core.LoadingDialog
import app.core.TravelNavigator as NavigationHelper
import app.core.ScreenName as PersonalInfoScreen
import app.core.TravellerDetailsViewModel as PersonalInfoViewModel
import app.core.PassportRepository as SavedProfiles
import app.core.RecordQuery as TravellerStore
import app.core.VerificationTracker as VerificationViewModel
import java.lang.reflect.Method
import javax.inject.Inject
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.TravellerRecordObserver

class PersonalInfoActivity : AutoInjectActivity(), GradientButtonListener, NavController.OnDestinationChangedListener {

    /**
     * Injected, and used only in onProfileSaved to open the traveller's trip.
     */
    @Inject
    lateinit var navigationHelper: NavigationHelper

    /**
     * This view model is held in this activity's store and built with the viewModelFactory
     * property, which is read only when the view model is first accessed.
     */
    private val travellerViewModel: PersonalInfoViewModel by ViewModelLazy(
        PersonalInfoViewModel::class,
        ActivityStoreProvider(this),
        { viewModelFactory },
        CreationExtrasProvider(this)
    )
    /**
     * This view model shares the same activity store but uses the activity's default factory, so
     * it needs no injected factory.
     */
    private val verificationViewModel: VerificationViewModel by ViewModelLazy(
        VerificationViewModel::class,
        ViewModelStoreProvider(this),
        DefaultFactoryProvider(this),
        FallbackExtrasProvider(this)
    )

    /**
     * The button is looked up inside the button view on first use, so it must not be read before
     * setContentView has run in onCreate.
     */
    private val continueButton: Button by lazy {
        findViewById<GradientButtonView>(R.id.gradient_button_view).findViewById<Button>(R.id.primaryButton)
    }

    /**
     * Assigned in setupStepper from onCreate. onPrimaryClick and onActivityResult read it, and
     * reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var stepper: NavController

    private lateinit var stepperConfig: AppBarConfiguration

    /**
     * The secondary button has no action on this screen.
     */
    override fun onSecondaryClick() {
    }

    fun inject() {
        AndroidInjection.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_save_layout)
        // If the extra is absent, travellerId is -1.
        travellerViewModel.travellerId = intent.getLongExtra(decode(charArrayOf(), 16).intern(), -1)

        // Registering the destination listener calls onDestinationChanged at once for the current
        // step, and that call needs the layout inflated above.
        setupStepper()

        findViewById<GradientButtonView>(R.id.gradient_button_view).setListener(this)

        // Each value is applied straight to the button. For example, emitting false disables
        // continue until true is emitted.
        travellerViewModel.loadingState.observe(this) { enable -> continueButton.isEnabled = enable }
    }

    override fun onOrientationChanged(heightMeasureSpec: Int) {
        super.onOrientationChanged(heightMeasureSpec)
        val views = listOf(
            findViewById<View>(R.id.indicator_layout),
            findViewById<GradientButtonView>(R.id.gradient_button_view).findViewById<View>(R.id.primaryButton)
        )
        // Passes the measure spec to the inherited adjustMargins for the step indicator and the
        // primary button.
        adjustMargins(heightMeasureSpec, views)
    }

    override fun onDestinationChanged(stepper: NavController, step: NavDestination, stepState: Bundle?) {
        // Only the review step gets the save label on a grey background. Every other step shows
        // "Next" on white.
        if (step.id == R.id.review_info) {
            continueButton.text = "Confirm and save profile"
            findViewById<ConstraintLayout>(R.id.content_layout).setBackgroundColor(getColor(R.color.grey))
        } else {
            continueButton.text = "Next"
            findViewById<ConstraintLayout>(R.id.content_layout).setBackgroundColor(getColor(R.color.white))
        }
        // The top margin is dropped only on the first step, personal_details.
        removeTopMargin(step.id == R.id.personal_details)
        onStepLoaded(step.id)
    }

    override fun onPrimaryClick() {
        // A null current destination matches no branch, so the click does nothing.
        when (stepper.currentDestination?.id) {
            R.id.personal_details -> {
                travellerViewModel.isLoading.value = false
                stepper.navigate(R.id.action_personal_details_to_home)
            }
            // Navigation happens only after the user confirms in the dialog.
            R.id.home -> ConfirmationDialog.show(this) { stepper.navigate(R.id.action_home_to_verify) }
            // The !! throws if the details state holds no value yet. The result comes back through
            // onActivityResult under VERIFY_EMAIL_ADDRESS_REQUEST_CODE.
            R.id.verify -> startActivityForResult(
                VerifyActivity.createIntent(this, travellerViewModel.detailsRepository.state.value!!.note),
                VERIFY_EMAIL_ADDRESS_REQUEST_CODE
            )
            R.id.review_info -> {
                // The same loading dialog instance is configured and shown. It stays up until
                // onStop dismisses it, which normally follows when onProfileSaved opens the trip.
                LoadingDialog.getLoadingDialog().setBackgroundColor(R.color.white)
                LoadingDialog.getLoadingDialog().showDialog(this, R.string.saving_profile)
                val viewModel = travellerViewModel
                emptyList<Any>()
                // This is observed once against the process lifecycle, so the pruning still runs
                // if this activity stops first.
                LiveDataHelper.observeOnce(SavedProfiles.getAllPassports(), ProcessLifecycleOwner.get()) { profiles ->
                    TravellerRecordObserver(viewModel).pruneDuplicates(profiles)
                }
                // The search is observed with this activity as owner, so every emission while it
                // is started calls onProfileSaved.
                travellerViewModel.travellerRepository
                    .searchApplications(
                        travellerViewModel.travellerId,
                        travellerViewModel.detailsRepository.state.value!!,
                        travellerViewModel.traveller
                    )
                    .observe(this) { onProfileSaved() }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Dismissing here keeps the shared loading dialog from outliving the visible activity.
        LoadingDialog.getLoadingDialog().dismissDialog()
    }

    fun onBackButtonClicked() {
        onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == VERIFY_EMAIL_ADDRESS_REQUEST_CODE) {
            // Only a RESULT_OK from verification moves on to review. Any other result leaves the
            // user on the verify step.
            if (resultCode == RESULT_OK) {
                stepper.navigate(R.id.action_verify_to_review_info)
            }
        } else if (requestCode == 10998 && resultCode == RESULT_OK) {
            LiveDataHelper.observeOnce(TravellerStore.getRecord(travellerViewModel.travellerId), this) { traveller ->
                verificationViewModel.verify(traveller, false)
            }
        }
    }

    /**
     * The back button is shown on every step.
     */
    override fun showsBackButton(): Boolean = true

    private fun onProfileSaved() {
        navigationHelper.openTripAsTraveller(this, travellerViewModel.travellerId, false)
    }

    // Keeps the content directly under the app bar on the first step; the other steps keep the layout's margin.
    private fun removeTopMargin(remove: Boolean) {
        val content = findViewById<View>(R.id.content_layout)
        (content.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            if (remove) 0 else resources.getDimensionPixelSize(R.dimen.titleMinimalMargin)
        content.requestLayout()
    }

    private fun setupStepper() {
        stepper = findNavController(R.id.profile_stepper)
        // An empty top-level set means no step counts as top-level, so the action bar shows an Up
        // arrow on every step. FalseProvider supplies the false fallback answer.
        stepperConfig = AppBarConfiguration(emptySet<Int>(), null, FalseProvider.INSTANCE)
        setupActionBarWithNavController(stepper, stepperConfig)
        // The listener must be added after setupActionBarWithNavController, because adding it
        // fires onDestinationChanged right away.
        stepper.addOnDestinationChangedListener(this)
    }

    private fun onStepLoaded(loadedStepId: Int) {
        // Any step not listed maps to null, and then nothing is reported. Nothing is reported
        // either when the analytics delegate is null.
        val screenName = when (loadedStepId) {
            R.id.personal_details -> PersonalInfoScreen.PERSONAL_DETAILS
            R.id.home -> PersonalInfoScreen.HOME_INFORMATION
            R.id.verify -> PersonalInfoScreen.EMAIL_ADDRESS
            R.id.review_info -> PersonalInfoScreen.REVIEW_PERSONAL_INFO
            else -> null
        }
        screenName?.let { Analytics.delegate?.onActivityStarted(this, it) }
    }

    companion object {
        /**
         * Matched in onActivityResult to recognise the verification activity's result.
         */
        private const val VERIFY_EMAIL_ADDRESS_REQUEST_CODE = 10009

        /**
         * These are round constants for decode. The two masks pass through roundMask before they
         * are used.
         */
        private const val FIRST_ROUND_KEY = '\ub64a'
        private const val FIRST_ROUND_MASK = '\u6610'
        private const val SECOND_ROUND_KEY = '\uf92c'
        private const val SECOND_ROUND_MASK = '\uc1ec'
        /**
         * The key for decodeLauncherString. It seeds prepare after being XORed with a constant,
         * and it is passed into each per-character reflective call.
         */
        private const val LAUNCHER_CIPHER_KEY = 4620742002772826854L

        /**
         * These byte tables are read as running deltas by methodName and launcherMethodName.
         */
        private val methodNameBytes = byteArrayOf()
        private val launcherMethodNameBytes = byteArrayOf()

        fun createIntent(context: Context, travellerId: Long): Intent {
            return Intent(context, PersonalInfoActivity::class.java).apply {
                // The traveller id goes under a key rebuilt by decodeLauncherString.
                putExtra(decodeLauncherString(charArrayOf(), 1).intern(), travellerId)
            }
        }

        // Decodes a string kept in obfuscated form; the round functions are looked up reflectively.
        private fun decode(chars: CharArray, length: Int): String {
            val state = CipherState()
            val decoded = CharArray(chars.size)
            state.index = 0
            val block = CharArray(2)
            // Characters are processed two at a time, so chars must have an even length, or
            // chars[state.index + 1] overflows on the last pair.
            while (state.index < chars.size) {
                block[0] = chars[state.index]
                block[1] = chars[state.index + 1]
                // sum starts at 58224 and drops by 40503 after each of the 16 rounds.
                var sum = 58224
                for (round in 0 until 16) {
                    val right = block[1]
                    val left = block[0]
                    // Each half-round mixes one half with the running sum and a shifted copy of
                    // itself. The reflective call then combines the mix with the other half.
                    val leftMix = (left.code + sum) xor ((left.code shl 4) + roundMask(FIRST_ROUND_MASK))
                    val newRight = invokeCached(
                        2127482964,
                        arrayOf(right.code, leftMix, left.code ushr 5, FIRST_ROUND_KEY.code)
                    ) {
                        (CipherRuntime.loadClass(5, 53133.toChar(), 107) as Class<*>).getMethod(
                            methodName(0, 0, 0),
                            Int::class.java,
                            Int::class.java,
                            Int::class.java,
                            Int::class.java
                        )
                    } as Char
                    block[1] = newRight
                    // The second half-round uses the right half computed just above, not the one
                    // from the start of the round.
                    val rightMix = (newRight.code + sum) xor ((newRight.code shl 4) + roundMask(SECOND_ROUND_MASK))
                    val newLeft = invokeCached(
                        2127482964,
                        arrayOf(left.code, rightMix, newRight.code ushr 5, SECOND_ROUND_KEY.code)
                    ) {
                        (CipherRuntime.loadClass(5, 53133.toChar(), 107) as Class<*>).getMethod(
                            methodName(0, 0, 0),
                            Int::class.java,
                            Int::class.java,
                            Int::class.java,
                            Int::class.java
                        )
                    } as Char
                    block[0] = newLeft
                    sum -= 40503
                }
                decoded[state.index] = block[0]
                decoded[state.index + 1] = block[1]
                // state.index is changed nowhere else in this loop, so this call must advance it
                // for the loop to end.
                invokeCached(-1573545550, arrayOf(state, state)) {
                    (CipherRuntime.loadClass(5, 0.toChar(), 287) as Class<*>).getMethod(
                        methodName(0, 0, 1),
                        Any::class.java,
                        Any::class.java
                    )
                }
            }
            // Only the first length characters of the decoded buffer are returned.
            return String(decoded, 0, length)
        }

        private fun decodeLauncherString(chars: CharArray, length: Int): String {
            val state = KeyedCipherState()
            // prepare builds the working array from the derived key. Its first four entries act as
            // a key block, which is why the loop starts at index 4.
            val decoded = KeyedCipherState.prepare(LAUNCHER_CIPHER_KEY xor 0xaa0d52d5adeef49fuL.toLong(), chars, length)
            state.index = 4
            while (state.index < decoded.size) {
                // offset is the character's position counted from the start of the payload. For
                // example, index 6 gives offset 2.
                state.offset = state.index - 4
                val position = state.index
                // Each character is XORed with one of the four key-block entries chosen by index %
                // 4. For example, index 6 uses decoded[2].
                val mixed = (decoded[state.index].code xor decoded[state.index % 4].code).toLong()
                val offset = state.offset.toLong()
                decoded[position] = invokeCached(302803658, arrayOf(mixed, offset, LAUNCHER_CIPHER_KEY)) {
                    (CipherRuntime.loadClass(5, 36509.toChar(), 65) as Class<*>).getMethod(
                        launcherMethodName(0, 0, 0),
                        Long::class.java,
                        Long::class.java,
                        Long::class.java
                    )
                } as Char
                // As in decode, this call is the only thing that moves state.index, so it must
                // advance it for the loop to end.
                invokeCached(-1629843759, arrayOf(state, state)) {
                    (CipherRuntime.loadClass(5, 64348.toChar(), 192) as Class<*>).getMethod(
                        launcherMethodName(0, 1, 0),
                        Any::class.java,
                        Any::class.java
                    )
                }
            }
            // The four-character key block is dropped from the result.
            return String(decoded, 4, decoded.size - 4)
        }

        /**
         * XORs the mask's code with a 64-bit constant and keeps only the low 16 bits.
         */
        private fun roundMask(mask: Char): Int = (mask.code.toLong() xor 0x214ebf5e90743f59L).toInt() and 0xFFFF

        // Invokes a cached static method and rethrows the underlying cause of any failure.
        private fun invokeCached(cacheKey: Int, args: Array<Any?>, lookup: () -> Method): Any? {
            try {
                // The cache is shared and keyed by the int, so each lookup runs once per key.
                // Invoking with a null receiver means each cached method must be static.
                var method = CipherRuntime.methodCache[cacheKey]
                if (method == null) {
                    method = lookup()
                    CipherRuntime.methodCache[cacheKey] = method
                }
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Reflective failures arrive wrapped, so the underlying cause is rethrown when
                // there is one.
                throw e.cause ?: e
            }
        }

        /**
         * Builds second * 3 + 1 bytes. The first byte is 120 - third * 2, and each later byte adds
         * the next source byte as a delta. Reading starts one past 3 - first * 3, because
         * sourceIndex is incremented before use.
         */
        private fun methodName(first: Int, second: Int, third: Int): String {
            val size = second * 3 + 1
            val source = methodNameBytes
            var sourceIndex = 3 - first * 3
            var value = 120 - third * 2
            val out = ByteArray(size)
            var position = 0
            while (true) {
                val next = position + 1
                out[position] = value.toByte()
                sourceIndex++
                if (next == size) {
                    // ISO_8859_1 maps each byte to exactly one character.
                    return String(out, Charsets.ISO_8859_1)
                }
                value += source[sourceIndex]
                position = next
            }
        }

        /**
         * Builds 1 - first * 4 bytes. The first byte is second + 101, and each later byte adds the
         * next source byte, starting at index third * 4 + 4.
         */
        private fun launcherMethodName(first: Int, second: Int, third: Int): String {
            val source = launcherMethodNameBytes
            var sourceIndex = third * 4 + 4
            val width = first * 4
            var value = second + 101
            val out = ByteArray(1 - width)
            val last = 0 - width
            var position = -1
            while (true) {
                position++
                out[position] = value.toByte()
                if (position == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                value += source[sourceIndex]
                sourceIndex++
            }
        }
    }
}
