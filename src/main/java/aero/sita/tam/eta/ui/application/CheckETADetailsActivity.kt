/*
 * Displays the result of an ETA check that arrives as a serialized VisaInfo extra. createIntent
 * stores the object under ARG_CHECK_ETA_DETAILS; onCreate inflates the layout from
 * getContentLayoutId, and loadDetailsFromIntent then reads the object back and hands it to
 * showDetails. A granted result fills the holder box with personal fields, a formatted date of
 * birth and up to six condition rows. A referred result shows a message that includes the
 * traveller fee from ConfigStore. Subclasses can change the layout and the loading step through
 * the two open methods, and views are cached by id.
 */
package aero.sita.tam.eta.ui.application

import aero.sita.tam.eta.R
import app.core.BaseActivity
import app.core.ConfigStore
import app.core.DocumentStatus
import app.core.Money
import app.core.ReporterDelegate
import app.core.VisaInfo
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TableRow
import android.widget.TextView
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

open class CheckETADetailsActivity : BaseActivity() {

    private var viewCache: HashMap<Int, View>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has to exist before loading, because showDetails writes into its views.
        setContentView(getContentLayoutId())

        loadDetailsFromIntent()
    }

    override fun onOrientationChanged(orientation: Int) {
        super.onOrientationChanged(orientation)
        adjustMargins(orientation, listOf(findCachedView(R.id.scrollView) as ScrollView))
    }

    open fun loadDetailsFromIntent() {
        // A missing extra, or one of another type, shows nothing and leaves the layout as
        // inflated.
        val details = intent.getSerializableExtra(ARG_CHECK_ETA_DETAILS)
        if (details != null && details is VisaInfo) {
            showDetails(details)
        }
    }

    fun showDetails(details: VisaInfo) {
        // Only FoundValid and Referred fill any views; every other status leaves the layout
        // untouched.
        when (details.visaStatus) {
            DocumentStatus.FoundValid -> {
                (findCachedView(R.id.box_granted_holder) as LinearLayout).visibility = View.VISIBLE
                (findCachedView(R.id.box_decision) as TextView).text = "Granted"
                (findCachedView(R.id.visa_type) as TextView).text = details.visa
                (findCachedView(R.id.family_name) as TextView).text = details.familyName
                (findCachedView(R.id.given_names) as TextView).text = details.givenName
                (findCachedView(R.id.passport) as TextView).text = details.passport
                (findCachedView(R.id.sex) as TextView).text = details.sex
                (findCachedView(R.id.dateofbirth) as TextView).text = formatDate(details.dob.orEmpty())
                (findCachedView(R.id.grant_number) as TextView).text = details.visaGrantNumber
                showConditions(details.conditions)
            }
            DocumentStatus.Referred -> {
                (findCachedView(R.id.unavailable_message_text) as TextView).visibility = View.VISIBLE
                (findCachedView(R.id.box_decision) as TextView).text = "Further assessment"
                (findCachedView(R.id.unavailable_message_text) as TextView).text =
                    getString(R.string.text_further_assessment, formatFee())
            }
            else -> {}
        }
    }

    /**
     * Returns an empty string when reading the config or building Money throws, after reporting
     * the error to the delegate if one is set.
     */
    private fun formatFee(): String? {
        var amdAmount: String? = ""
        try {
            val amount = ConfigStore.getInt("FEE_AMOUNT_TRAVELLER")
            val money = Money(ConfigStore.getString("FEE_CURRENCY_TRAVELLER"), amount)
            // The amount is divided by 100, and a literal dollar sign is put in front of it.
            amdAmount = "${'$'}${money.amount / 100}"
        } catch (e: Exception) {
            ReporterDelegate.delegate?.onError(e)
        }
        return amdAmount
    }

    /**
     * Blank entries are dropped before numbering, so ["A", "", "B"] fills rows 1 and 2. Any
     * entries past the sixth match no branch and are ignored.
     */
    private fun showConditions(conditions: List<String>) {
        conditions.filter { it.isNotEmpty() }.forEachIndexed { index, s ->
            when (index + 1) {
                1 -> {
                    (findCachedView(R.id.row_condition_1) as TableRow).visibility = View.VISIBLE
                    (findCachedView(R.id.text_condition_1) as TextView).text = s
                }
                2 -> {
                    (findCachedView(R.id.row_condition_2) as TableRow).visibility = View.VISIBLE
                    (findCachedView(R.id.text_condition_2) as TextView).text = s
                }
                3 -> {
                    (findCachedView(R.id.row_condition_3) as TableRow).visibility = View.VISIBLE
                    (findCachedView(R.id.text_condition_3) as TextView).text = s
                }
                4 -> {
                    (findCachedView(R.id.row_condition_4) as TableRow).visibility = View.VISIBLE
                    (findCachedView(R.id.text_condition_4) as TextView).text = s
                }
                5 -> {
                    (findCachedView(R.id.row_condition_5) as TableRow).visibility = View.VISIBLE
                    (findCachedView(R.id.text_condition_5) as TextView).text = s
                }
                6 -> {
                    (findCachedView(R.id.row_condition_6) as TableRow).visibility = View.VISIBLE
                    (findCachedView(R.id.text_condition_6) as TextView).text = s
                }
            }
        }
    }

    /**
     * Returns the UK medium-style date uppercased in the default locale on success, null when
     * parsing yields null, and an empty string when parsing throws, after reporting the error.
     */
    private fun formatDate(date: String): String? {
        var formattedDate: String? = ""
        try {
            val sliceServiceDateFormat = SimpleDateFormat("", Locale.UK)
            val inputdate: Date? = sliceServiceDateFormat.parse(date.toString())
            if(inputdate!=null) {
                formattedDate = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.UK).format(inputdate)
                formattedDate = formattedDate.uppercase(Locale.getDefault())
            } else {
                formattedDate = null
            }
        } catch (e: Exception) {
            ReporterDelegate.delegate?.onError(e)
        }

        return formattedDate
    }

    /**
     * Creates the map lazily and calls findViewById once per id, storing whatever it returns.
     */
    override fun findCachedView(viewId: Int): View {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![viewId]
        if (view == null) {
            view = findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }

    /**
     * Subclasses can override this to inflate a different layout with the same view ids.
     */
    open fun getContentLayoutId(): Int = R.layout.activity_checketa_details_result
    override fun showsBackButton(): Boolean = true
    /**
     * Declared final, so no subclass can turn the options menu back on.
     */
    final override fun hasOptionsMenu(): Boolean = false

    companion object IntentFactory {
        private const val ARG_CHECK_ETA_DETAILS = "arg_check_eta_details"

        /**
         * Always targets CheckETADetailsActivity itself, even when a subclass is meant to show the
         * result.
         */
        fun createIntent(context: Context, visaDetails: VisaInfo): Intent {
            val intent = Intent(context, CheckETADetailsActivity::class.java)
            // loadDetailsFromIntent reads this extra back with getSerializableExtra under the same
            // key.
            intent.putExtra(ARG_CHECK_ETA_DETAILS, visaDetails)
            return intent
        }
    }
}
