/*
 * Shows one row with a flag image, country name, passport expiry text, an optional title and top
 * and bottom dividers. The constructor inflates the layout, binds the child views, then reads the
 * title and divider flags from XML and recycles the attributes. The property setters push each
 * value straight to its view, so assigning them before the constructor has bound the views would
 * fail.
 */
package app.core

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import au.gov.homeaffairs.eta.R

class FlagRowView : StyledView {

    private lateinit var styledAttributes: TypedArray

    lateinit var titleTv: TextView
    /**
     * Read once from XML in the constructor; nothing here changes the title's visibility
     * afterwards.
     */
    private var titleVisible = false

    /**
     * Initial values like this null are stored without running the setter, so the views keep their
     * layout defaults until a value is assigned.
     */
    var flagImage: Drawable? = null
        set(value) {
            field = value
            flagView.setImageDrawable(flagImage)
        }

    lateinit var flagView: ImageView
    lateinit var countryTv: TextView

    var countryName = ""
        set(value) {
            field = value
            countryTv.text = value
        }

    lateinit var expiryTv: TextView

    var expiryDate = ""
        set(value) {
            field = value
            // The raw value stays in the backing field while the view shows it formatted through
            // the passport_expiry string resource.
            expiryTv.text = context.getString(R.string.passport_expiry, value)
        }

    lateinit var bottomDivider: View
    var showBottomDivider = true
        set(value) {
            field = value
            // GONE also removes the divider's layout space, unlike INVISIBLE.
            bottomDivider.visibility = if (value) VISIBLE else GONE
        }

    lateinit var topDivider: View
    var showTopDivider = false
        set(value) {
            field = value
            topDivider.visibility = if (value) VISIBLE else GONE
        }

    lateinit var clickableLayout: FormContainerView

    /**
     * The listener goes to both this view and the inner container, so a tap on either fires it,
     * and passing null clears both.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        clickableLayout.setOnClickListener(l)
    }

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        styledAttributes =
            context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.FlagRowView, defStyle, 0
            )

        LayoutInflater.from(context).inflate(R.layout.view_flag_row, this, true)

        titleTv = findViewById(R.id.title_tv)

        topDivider = findViewById(R.id.top_divider)
        bottomDivider = findViewById(R.id.bottom_divider)

        expiryTv = findViewById(R.id.expiry_tv)

        countryTv = findViewById(R.id.country_tv)

        flagView = findViewById(R.id.flag_view)
        clickableLayout = findViewById(R.id.container_flag)

        with(styledAttributes) {
            titleVisible = getBoolean(R.styleable.FlagRowView_show_title, false)
            titleTv.isVisible = titleVisible

            // Assigning through the setters applies visibility right away; without XML flags the
            // top divider is hidden and the bottom one shown.
            showTopDivider = getBoolean(R.styleable.FlagRowView_show_top_divider, false)
            showBottomDivider = getBoolean(R.styleable.FlagRowView_show_bottom_divider, true)

            recycle()
        }
    }

    companion object
}
