/*
 * Shows the review page of a traveller's application. When the view is created, the fragment tells
 * the host which page is showing, wires the profile and edit clicks and shows a loading dialog. It
 * then binds the form from LiveData on a TravellerViewModel that lives in the activity's store.
 * The first canProceed emission dismisses the dialog and can push an address from
 * ApplicationActivity into passportLiveData. Edit clicks on some questions open
 * UpdateApplicationActivity with the question ordinal and traveller id, under an extra key decoded
 * at runtime through methods looked up reflectively and cached in ReflectionCache.
 */
package aero.sita.tam.eta.features.application.presentation.reviewapplication

import aero.sita.tam.eta.R
import aero.sita.tam.eta.features.application.presentation.ApplicationActivity
import aero.sita.tam.eta.features.application.presentation.update.UpdateApplicationActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.map
import java.lang.reflect.Method
import javax.inject.Inject
import app.core.ApplicationFormView
import app.core.DeclarationLookup
import app.core.ApplicationStage
import app.core.ReviewApplicationDialogObserver
import app.core.CachedViewFragment
import app.core.CipherState
import app.core.Debouncer
import app.core.QuestionId
import app.core.SelectionCallbacks
import app.core.LoadingDialog
import app.core.PassengerInfo
import app.core.QuestionView
import app.core.ReflectionCache
import app.core.TravelNavigator
import app.core.TravellerViewModel
import app.core.observeOnce

class ReviewApplicationFragment : CachedViewFragment(R.layout.fragment_review) {

    companion object {
        /**
         * Passed to SelectionCallbacks.setPosition in onViewCreated so the host can mark the
         * review page as current.
         */
        val reviewPageNumber = ApplicationStage.REVIEW_APPLICATION.pageNumber

        @JvmStatic
        fun cancelReview(fragment: ReviewApplicationFragment) {
            // requireView throws IllegalStateException when the fragment has no view, so this only
            // works while the view exists; if any of the ten ids is missing from the form, the
            // chained call throws.
            fragment.requireView()
                    .findViewById<ApplicationFormView>(R.id.drv)
                    .run {
                        findViewById<QuestionView>(R.id.iq).setQuestionResponse(null)
                        findViewById<QuestionView>(R.id.ob).setQuestionResponse(null)
                        findViewById<QuestionView>(R.id.pu).setQuestionResponse(null)
                        findViewById<QuestionView>(R.id.iz).setQuestionResponse(null)
                        findViewById<QuestionView>(R.id.iu).setQuestionResponse(null)
                        findViewById<QuestionView>(R.id.ph).setQuestionResponse(null)
                        findViewById<QuestionView>(R.id.qv).setQuestionResponse(null)
                        findViewById<QuestionView>(R.id.io).setQuestionResponse(null)
                        findViewById<QuestionView>(R.id.ih).setQuestionResponse(null)
                        findViewById<QuestionView>(R.id.ii).setQuestionResponse(null)
                    }
        }

        private val NAME_BYTES = byteArrayOf()
        /**
         * Used twice in decodeString: XORed with a second constant for CipherState.initialize, and
         * passed unchanged as the third argument of every per-character call.
         */
        private const val CIPHER_KEY = -2097370097171474569L

        // Decodes an obfuscated string through reflectively resolved cipher steps
        private fun decodeString(encoded: CharArray, mode: Int, out: Array<Any?>) {
            val state = CipherState()
            // The first four chars of the result act as a repeating key; the text itself starts at
            // index 4.
            val chars = CipherState.initialize(CIPHER_KEY xor 0x3e34077f39eb1ed9L, encoded, mode)
            state.cursor = 4
            while (state.cursor < chars.size) {
                // offset is the index within the text, so the first character after the key gets
                // offset 0.
                state.offset = state.cursor - 4
                // Kept before the calls because state is handed to the second reflective call, and
                // the decoded char must go back at the index it was read from.
                val position = state.cursor
                // Each char is XORed with the key char at cursor % 4; for example, cursor 6 pairs
                // with chars[2].
                val value = (chars[state.cursor].code xor chars[state.cursor % 4].code).toLong()
                val offset = state.offset.toLong()
                val key = CIPHER_KEY
                val decoded: Char
                try {
                    val args = arrayOf<Any?>(value, offset, key)
                    // The Method is cached under a fixed integer key, so the class load and name
                    // lookup happen only on the first character of the first call.
                    var method = ReflectionCache.methods.get(963728636)
                    if (method == null) {
                        val nanos = SystemClock.elapsedRealtimeNanos()
                        val target = ReflectionCache.loadClass(
                            (ViewConfiguration.getKeyRepeatDelay() shr 16) + 222,
                            (KeyEvent.normalizeMetaState(0) + 8414).toChar(),
                            (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1) + 5
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        // Looked up as a public method taking three long parameters; invoke passes
                        // a null receiver, so it must be static.
                        method = target.getMethod(
                            name[0] as String,
                            java.lang.Long.TYPE,
                            java.lang.Long.TYPE,
                            java.lang.Long.TYPE
                        )
                        ReflectionCache.methods.put(963728636, method)
                    }
                    decoded = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Reflective invoke wraps errors in InvocationTargetException, so the
                    // underlying cause is rethrown when present, and the original throwable
                    // otherwise.
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                chars[position] = decoded
                // This body never changes cursor itself; the loop moves on only through this call,
                // which receives state as both arguments.
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method = ReflectionCache.methods.get(837155378)
                    if (method == null) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val target = ReflectionCache.loadClass(
                            338 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                            View.resolveSize(0, 0).toChar(),
                            ExpandableListView.getPackedPositionChild(0L) + 5
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(1, 0, 0, name)
                        method = target.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(837155378, method)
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
            // Drops the four key chars and returns only the decoded text.
            out[0] = String(chars, 4, chars.size - 4)
        }

        // Builds a reflective method name from the encoded name bytes
        private fun decodeName(first: Int, second: Byte, third: Int, out: Array<Any?>) {
            val source: ByteArray? = NAME_BYTES
            val step = third * 3
            var sourceIndex = second * 2 + 4
            var value = 101 - first * 2
            val result = ByteArray(1 - step)
            val last = 0 - step
            var index: Int
            if (source == null) {
                value = last + -sourceIndex
                sourceIndex++
                index = 0
            } else {
                index = 0
            }
            while (true) {
                result[index] = value.toByte()
                if (index == last) {
                    // Bytes are masked to 0..255 before becoming chars, so negative bytes map to
                    // the upper Latin-1 range rather than to negative code points.
                    out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                index++
                value += -source!![sourceIndex]
                sourceIndex++
            }
        }
    }

    /**
     * Field injection must run before onViewCreated; reading a lateinit before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var countryProvider: DeclarationLookup

    @Inject
    lateinit var navigationHelper: TravelNavigator

    /**
     * Scoped to the activity's viewModelStore, so every fragment of the same activity shares one
     * TravellerViewModel; it is created on the first .value access.
     */
    private val viewModelLazy = ViewModelLazy(TravellerViewModel::class, { requireActivity().viewModelStore }, { viewModelFactory })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val currentPageNumber = reviewPageNumber
        val hostActivity = activity
        // Hosts that do not implement SelectionCallbacks are left without a page update.
        if (hostActivity is SelectionCallbacks) hostActivity.setPosition(currentPageNumber)

        val reviewFormView = requireView().findViewById<ApplicationFormView>(R.id.drv)

        reviewFormView.setOnProfileClickListener { openTravellerNavigation(this) }
        reviewFormView.setOnEditClickListener(EditClickHandler())

        // Show the loading dialog
        context?.let { ctx ->
            Debouncer.debounce {
                LoadingDialog.show(ctx)
            }
        }
        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed, even
        // if the fragment instance survives.
        viewModelLazy.value.closeEvent.observe(viewLifecycleOwner, ReviewApplicationDialogObserver(this))

        viewModelLazy.value.run {
            // Each emission of the application stored for travellerId rebinds every question, with
            // countryProvider passed to the form.
            this.applicationDataProvider
                .observeById(this.travellerId)
                .map { visaApplication -> visaApplication }
                .observe(viewLifecycleOwner, Observer { q ->
                    reviewFormView
                            .bindQuestions(q, countryProvider)
                })
        }

        viewModelLazy.value.loadTraveller().observe(viewLifecycleOwner, Observer { profile ->
            profile?.let {
                // Null profiles are skipped, so the form keeps whatever profile it last showed.
                reviewFormView.bindProfile(profile)
            }
        })

        // observeOnce handles only the first emission, so the dialog teardown and address request
        // run once per view.
        viewModelLazy.value.canProceed.observeOnce(viewLifecycleOwner, Observer {
            Debouncer.cancel()
            LoadingDialog.getLoadingDialog().dismissDialog()

            activity?.let { activity ->
                if (activity is ApplicationActivity) {
                    val onTravellerUpdate: (PassengerInfo) -> Unit = { viewModelLazy.value.passportLiveData.value = it }
                    // A null address is ignored; a non-null one replaces passportLiveData's value
                    // on the shared view model.
                    activity.requestCurrentAddress { it?.let(onTravellerUpdate) }
                }
            }
        })
    }

    /**
     * Evaluates to null and navigates nowhere when the fragment is not attached to an activity.
     */
    private fun openTravellerNavigation(fragment: ReviewApplicationFragment) = fragment.activity?.let { activity ->
        fragment.navigationHelper.openTravellerForm(
            activity,
            fragment.viewModelLazy.value.travellerId
        )
    }

    private inner class EditClickHandler : (QuestionId) -> Unit {
        override fun invoke(field: QuestionId) {
            // Ordinals 0, 3, 4, 5 and 6 open the update screen; every other ordinal is ignored.
            when (field.ordinal) {

                0,
                5,
                4 -> {

                    val intent = Intent(
                        context,
                        UpdateApplicationActivity::class.java
                    ).apply {

                        // The ordinal is passed instead of the enum, so the receiving activity
                        // must map it back to a QuestionId.
                        putExtra("arg_question_id", field.ordinal)
                        val encodedKey = charArrayOf()
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        // The sign of the fraction becomes a mode of -1, 0 or 1 for decodeString.
                        val mode = if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1
                        val decodedKey = arrayOfNulls<Any>(1)
                        decodeString(encodedKey, mode, decodedKey)
                        // The decoded key is interned before it is used as the extra name for the
                        // traveller id.
                        putExtra((decodedKey[0] as String).intern(), viewModelLazy.value.travellerId)
                    }
                    startActivity(intent)
                }

                3,
                6 -> {
                    val intent = Intent(
                        context,
                        UpdateApplicationActivity::class.java
                    ).apply {
                        // Same extras as the first branch, so both groups open the same update
                        // screen for this traveller.
                        putExtra("arg_question_id", field.ordinal)
                        val encodedKey = charArrayOf()
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val mode = if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1
                        val decodedKey = arrayOfNulls<Any>(1)
                        decodeString(encodedKey, mode, decodedKey)
                        putExtra((decodedKey[0] as String).intern(), viewModelLazy.value.travellerId)
                    }
                    startActivity(intent)
                }
            }
        }
    }
}
