/*
 * Shows contact details as a RecyclerView list. Each setter stores a labelled ContactItem in
 * contactItems under its ContactType, then updateView rebuilds the adapter's list ordered by each
 * type's order. Setting a property to null leaves the earlier entry in place, because the map is
 * written only for non-null values. The adapter is created in init, so updates work before
 * inflation finishes, but it is attached to the list only in onFinishInflate.
 */
package app.core

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import au.gov.homeaffairs.eta.R
import java.util.Comparator

class ContactInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    StyledView(context, attrs, defStyleAttr) {

  private lateinit var decoration: DividerDecoration

  /**
   * A non-null value replaces the entry for this type, so each type has at most one row.
   */
  var address: String? = null
      set(value) {
        field = value
        value?.let {
          contactItems[ContactType.ADDRESS] = (ContactItem("Home address", it))
          updateView()
        }
      }
  var homePhone: String? = null
      set(value) {
        field = value
        value?.let {
          contactItems[ContactType.HOME_PHONE] = (ContactItem("Home number", it))
          updateView()
        }
      }
  var mobilePhone: String? = null
      set(value) {
        field = value
        value?.let {
          contactItems[ContactType.MOBILE_PHONE] = (ContactItem("Mobile number", it))
          updateView()
        }
      }
  var officePhone: String? = null
      set(value) {
        field = value
        value?.let {
          contactItems[ContactType.OFFICE_HOME] = (ContactItem("Office number", it))
          updateView()
        }
      }
  var email: String? = null
      set(value) {
        field = value
        value?.let {
          // Copies the current emailLocked value, so a flag set before the address still applies.
          contactItems[ContactType.EMAIL] = (ContactItem("Email", it, emailLocked))
          updateView()
        }
      }
  var emailLocked: Boolean = false
      set(value) {
        field = value
        // If there is no email item yet, nothing changes here; the flag is read again when email
        // is set.
        contactItems[ContactType.EMAIL]?.locked = value
        updateView()
      }

  /**
   * Writing to this map directly does not call updateView, so the list shows the change only after
   * the next setter call.
   */
  val contactItems: MutableMap<ContactType, ContactItem> = mutableMapOf()

  private val adapter: InfoListAdapter

  init {
    adapter = InfoListAdapter()

    LayoutInflater.from(context).inflate(R.layout.contact_info_view_layout, this, true)
  }

  /**
   * Visibility is switched on the edit_contacts container, while the listener goes on the button
   * inside it.
   */
  fun showEditButton(show: Boolean, listener: OnClickListener?) {
    findViewById<View>(R.id.edit_contacts).visibility = if (show) View.VISIBLE else View.GONE
    val button = findViewById<Button>(R.id.edit_contacts_btn)
    button.setOnClickListener(listener)
  }

  /**
   * This runs only when the view is inflated from XML, so a view built in code never gets its
   * adapter or divider.
   */
  override fun onFinishInflate() {
    super.onFinishInflate()
    // dimen resource id for the divider
    decoration = DividerDecoration(context, 2131165844)
    val list = findViewById<RecyclerView>(R.id.contacts_list)
    list.adapter = adapter
    list.addItemDecoration(decoration)
  }

  private fun updateView() {
    var countries: MutableList<ContactItem> = mutableListOf()

    // Rows follow each type's order value, not the order in which the setters were called. If
    // EMAIL has a lower order than ADDRESS, the email row comes first.
    for (t in contactItems.keys.sortedWith(Comparator { o1, o2 -> o1.order.compareTo(o2.order) })) {
      contactItems[t]?.let { countries.add(it) }
    }

    // A new list is assigned on every update, and then the whole adapter is refreshed.
    adapter.countries = countries
    adapter.notifyDataSetChanged()
  }
}
