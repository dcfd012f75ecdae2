/*
 * Shows a primary passport as a FlagRowView, with other passports in a RecyclerView list below it.
 * Setting primaryPassport fills in the row and binds a click that reports that passport's
 * documentId. otherPassports and showAddButton share one visibility rule: the label and the list
 * are visible when there are other passports or when the add button is visible. The adapter exists
 * only after onFinishInflate, so otherPassports and setSecondaryPassportClickListener must not be
 * called before that. Child views are looked up once in init.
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
import au.gov.homeaffairs.eta.R

class PassportSectionView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : StyledView(context, attrs, defStyleAttr) {

  private lateinit var itemDecoration: DividerDecoration

  private lateinit var otherPassportsAdapter: CountryFlagAdapter

  /**
   * A null value leaves the row showing the previous passport.
   */
  var primaryPassport: Passport? = null
    set(value) {
      field = value

      value?.let {
        primaryPassportView.countryName = it.countryName
        primaryPassportView.expiryDate = it.expiryDate
        // A null nationality code is replaced by an empty string before the flag lookup.
        primaryPassportView.setFlagImage(CountryFlags.flagFor(it.nationalityCode ?: ""))
        // The listener field is read at click time, so the listener can be set after the passport.
        primaryPassportView.setOnClickListener { _ -> primaryPassportClickListener?.onDocumentSelected(it.documentId) }
      }
    }

  private var primaryPassportClickListener: DocumentSelectListener? = null

  fun setPrimaryPassportClickListener(listener: DocumentSelectListener?) {
    primaryPassportClickListener = listener
  }

  fun setSecondaryPassportClickListener(listener: DocumentSelectListener?) {
    // Goes through the lateinit adapter, so it needs onFinishInflate to have run.
    otherPassportsAdapter.listener = listener
  }

  var otherPassports: List<Passport>? = null
    set(value) {
      field = value

      // Null is treated as an empty list.
      otherPassportsAdapter.countries = value ?: emptyList()
      otherPassportsAdapter.notifyDataSetChanged()

      if (value?.isNotEmpty() == true) {
        otherPassportsLabel.visibility = View.VISIBLE
        otherPassportsList.visibility = View.VISIBLE
      } else {
        // With no other passports, the label and list stay visible only while the add button is
        // visible. For example, an empty list with the button hidden gives GONE.
        otherPassportsLabel.visibility = if (showAllButton.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        otherPassportsList.visibility = if (showAllButton.visibility == View.VISIBLE) View.VISIBLE else View.GONE
      }
    }

  val statusIcon: ImageView
  val chevronIcon: ImageView
  val otherPassportsList: RecyclerView
  val showAllButton: Button
  val otherPassportsLabel: TextView
  val primaryPassportView: FlagRowView

  init {
    val view = LayoutInflater.from(context).inflate(R.layout.passport_section_view, this, true)

    statusIcon = view.findViewById(R.id.imageView59)
    chevronIcon = view.findViewById(R.id.chevron_icon)
    otherPassportsList = view.findViewById(R.id.other_passports_list)
    showAllButton = view.findViewById(R.id.show_all_button)
    otherPassportsLabel = view.findViewById(R.id.other_passports_label)
    primaryPassportView = view.findViewById(R.id.passport)

    // The status and chevron icons start hidden, and nothing in this view shows them again.
    statusIcon.visibility = View.GONE
    chevronIcon.visibility = View.GONE
  }

  override fun onFinishInflate() {
    super.onFinishInflate()
    itemDecoration = DividerDecoration(context)
    otherPassportsAdapter = CountryFlagAdapter()
    otherPassportsList.adapter = otherPassportsAdapter
    otherPassportsList.addItemDecoration(itemDecoration)
  }

  /**
   * The button's visibility is set first, because the two lines that follow read it back to apply
   * the shared rule.
   */
  fun showAddButton(show: Boolean, listener: OnClickListener?) {
    showAllButton.visibility = if (show) View.VISIBLE else View.GONE
    otherPassportsLabel.visibility = if (showAllButton.visibility == View.VISIBLE || otherPassports?.isNotEmpty() == true) View.VISIBLE else View.GONE
    otherPassportsList.visibility = if (showAllButton.visibility == View.VISIBLE || otherPassports?.isNotEmpty() == true) View.VISIBLE else View.GONE
    showAllButton.setOnClickListener(listener)
  }
}
