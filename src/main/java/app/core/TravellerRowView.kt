/*
 * Form row showing a traveller's photo, name, date of birth and country of birth, with an optional
 * trailing arrow or radio button chosen by the rowType XML attribute. The layout is inflated in
 * init before the attributes are read and applied, then the attribute array is recycled;
 * afterwards each public property setter keeps its value and writes it straight into the matching
 * child view. Click listeners are forwarded to the inner row container too.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.google.android.material.radiobutton.MaterialRadioButton

class TravellerRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseFormView(context, attrs, defStyleAttr) {

    private val styledAttributes =
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.TravellerRowView,
            defStyleAttr,
            0
        )

    var profileImage: Bitmap? = null
        set(value) {
            field = value
            findViewById<ImageView>(R.id.profile_photo_iv).apply {
                setImageBitmap(value)
            }
        }

    var name = ""
        set(value) {
            field = value
            findViewById<TextView>(R.id.traveller_name_tv).apply {
                text = value
            }
        }

    var checked: Boolean = false
        set(value) {
            field = value
            // Sets the radio state whether or not rowType made the radio visible.
            findViewById<MaterialRadioButton>(R.id.traveller_radio).apply {
                isChecked = value
            }
        }

    var dateOfBirth = ""
        set(value) {
            field = value
            findViewById<TextView>(R.id.traveller_dob_tv).apply {
                text = context.getString(R.string.date_of_birth, value)
            }
        }

    var countryOfBirth = ""
        set(value) {
            field = value
            findViewById<TextView>(R.id.traveller_birth_country_tv).apply {
                text = context.getString(R.string.country_of_birth, value)
                // A blank country hides the whole line instead of showing the label with an empty
                // value; for example, "  " hides it.
                isVisible = value.isNotBlank()
            }
        }

    private var rowType: Int = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.traveller_row_layout, this, true)

        // Row type: 0 shows neither indicator, 1 shows the arrow, 2 shows the radio button
        rowType = styledAttributes.getInteger(R.styleable.TravellerRowView_rowType, 0).also {
            // Any value other than 0, 1 or 2 matches no branch, leaving both indicators as the
            // layout defines them.
            when (it) {
                1 -> {
                    findViewById<ImageView>(R.id.arrow_iv).isVisible = true
                    findViewById<MaterialRadioButton>(R.id.traveller_radio).isVisible = false
                }
                2 -> {
                    findViewById<ImageView>(R.id.arrow_iv).isVisible = false
                    findViewById<MaterialRadioButton>(R.id.traveller_radio).isVisible = true
                }
                0 -> {
                    findViewById<ImageView>(R.id.arrow_iv).isVisible = false
                    findViewById<MaterialRadioButton>(R.id.traveller_radio).isVisible = false
                }
            }
        }

        // The two dividers are exclusive: true shows header_divider and hides bottom_divider,
        // while false hides header_divider and shows bottom_divider; the default is true.
        styledAttributes.getBoolean(R.styleable.TravellerRowView_showDivider, true).also { showDivider ->
            findViewById<View>(R.id.header_divider).isVisible = showDivider
            findViewById<View>(R.id.bottom_divider).isGone = showDivider
        }

        styledAttributes.recycle()
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener(listener)
        // Also registers the listener on the inner container, so taps there and on this view both
        // call it.
        findViewById<ClickTargetView>(R.id.traveller_row_inner).setOnClickListener(listener)
    }

    companion object
}
