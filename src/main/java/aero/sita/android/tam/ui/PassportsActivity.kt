/*
 * Displays a traveller's primary passport and any further passports in two RecyclerViews fed by an
 * observed TravellerRecord, and routes taps to the detail and add screens. onCreate inflates the
 * layout, wires both lists and the record observer in initViews, then creates the
 * VerificationTracker. Each time the record changes, the observer refreshes the adapters, shows or
 * hides the secondary section, rebinds the add button and calls verify. The key for the
 * traveller-id extra is built at runtime by decodeString, which runs methods found by reflection
 * and kept in ReflectionCache.
 */
package aero.sita.android.tam.ui

import android.content.Context
import android.content.Intent
import android.graphics.PointF
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.lang.reflect.Method

import aero.sita.android.tam.R
import kotlinx.android.synthetic.main.activity_passports.*

import androidx.appcompat.app.AlertDialog
import app.core.ButtonListener
import app.core.DecodeState
import app.core.DocumentListAdapter
import app.core.DocumentViewModel
import app.core.IdDocument
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.Observer
import app.core.PassportNavigator
import app.core.ReflectionCache
import app.core.TravellerRecord
import app.core.VerificationTracker

/**
 * Shows the traveller's primary passport and any additional passports.
 */
class PassportsActivity: UnsecureTravellerActivity(), ButtonListener,
    DocumentListAdapter.OnItemClickListener
{

    private lateinit var primaryAdapter: DocumentListAdapter
    private lateinit var secondaryAdapter: DocumentListAdapter
    private lateinit var primaryLayoutManager: RecyclerView.LayoutManager
    private lateinit var secondaryLayoutManager: RecyclerView.LayoutManager
    private lateinit var secondaryView: RecyclerView
    // Nullable, unlike the other views, so setupPrimaryList has to unwrap it with !! before
    // configuring it.
    private var recyclerView: RecyclerView? = null
    private lateinit var viewModel3: VerificationTracker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_passports)
        initViews()
        // This is created after initViews registers the observer. LiveData only delivers values
        // once the owner is at least STARTED, so viewModel3 is set before the observer first reads
        // it.
        viewModel3 =
            ViewModelProvider.AndroidViewModelFactory(application).create(VerificationTracker::class.java)
    }

    override fun onOrientationChanged(aOrientation: Int) {
        super.onOrientationChanged(aOrientation)
        // Only the passport scroll view gets its margins adjusted for the new orientation.
        adjustMargins(
            aOrientation,
            listOf<View>(
                scrollview_passport_field
            )
        )
    }

    private fun initViews() {
        dialog_buttons_passport_nav.setListener(this)
        // Primary passport
        setupPrimaryList()
        // Secondary passports
        setupSecondaryList()
        getViewModel()
        DocumentViewModel.getRecord(travellerID)
            .observe(this, Observer<TravellerRecord> { record: TravellerRecord? ->
                if (record != null) {
                    /**
                     * If the record has no first travel document, the primary list keeps its
                     * previous items and the stored date is not updated.
                     */
                    record.firstTravelDocument?.also { document ->
                        primaryAdapter!!.items = listOf(document)

                        // issuedOn is stored here and read back through getPassportDob when
                        // building the add-passport intent.
                        setPassportDob(document.issuedOn)
                    }
                    val list = record.validTravelDocuments
                    /**
                     * A null or empty list hides the section. The secondary adapter is not
                     * cleared, so it keeps whatever items it last had.
                     */
                    if (list!= null && !list.isEmpty()) {
                        // Show view when there are secondary passports
                        view_secondary_passport.visibility = View.VISIBLE
                        // Set adapter data on secondary passport list
                        secondaryAdapter!!.items = list
                    } else {
                        view_secondary_passport.visibility = View.GONE
                    }
                        // Set add passport listener - max 3 passports
                        buttonAdd.setOnClickListener {
                            // The listener is replaced on every emission, so it checks the latest
                            // list. A null list or one with 0 to 2 entries opens the add screen,
                            // while 3 or more shows the ineligible-trip alert.
                            if (list==null||list.size < 3) {
                                // Add passport
                                openAddTraveller()
                            } else {
                                // Passport limit reached
                                showAlert(R.string.dialog_title_trip_ineligible, R.string.dialog_body_trip_ineligible)
                            }
                        }

                    /**
                     * Runs on every non-null emission, passing false as the second argument each
                     * time.
                     */
                    viewModel3.verify(
                        record,
                        false
                    )
                }
            })

    }

    /**
     * Creates and initializes the primary passport list
     */
    private fun setupPrimaryList() {
        primaryLayoutManager = LinearLayoutManager(this)
        primaryAdapter = DocumentListAdapter(this, R.layout.list_item_primary_passport)
        recyclerView = findViewById(R.id.list_primary_passport)
        val item = recyclerView
        // Fixed size lets the RecyclerView skip re-measuring itself when the adapter contents
        // change.
        item!!.setHasFixedSize(true)
        item.setLayoutManager(primaryLayoutManager)
        item.setAdapter(primaryAdapter)
    }

    /**
     * Creates and initializes the secondary passport list
     */
    private fun setupSecondaryList() {
        secondaryLayoutManager = LinearLayoutManager(this)
        // No item layout is passed, so the adapter's default layout is used, unlike the primary
        // list.
        secondaryAdapter = DocumentListAdapter(this)
        secondaryView = findViewById(R.id.list_secondary_passport)
        secondaryView.setHasFixedSize(true)
        secondaryView.setLayoutManager(secondaryLayoutManager)
        secondaryView.setAdapter(secondaryAdapter)

    }

    /**
     * Launches activity to enter new passport and travellers data
     */
    private fun openAddTraveller() {
        // The extra key is not a literal. Its seed is the running application's targetSdkVersion
        // plus 27620, so a target of 30 gives 27650.
        val travellerIntent = Intent(this, AddTravellerActivity::class.java).apply {
            // The key of the traveller id extra is stored encoded
            val keySeed = (Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                .invoke(null) as Context).applicationContext.applicationInfo.targetSdkVersion + 27620
            // The decoded key is interned before use as the extra name for the traveller id.
            putExtra(decodeString(charArrayOf(), keySeed).intern(), travellerID)
            putExtra("arg_additional_passport", true)
            putExtra("arg_primary_passport_dob", getPassportDob())
        }
        startActivity(travellerIntent)
    }

    // Opens PassportDetailsActivity for the tapped document. Verified documents are sent as not
    // deletable.
    override fun onItemClick(passport: IdDocument) {
        // Configure the activity for ID intent
        val passportIntent = Intent(this, PassportDetailsActivity::class.java).apply {
            // Pass additional data to the new activity
            putExtra("arg_travel_document_id", passport.id)
            // Verified passports are not deletable
            putExtra("arg_deletable_passport", !(passport.verified))
        }
        // Launch activity
        startActivity(passportIntent)
    }

    /**
     * Creates popup alert based on description and title according to passed in values
     *
     * @param title int to reference strings.xml
     * @param description int to reference strings.xml
     */
    private fun showAlert(title: Int, description: Int) {
        // The single positive button just cancels the dialog; there is no other action.
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(description)
            .setPositiveButton("") { dialog, _ -> dialog.cancel() }
            .create()
            .show()
    }

    // Required by ButtonListener but deliberately left empty.
    override fun onSecondaryClick() {
        // Secondary navigation button is not used
    }

    override fun onPrimaryClick() {
        // The primary navigation button hands off to the shared PassportNavigator.
        PassportNavigator.navigator.launch(this)
    }

    override fun showsBackButton(): Boolean {
        // Together with isBackDisabled, this keeps the user from leaving this screen by going
        // back.
        return false
    }

    override fun isBackDisabled(): Boolean {
        return true
    }

    override fun hasOptionsMenu(): Boolean {
        return true
    }

    companion object {
        /**
         * Source bytes for decodeName. Each byte is a step subtracted from a running value.
         */
        private val nameData = byteArrayOf()
        /**
         * Mixed into every value produced in decodeString's first pass. Nothing in this class
         * writes it.
         */
        private var decodeSeed = 6085837873870337800L

        /**
         * Decodes an encoded string using the reflectively loaded transform methods
         */
        private fun decodeString(chars: CharArray, key: Int): String {
            // Works in two passes over chars using a shared DecodeState. The first pass turns each
            // character into a long through a reflected transform. The second narrows those longs
            // to characters. Neither loop increments state.index itself; they move forward only
            // because the reflected advance call changes it.
            val state = DecodeState()
            state.key = key
            val length = chars.size
            val values = LongArray(length)
            state.index = 0
            while (state.index < chars.size) {
                // The index is captured before the reflected calls, because those calls receive
                // state and may change state.index.
                val position = state.index
                val c = chars[state.index]
                val longValue = try {
                    // Looks up the method by a fixed integer id so class loading and getMethod run
                    // only once per process.
                    var transform = ReflectionCache.cache.get(-1601436622)
                    if (transform == null) {
                        val classId = 152 - ExpandableListView.getPackedPositionGroup(0L)
                        val zero = PointF.length(0.0f, 0.0f)
                        // Each argument comes from a platform call on constant inputs rather than
                        // being written as a literal.
                        val cls = ReflectionCache.loadClass(
                            classId,
                            ((if (zero > 0.0f) 1 else if (zero == 0.0f) 0 else -1) + 29851).toChar(),
                            (ViewConfiguration.getScrollBarSize() shr 8) + 4
                        ) as Class<*>
                        val first: Byte = 0
                        val second = first
                        // decodeName(0, 0, 0) supplies the method name, and the parameter types
                        // (int, Object, Object) must match the loaded class's signature.
                        transform = cls.getMethod(
                            decodeName(first, second, second),
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.cache.put(-1601436622, transform)
                    }
                    (transform as Method).invoke(null, c.code, state, state) as Long
                } catch (e: Throwable) {
                    // Reflection wraps thrown errors in InvocationTargetException; rethrowing the
                    // cause makes the original exception reach the caller.
                    throw e.cause ?: e
                }
                // The stored value is the transform result XORed with decodeSeed and a fixed mask.
                values[position] = longValue xor (decodeSeed xor 0x79d3bbaddb848dd6L)
                try {
                    // Uses the same cache id as the second pass, so both loops share one resolved
                    // advance method.
                    var advance = ReflectionCache.cache.get(543931087)
                    if (advance == null) {
                        val cls = ReflectionCache.loadClass(
                            152 - View.MeasureSpec.makeMeasureSpec(0, 0),
                            (29851 - TextUtils.getOffsetAfter("", 0)).toChar(),
                            4 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                        ) as Class<*>
                        val first: Byte = 1
                        val second = (first - 1).toByte()
                        // The first argument of 1 gives a different name from the transform
                        // lookup, and this method takes two Object parameters.
                        advance = cls.getMethod(decodeName(first, second, second), Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(543931087, advance)
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val result = CharArray(length)
            // state.index is reset so the second pass walks the same positions from the start.
            state.index = 0
            while (state.index < chars.size) {
                // toInt().toChar() keeps only the low 16 bits of each decoded long.
                result[state.index] = values[state.index].toInt().toChar()
                try {
                    var advance = ReflectionCache.cache.get(543931087)
                    if (advance == null) {
                        // Same class lookup as in the first pass, built from different platform
                        // calls, in case the cache entry is missing here.
                        val classId = (ViewConfiguration.getTouchSlop() shr 8) + 152
                        val packed = ExpandableListView.getPackedPositionForGroup(0)
                        val cls = ReflectionCache.loadClass(
                            classId,
                            (29851 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1)).toChar(),
                            4 - KeyEvent.normalizeMetaState(0)
                        ) as Class<*>
                        val first: Byte = 1
                        val second = (first - 1).toByte()
                        advance = cls.getMethod(decodeName(first, second, second), Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(543931087, advance)
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(result)
        }

        /**
         * Builds the name of a transform method from the encoded name data
         */
        private fun decodeName(seed: Byte, offset: Byte, count: Byte): String {
            // Produces count*4+1 bytes. It starts at 106 - seed*4 and subtracts successive
            // nameData bytes, reading from offset*2+4. With count 0 only the first byte is written
            // and nameData is never indexed.
            val data = nameData
            var index = offset * 2 + 4
            val last = count * 4
            var value = 106 - seed * 4
            val result = ByteArray(last + 1)
            run decode@{
                var step: Int
                var position: Int
                if (data == null) {
                    step = last
                    position = 0
                } else {
                    val current = 0
                    result[current] = value.toByte()
                    position = current + 1
                    if (current == last) {
                        return@decode
                    }
                    step = data[index].toInt()
                }
                while (true) {
                    // The index moves forward before each step is applied, so data[index] is
                    // always the step for the next byte.
                    index++
                    value += -step
                    val current = position
                    result[current] = value.toByte()
                    position = current + 1
                    if (current == last) {
                        break
                    }
                    step = data[index].toInt()
                }
            }
            // This String constructor fills each char's high byte with 0, so every byte maps
            // directly to one character.
            return java.lang.String(result, 0).toString()
        }
    }
}
