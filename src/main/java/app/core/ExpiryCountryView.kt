/*
 * Form row displaying a passport expiry date, a citizenship country name and a flag image between
 * optional top and bottom dividers. Construction inflates the layout, applies the showExpiry and
 * divider XML attributes and recycles them; afterwards each public property setter stores its
 * value and writes it straight into the matching child view. A click listener set on the row is
 * also attached to its inner container.
 */
package app.core

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

class ExpiryCountryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseFormView(context, attrs, defStyleAttr) {

    /**
     * Read in init and recycled at its end, so these attributes can only be read during
     * construction.
     */
    private val styledAttributes =
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.ExpiryCountryView,
            defStyleAttr,
            0
        )
    
    private var showExpiry: Boolean = false

    var expiryDate = ""
        set(value) {
            field = value
            findViewById<TextView>(R.id.expiry_date_tv).apply {
                text = context.getString(R.string.passport_expiry, value)
            }
        }

    var countryName = ""
        set(value) {
            field = value
            findViewById<TextView>(R.id.citizenship_country_tv).apply {
                text = value
            }
        }

    var flagImage: Drawable? = null
        set(value) {
            field = value
            findViewById<ImageView>(R.id.flag_iv).apply {
                setImageDrawable(value)
            }
        }

    var showTopDivider: Boolean = false
        set(value) {
            field = value
            findViewById<View>(R.id.top_divider).visibility = if (value) VISIBLE else GONE
        }

    var showBottomDivider: Boolean = true
        set(value) {
            field = value
            findViewById<View>(R.id.bottom_divider).visibility = if (value) VISIBLE else GONE
        }

    init {
        // Inflation comes first because every setter and visibility change below looks up children
        // of this layout.
        LayoutInflater.from(context).inflate(R.layout.expiry_country_layout, this, true)

        // Nothing else reads showExpiry; the value only decides once whether passport_expiry_tv is
        // shown.
        showExpiry = styledAttributes.getBoolean(R.styleable.ExpiryCountryView_showExpiry, false).also {
            findViewById<TextView>(R.id.passport_expiry_tv).visibility = if (it) VISIBLE else GONE
        }

        // Assigning here runs the setters, unlike the property initializers, so the divider
        // visibilities are applied; the defaults keep the top divider hidden and the bottom one
        // shown.
        showTopDivider = styledAttributes.getBoolean(R.styleable.ExpiryCountryView_showTopDivider, false)
        showBottomDivider = styledAttributes.getBoolean(R.styleable.ExpiryCountryView_showBottomDivider, true)

        styledAttributes.recycle()
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener(listener)
        findViewById<ClickTargetView>(R.id.expiry_country_container).setOnClickListener(listener)
    }

    companion object
}
