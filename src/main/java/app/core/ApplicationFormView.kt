/*
 * Shows a visa application summary. init inflates the layout and sets the heading from a styled
 * attribute, bindProfile and bindQuestions copy traveller, answer and contact data into rows, and
 * the listener setters report taps back to the caller. Each method finds its rows with
 * findViewById on every call, so all of them rely on the layout inflated in init having those ids.
 */
package app.core

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import kotlin.jvm.JvmName

class ApplicationFormView @JvmOverloads constructor(context: Context, attrs : AttributeSet? = null, defStyleAttr : Int = 0) : BaseFormView(context, attrs, defStyleAttr) {

    private val styledAttributes: TypedArray

    init {
        styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ApplicationFormView, defStyleAttr, 0)
        // Inflating into this view must come before setApplicationTitle, which looks up the
        // heading inside the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.ukvi_view_application_form, this, true)
        setApplicationTitle(styledAttributes.getString(R.styleable.ApplicationFormView_alert))
        styledAttributes.recycle() // always recycle the array
    }

    @JvmName("setApplicationTitle")
    fun setApplicationTitle(title : String?) {
        val titleView : HeadingTextView = findViewById(R.id.application_title)
        // Null becomes an empty string, so the heading is cleared rather than keeping an earlier
        // title.
        titleView.setText(title ?: "")
        titleView.setupAccessibility(getContext())
    }

    fun setOnProfileClickListener(listener: () -> Unit) {
        val profileRow : TravellerRowView = findViewById(R.id.application_profile)
        profileRow.setOnClickListener { listener.invoke() }
    }

    /**
     * The profile row becomes visible only here; until bindProfile runs, it keeps the visibility
     * the layout gives it.
     */
    fun bindProfile(traveller: TravellerProfile) {
        val profileRow : TravellerRowView = findViewById(R.id.application_profile)
        profileRow.profileImage = traveller.photo
        profileRow.name = traveller.name
        profileRow.dateOfBirth = traveller.dateOfBirth
        profileRow.visibility = View.VISIBLE
    }

    /**
     * One listener serves five edit rows, and each row reports a fixed QuestionId. For example,
     * the travel_with row reports TEMP_VISA and the offensives row reports DV_CONVICTION, matching
     * the rows that bindQuestions fills for those ids.
     */
    fun setOnEditClickListener(listener: (field: QuestionId) -> Unit) {
        val originRow : EditableRowView = findViewById(R.id.travel_origin_edit)
        originRow.setOnEditListener { listener.invoke(QuestionId.ETA_TYPE) }

        val travelWithRow : EditableRowView = findViewById(R.id.travel_with_edit)
        travelWithRow.setOnEditListener { listener.invoke(QuestionId.TEMP_VISA) }

        val criminalRow : EditableRowView = findViewById(R.id.travel_criminal_edit)
        criminalRow.setOnEditListener { listener.invoke(QuestionId.CRIMINAL) }

        val offensivesRow : EditableRowView = findViewById(R.id.travel_offensives_edit)
        offensivesRow.setOnEditListener { listener.invoke(QuestionId.DV_CONVICTION) }

        val addressRow : EditableRowView = findViewById(R.id.travel_address_edit)
        addressRow.setOnEditListener { listener.invoke(QuestionId.ADDRESS) }
    }

    /**
     * With a null application, no entry is bound, the address row gets a null response, and the
     * phone and contact tiles are hidden. Entries of unlisted kinds are skipped, and a repeated
     * kind writes the same row again, so the last entry wins.
     */
    fun bindQuestions(application: VisaApplication?, declarationService: DeclarationLookup) {
        application?.entries?.forEach {
            when (it.kind) {
                QuestionId.IS_APPLICANT -> {
                    val profileRow : QuestionView = findViewById(R.id.travel_applicant)
                    profileRow.setQuestionResponse(it.hint)
                }
                QuestionId.ETA_TYPE -> {
                    val originRow : QuestionView = findViewById(R.id.travel_origin)
                    originRow.setQuestionResponse(it.hint)
                }
                QuestionId.LOCATION -> {
                    // Here the hint is a lookup key, not display text. The row shows the second
                    // value of the found pair, and an unknown key leaves the destination row as it
                    // was.
                    val destination = declarationService.findLocationDeclaration(it.hint)
                    if(destination != null) {
                        val destinationRow : QuestionView = findViewById(R.id.travel_destination)
                        destinationRow.setQuestionResponse(destination.second)
                    }
                }
                QuestionId.CRIMINAL -> {
                    val criminalRow : QuestionView = findViewById(R.id.travel_criminal)
                    criminalRow.setQuestionResponse(it.hint)
                }
                QuestionId.TEMP_VISA -> {
                    val travelWithRow : QuestionView = findViewById(R.id.travel_with)
                    travelWithRow.setQuestionResponse(it.hint)
                }
                QuestionId.DV_CONVICTION -> {
                    val offensivesRow : QuestionView = findViewById(R.id.travel_offensives)
                    offensivesRow.setQuestionResponse(it.hint)
                }
                QuestionId.DV_ORDER -> {
                    val breachRow : QuestionView = findViewById(R.id.travel_breach)
                    breachRow.setQuestionResponse(it.hint)
                }
                else -> {}
            }
        }

        // Contact Tile
        val paymentDetails = application?.payment

        // Only the middleName of the formatted address is shown; without payment details, the
        // row's response is set to null.
        val paymentAddress = if (paymentDetails != null) AddressFormatter.toAddress(paymentDetails).middleName else null
        val addressRow : QuestionView = findViewById(R.id.travel_address)
        addressRow.setQuestionResponse(paymentAddress)

        val contactDetails = application?.location

        val name = contactDetails?.name
        // Joins countryCode, then the area code passed through StringHelper.prefixed with a
        // closing parenthesis added when that result is non-empty, then number. A null area code
        // adds nothing, so countryCode 44 and number 123 give 44123.
        val phone = contactDetails?.phone?.let { "${it.countryCode}${it.areaCode?.let { code -> StringHelper.prefixed(code, "(") }?.let { if (it.isNotEmpty()) "$it)" else "" } ?: ""}${it.number}"}

        // A null or blank phone hides both the tile and its click target, so it cannot be tapped
        // while hidden; the name tile below follows the same rule.
        if (phone.isNullOrBlank()) {
            val phoneRow : QuestionView = findViewById(R.id.travel_phone)
            phoneRow.visibility = View.GONE
            phoneRow.findViewById<ClickTargetView>(R.id.tile_click_target).visibility = View.GONE
        } else {
            val phoneRow : QuestionView = findViewById(R.id.travel_phone)
            phoneRow.setQuestionResponse(phone)
            phoneRow.visibility = View.VISIBLE
            phoneRow.findViewById<ClickTargetView>(R.id.tile_click_target).visibility = View.VISIBLE
        }

        if (name.isNullOrBlank()) {
            val contactRow: QuestionView = findViewById(R.id.travel_contact)
            contactRow.visibility = View.GONE
            contactRow.findViewById<ClickTargetView>(R.id.tile_click_target).visibility = View.GONE
        } else {
            val contactRow: QuestionView = findViewById(R.id.travel_contact)
            contactRow.setQuestionResponse(name)
            contactRow.visibility = View.VISIBLE
            contactRow.findViewById<ClickTargetView>(R.id.tile_click_target).visibility = View.VISIBLE
        }
    }
}
