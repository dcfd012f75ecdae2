/*
 * A custom card view that inflates its layout into itself and reads two styleable attributes once,
 * during construction, to choose which child views are shown: an arrow, a radio button or neither,
 * and a full or short card. After construction, callers set the name, date of birth, country of
 * birth, image and checked state; each setter stores the value and pushes it into the matching
 * child view. A click listener set on the card is also attached to an inner click area.
 */
package app.core

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import au.gov.homeaffairs.eta.R

class TravellerCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : StyledView(context, attrs, defStyleAttr) {

    companion object {
        private const val MODE_DISCLOSURE = 1
        private const val MODE_SINGLE_SELECTION = 2
    }

    /**
     * Recycled at the end of init, so it must not be read after construction.
     */
    private val attributes: TypedArray
    private val arrowImage: ImageView
    val travellerRadio: RadioButton
    /**
     * The empty initial value goes to the backing field without running the setter, so the child
     * keeps its layout text until a value is assigned.
     */
    var dateOfBirth: String = ""
        set(value) {
            field = value
            dateOfBirthView.text = context.getString(R.string.dateOfBirth_format, value)
        }
    var countryOfBirth: String = ""
        set(value) {
            field = value
            // A blank value such as "  " hides the row. The formatted text is still set, so it is
            // in place if a later non-blank value shows the row again.
            countryOfBirthView.visibility = if (value.isNotBlank()) View.VISIBLE else View.GONE
            countryOfBirthView.text = context.getString(R.string.countryOfBirth_format, value)
        }
    var name: String = ""
        set(value) {
            field = value
            nameView.text = value
        }
    var profileImage: Bitmap? = null
        set(value) {
            field = value
            profileImageView.setImageBitmap(value)
        }
    /**
     * Only mirrors writes made through this setter; toggling travellerRadio directly leaves this
     * field unchanged.
     */
    var isChecked: Boolean = false
        set(value) {
            field = value
            travellerRadio.isChecked = value
        }
    private val dateOfBirthView: TextView
    private val countryOfBirthView: TextView
    private val nameView: TextView
    private val profileImageView: ImageView
    private val clickArea: ConstraintLayout
    private var travellerMode: Int = 0

    init {
        attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.TravellerCardView, defStyleAttr, 0)
        val view = LayoutInflater.from(context).inflate(R.layout.traveller_card_view, this, true)
        val travellerFullCardView = view.findViewById<View>(R.id.traveller_full_card_view)
        val travellerShortCardView = view.findViewById<View>(R.id.traveller_short_card_view)
        arrowImage = view.findViewById<ImageView>(R.id.arrow_iv)
        travellerRadio = view.findViewById<RadioButton>(R.id.traveller_radio)
        dateOfBirthView = view.findViewById<TextView>(R.id.dob_tv)
        countryOfBirthView = view.findViewById<TextView>(R.id.country_birth_tv)
        nameView = view.findViewById<TextView>(R.id.traveller_name_tv)
        profileImageView = view.findViewById<ImageView>(R.id.traveller_profile_iv)
        clickArea = view.findViewById<ConstraintLayout>(R.id.traveller_card_click_area)

        // Falls back to 0 when the attribute is absent, which hides both the arrow and the radio
        // button.
        travellerMode = attributes.getInteger(R.styleable.TravellerCardView_travellerCardViewMode, 0)

        // Mode 0 hides both the arrow and the radio button; unknown modes leave the layout as inflated
        when(travellerMode) {
            0 -> {
                arrowImage.visibility = View.GONE
                travellerRadio.visibility = View.GONE
            }
            MODE_DISCLOSURE -> {
                arrowImage.visibility = View.VISIBLE
                travellerRadio.visibility = View.GONE
            }
            MODE_SINGLE_SELECTION -> {
                arrowImage.visibility = View.GONE
                travellerRadio.visibility = View.VISIBLE
            }
        }

        // Defaults to true, so the full card is shown and the short one hidden unless the
        // attribute sets false.
        val cardFull = attributes.getBoolean(R.styleable.TravellerCardView_travellerCardViewFull, true)
        travellerFullCardView.visibility = if (cardFull) View.VISIBLE else View.GONE
        travellerShortCardView.visibility = if (cardFull) View.GONE else View.VISIBLE
        attributes.recycle()
    }

    /**
     * The same listener goes to the card and to clickArea, so taps on either reach it; passing
     * null clears both.
     */
    override fun setOnClickListener(onClickListener: View.OnClickListener?) {
        super.setOnClickListener(onClickListener)
        clickArea.setOnClickListener(onClickListener)
    }

}
