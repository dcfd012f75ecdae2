/*
 * Inflates the application summary layout and fills its QuestionView rows from an
 * ApplicationModel. bindApplication goes through the question list and chooses a row by question
 * id, then formats the address and the phone, and hides the phone and name rows when they are
 * blank. The title lives in a TitleEditText that is reached through the applicationTitle property.
 * setOnEditClickListener links each section header to a QuestionId passed to the caller's
 * callback. Each view is looked up by id on every call, so the inflated layout has to contain all
 * of these ids.
 */
package app.core

import aero.sita.android.core.data.ApplicationModel
import aero.sita.android.tam.data.entity.QuestionId

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

// This view shows a summary of an application.
class ApplicationSummaryView @JvmOverloads constructor (
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : StyledView(context, attrs, defStyle) {
    /**
     * Read only in init and recycled there.
     */
    private val styledAttributes: TypedArray

    fun bindApplication(application: ApplicationModel?, countryProvider: CountryProvider) {
        // A null application or question list skips the loop, ids not listed are ignored, and when
        // an id appears twice the later question's response replaces the earlier one.
        application?.questions?.forEach { question ->
            when(question.id) {
                QuestionId.ETA_TYPE -> findViewById<QuestionView>(R.id.eta_type).setQuestionResponse(question.response)
                QuestionId.IS_APPLICANT -> findViewById<QuestionView>(R.id.is_applicant).setQuestionResponse(question.response)
                QuestionId.LOCATION -> {
                    // The raw response is looked up through countryProvider, and if no nationality
                    // matches, the location row is left as it was.
                    val nationality = countryProvider.findNationality(question.response)
                    nationality?.let {
                        findViewById<QuestionView>(R.id.location).setQuestionResponse(nationality.countryName)
                    }
                }
                // These rows show displayResponse() instead of the raw response.
                QuestionId.CRIMINAL -> findViewById<QuestionView>(R.id.criminal_record).setQuestionResponse(question.displayResponse())
                QuestionId.TEMP_VISA -> findViewById<QuestionView>(R.id.temporary_visa).setQuestionResponse(question.response)
                QuestionId.DV_CONVICTION -> findViewById<QuestionView>(R.id.dv_convictions).setQuestionResponse(question.displayResponse())
                QuestionId.DV_ORDER -> findViewById<QuestionView>(R.id.dv_orders).setQuestionResponse(question.displayResponse())
                else -> {}
            }

        }
        // With no address, null is passed to the address row.
        val homeAddress = application?.address?.let {
            AddressFormatter.format(it).formattedAddress
        }
        findViewById<QuestionView>(R.id.address).setQuestionResponse(homeAddress)

        // A null area code adds nothing; otherwise ")" is added to the prefixed area code unless
        // that result is empty, and country code, area code and number are joined with no
        // separators.
        val contact = application?.contact
        val phone = contact?.let {
            it.phone?.let { phone->
                val areaCode = phone.areaCode?.let {area -> StringPrefixUtil.prefixIfNotEmpty(area, "(").let{ if(it.isEmpty()) "" else "$it)" }} ?: ""
                "${phone.countryCode}$areaCode${phone.number}"
            }
        }

        val name = contact?.name

        val phoneView = findViewById<QuestionView>(R.id.phone)
        // Both the QuestionView and its question layout are shown or hidden together, and the
        // visible branch sets VISIBLE again in case an earlier bind hid them.
        if (!phone.isNullOrBlank()) {
            phoneView.setQuestionResponse(phone)
            phoneView.visibility = View.VISIBLE
            phoneView.getQuestionViewLayout()?.visibility = View.VISIBLE
        } else {
            phoneView.visibility = View.GONE
            phoneView.getQuestionViewLayout()?.visibility = View.GONE
        }

        val nameView =  findViewById<QuestionView>(R.id.name)
        if (!name.isNullOrBlank()) {
            nameView.setQuestionResponse(name)
            nameView.visibility = View.VISIBLE
            nameView.getQuestionViewLayout()?.visibility = View.VISIBLE
        } else {
            nameView.visibility = View.GONE
            nameView.getQuestionViewLayout()?.visibility = View.GONE
        }
    }

    /**
     * The getter turns the EditText's text into a String, so it returns "" rather than null when
     * the field is empty.
     */
    var applicationTitle: String?
        get() = findViewById<TitleEditText>(R.id.label).text.toString()
        set(value) {
            findViewById<TitleEditText>(R.id.label).apply {
                // Null becomes an empty title before the text is marked editable.
                setText(value ?: "")
                setEditable(this@ApplicationSummaryView.context)
            }
        }

    init {
        styledAttributes = context.theme.obtainStyledAttributes(attrs, R.styleable.ApplicationSummaryView, defStyle, 0)

        LayoutInflater.from(context).inflate(R.layout.core_application_summary, this, true)
        // Runs after inflation because the setter looks up R.id.label; a missing passportName
        // attribute gives an empty title.
        applicationTitle = styledAttributes.getString(R.styleable.ApplicationSummaryView_passportName)
        styledAttributes.recycle()
    }

    fun setProfile(profile: TravellerProfile) {
        // The card is made visible only here, after its image, name and date of birth are filled.
        findViewById<TravellerCardView>(R.id.traveller_profile).apply {
            setProfileImage(profile.photo)
            setName(profile.name)
            setDateOfBirth(profile.dateOfBirth)
            visibility = View.VISIBLE
        }
    }

    fun setOnProfileClickListener(onClick: ()->Unit) {
        findViewById<TravellerCardView>(R.id.traveller_profile).setOnClickListener { onClick() }
    }

    /**
     * Each header gets its own Function0 that reports a fixed QuestionId; the dv header reports
     * DV_CONVICTION, and the contact information header reports ADDRESS.
     */
    fun setOnEditClickListener(onEdit: (question: QuestionId) -> Unit) {
        with(findViewById<EditHeaderView>(R.id.eta_type_header)) {
            this.showEditAction(object: Function0<Unit> {
                override fun invoke() {
                    onEdit(QuestionId.ETA_TYPE)
                }
            })
        }

        with(findViewById<EditHeaderView>(R.id.temporary_visa_header)) {
            this.showEditAction(object: Function0<Unit> {
                override fun invoke() {
                    onEdit(QuestionId.TEMP_VISA)
                }
            })
        }

        with(findViewById<EditHeaderView>(R.id.criminal_record_header)) {
            this.showEditAction(object: Function0<Unit> {
                override fun invoke() {
                    onEdit(QuestionId.CRIMINAL)
                }
            })
        }

        with(findViewById<EditHeaderView>(R.id.dv_header)) {
            this.showEditAction(object: Function0<Unit> {
                override fun invoke() {
                    onEdit(QuestionId.DV_CONVICTION)
                }
            })
        }

        with(findViewById<EditHeaderView>(R.id.contact_information_header)) {
            this.showEditAction(object: Function0<Unit> {
                override fun invoke() {
                    onEdit(QuestionId.ADDRESS)
                }
            })

        }
    }
}
