/*
 * Shows a stored travel document's details read-only, with an optional delete panel. onCreate
 * reads the document and application ids from the intent. It loads through
 * RemoteDataFacade.loadRecord when no application id is present and through loadRange otherwise.
 * Each result is packed into DocumentDetails and passed to the companion's bindDetails, which
 * fills the views. When the intent allows it, a delete button builds a MediatorLiveData over the
 * record and finishes the activity when that emits.
 */
package aero.sita.android.tam.ui

import aero.sita.android.tam.R
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import app.core.BaseActivity
import app.core.DateAndFlagUtils
import app.core.DialogHelper
import app.core.DocumentDetails
import app.core.SingleLiveEvent as Event
import app.core.IdDocument
import app.core.MapSource
import app.core.RemoteDataFacade
import androidx.lifecycle.MediatorLiveData
import androidx.arch.core.util.Function

open class PassportDetailsActivity : BaseActivity() {

    /**
     * -1 when the intent has no application id; this makes onCreate use loadRecord instead of
     * loadRange.
     */
    var applicationId: Long = -1
    /**
     * Read by the delete handler in bindDetails to reload the record; -1 when the intent has none.
     */
    internal var travelDocumentId: Long = -1
    lateinit var viewModel: RemoteDataFacade

    override fun showsBackButton(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_declaration)
        travelDocumentId = intent.getLongExtra("arg_travel_document_id", -1)
        applicationId = intent.getLongExtra("arg_application_id", -1)
        // Scoped to this activity, although the loads below are called on RemoteDataFacade itself,
        // not on this instance.
        viewModel = ViewModelProvider(this).get(
            RemoteDataFacade::class.java
        )
        if (applicationId == -1L) {
            // DocumentDetails takes its arguments by position, so their order alone decides which
            // property, as read by bindDetails, receives each record value.
            RemoteDataFacade
                .loadRecord(travelDocumentId)
                .observe(this, { record ->
                    bindDetails(
                        this,
                        DocumentDetails(
                            record.serial,
                            record.givenName,
                            record.surname,
                            record.number,
                            record.issuedOn,
                            record.expiresOn,
                            record.sex,
                            record.birthPlace,
                            record.placeOfIssue,
                            record.title,
                            record.photoLabel,
                            record.nationalityCode,
                            record.issuingCode,
                            record.mrz,
                            record.dateOfBirth
                        )
                    )
                })

        } else {
            // Positional as well: the fields of the loadRange result fill DocumentDetails
            // properties in argument order.
            RemoteDataFacade
                .loadRange(applicationId, travelDocumentId)
                .observe(this, { details ->
                    bindDetails(
                        this,
                        DocumentDetails(
                            details.label,
                            details.firstName,
                            details.middleName,
                            details.lastName,
                            details.street,
                            details.city,
                            details.region,
                            details.postalCode,
                            details.country,
                            details.phone,
                            details.email,
                            details.website,
                            details.company,
                            details.job,
                            details.notes
                        )
                    )
                })
        }

    }

    /**
     * Only the scroll view's margins are adjusted here.
     */
    override fun onOrientationChanged(orientation: Int) {
        super.onOrientationChanged(orientation)
        val views = listOf<View>(
            findViewById<ScrollView>(R.id.scrollView)
        )
        adjustMargins(orientation, views)
    }

    /**
     * Closing is routed through DialogHelper.showDialog for this activity.
     */
    override fun closeAll() {
        DialogHelper.showDialog(this)
    }

    companion object {
        /**
         * Takes the activity explicitly. It sets the window title and copies it into the toolbar,
         * then fills each field, passing some values through DateAndFlagUtils.reformatDate.
         */
        private fun bindDetails(activity: PassportDetailsActivity, details: DocumentDetails) {
            activity.title = details.sex
            activity.findViewById<TextView>(R.id.toolbarTitle).text = activity.title
            activity.findViewById<TextView>(R.id.sex).text = details.placeOfBirth
            activity.findViewById<TextView>(R.id.surname).text = details.givenNames
            activity.findViewById<TextView>(R.id.name).text = details.surname
            activity.findViewById<TextView>(R.id.nationality).text =
                DateAndFlagUtils.reformatDate(details.nationality)
            activity.findViewById<TextView>(R.id.number).text = details.number
            activity.findViewById<TextView>(R.id.dateBirth).text = details.optionalData
            activity.findViewById<TextView>(R.id.issuePlace).text =
                DateAndFlagUtils.reformatDate(details.issueDate)
            activity.findViewById<TextView>(R.id.issueDate).text =
                DateAndFlagUtils.reformatDate(details.issuePlace)
            activity.findViewById<TextView>(R.id.title).text = details.sex
            // The national ID row appears only for a non-null, non-empty personalNumber; otherwise
            // it stays hidden.
            if (!details.personalNumber.isNullOrEmpty()) {
                activity.findViewById<TextView>(R.id.nationalIdLabel).visibility =
                    View.VISIBLE
                activity.findViewById<TextView>(R.id.nationalId).run {
                    text = details.personalNumber
                    visibility = View.VISIBLE
                }
            }
            val intent = activity.intent
            // activity.intent comes from the platform, so it is null-checked before the extra is
            // read.
            if (intent != null) {
                val deletable =
                    intent.getBooleanExtra("arg_deletable_passport", false)
                // A missing arg_deletable_passport extra defaults to false, which keeps the panel
                // hidden.
                if (deletable) {
                    activity.findViewById<LinearLayout>(R.id.panelDeletable).visibility =
                        View.VISIBLE
                    activity.findViewById<Button>(R.id.buttonDeletePassport)
                        .setOnClickListener {
                            // Each tap builds a fresh source from loadRecord for the current
                            // travelDocumentId. MapSource feeds each record through RecordMapper
                            // into mapped.
                            val source: LiveData<IdDocument> =
                                RemoteDataFacade.loadRecord(activity.travelDocumentId)
                            val mapper: Function<IdDocument, Event<Boolean>> =
                                RemoteDataFacade.RecordMapper()
                            val mapped = MediatorLiveData<Event<Boolean>>()
                            mapped.addSource(source, MapSource(mapped, mapper))
                            // Observing mapped activates the chain. The emitted value is ignored,
                            // so any emission finishes the activity whatever the mapped result is.
                            mapped.observe(activity, { _ ->
                                activity.finish()
                            })
                        }
                }
            }
        }
    }
}
