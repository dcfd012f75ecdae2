/*
 * Shows a primary passport row and a list of other passports, with an add button for more.
 * primaryPassport fills the ExpiryCountryView and routes its clicks to the stored listener.
 * otherPassports feeds a DocumentAdapter and sets whether the label and the list are visible.
 * setAddOtherPassportListener also sets those two visibilities, and each call reads the other's
 * state, so the last call decides.
 */
package app.core

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class PassportView2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BaseFormView(context, attrs, defStyleAttr) {

    /**
     * Created in onFinishInflate. Setting otherPassports or calling
     * setSecondaryPassportClickListener before that throws UninitializedPropertyAccessException.
     */
    private lateinit var otherPassportsAdapter: DocumentAdapter
    private lateinit var divider: ListDividerDecoration
    private var primaryPassportClickListener: OnDocumentSelectedListener? = null

    var primaryPassport: Passport? = null
        set(value) {
            field = value
            // A null passport leaves the earlier row and its click handler as they were.
            value?.run {
                findViewById<ExpiryCountryView>(R.id.primary_passport_ecv).run {
                    countryName = value.countryName
                    expiryDate = value.expiryDate
                    // A missing nationality code is passed on as an empty string.
                    flagImage = DateAndFlagUtils.loadFlagDrawable(value.nationalityCode ?: "")
                    // The listener field is read at click time, so a listener set after the
                    // passport still works.
                    setOnClickListener {
                        primaryPassportClickListener?.onDocumentSelected(value.documentId)
                    }
                }
            }
        }

    var otherPassports: List<Passport>? = null
        set(value) {
            field = value
            // A null list clears the adapter in the same way as an empty one.
            otherPassportsAdapter.documents = value ?: listOf()
            otherPassportsAdapter.notifyDataSetChanged()
            if (!value.isNullOrEmpty()) {
                findViewById<TextView>(R.id.no_other_passport_tv).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.other_passports_rv).visibility = View.VISIBLE
            } else {
                // With no passports, the label and the list follow the add button, so they show
                // only while editing is enabled.
                findViewById<TextView>(R.id.no_other_passport_tv).visibility = if (findViewById<Button>(R.id.add_other_passport_btn).visibility == View.VISIBLE) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                findViewById<RecyclerView>(R.id.other_passports_rv).visibility = if (findViewById<Button>(R.id.add_other_passport_btn).visibility == View.VISIBLE) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.passport_view_2, this, true)
        // Both arrow icons are hidden when the view is built.
        findViewById<ImageView>(R.id.primary_arrow_iv).visibility = View.GONE
        findViewById<ImageView>(R.id.secondary_arrow_iv).visibility = View.GONE
    }

    fun setPrimaryPassportClickListener(listener: OnDocumentSelectedListener?) {
        primaryPassportClickListener = listener
    }

    fun setSecondaryPassportClickListener(listener: OnDocumentSelectedListener?) {
        otherPassportsAdapter.listener = listener
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        divider = ListDividerDecoration(context)
        otherPassportsAdapter = DocumentAdapter()
        findViewById<RecyclerView>(R.id.other_passports_rv).run {
            adapter = otherPassportsAdapter
            addItemDecoration(divider)
        }
    }

    /**
     * The button is shown only when editable. The label and the list show with the button, and stay
     * visible while the list holds passports.
     */
    fun setAddOtherPassportListener(editable: Boolean, listener: OnClickListener?) {
        findViewById<Button>(R.id.add_other_passport_btn).run {
            visibility = if (editable) View.VISIBLE else View.GONE
            // Inside run, visibility is the button's own, set just above. this@PassportView2 makes
            // findViewById search this view and not the button.
            this@PassportView2.findViewById<TextView>(R.id.no_other_passport_tv).visibility = if (visibility == View.VISIBLE || !otherPassports.isNullOrEmpty()) View.VISIBLE else View.GONE
            this@PassportView2.findViewById<RecyclerView>(R.id.other_passports_rv).visibility = if (visibility == View.VISIBLE || !otherPassports.isNullOrEmpty()) View.VISIBLE else View.GONE
            setOnClickListener(listener)
        }
    }
}
