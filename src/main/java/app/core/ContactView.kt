/*
 * Shows a person's contact details as a sorted list of labelled rows. Each setter stores a
 * non-null value as a LabeledContent under its ContactType in the shared contacts map and rebuilds
 * the list. A null value leaves any earlier entry in place, which is why ProfileView clears
 * contacts before reuse.
 */
package app.core

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

class ContactView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BaseFormView(context, attrs, defStyleAttr) {

    private val contactAdapter: ItemListAdapter = ItemListAdapter()
    private lateinit var divider: ListDividerDecoration

    var address: String? = null
        set(value) {
            field = value
            value?.run {
                contacts[ContactType.ADDRESS] = LabeledContent(context.getString(R.string.label_home_address), value)
                updateView()
            }
        }

    var mobilePhone: String? = null
        set(value) {
            field = value
            value?.run {
                contacts[ContactType.MOBILE_PHONE] = LabeledContent(context.getString(R.string.label_mobile_number), value)
                updateView()
            }
        }

    var homePhone: String? = null
        set(value) {
            field = value
            value?.run {
                contacts[ContactType.HOME_PHONE] = LabeledContent(context.getString(R.string.label_home_number), value)
                updateView()
            }
        }

    var officePhone: String? = null
        set(value) {
            field = value
            value?.run {
                contacts[ContactType.OFFICE_HOME] = LabeledContent(context.getString(R.string.label_office_number), value)
                updateView()
            }
        }

    var email: String? = null
        set(value) {
            field = value
            value?.run {
                // The current emailLocked flag is passed in, so a lock set before the email still
                // applies.
                contacts[ContactType.EMAIL] = LabeledContent(context.getString(R.string.label_email), value, emailLocked)
                updateView()
            }
        }

    var emailLocked: Boolean = false
        set(value) {
            field = value
            // This only changes an email row that already exists. An email set later picks the
            // flag up on its own.
            contacts[ContactType.EMAIL]?.enabled = value
            updateView()
        }

    /**
     * Keyed by ContactType, so each kind holds at most one row, and setting it again replaces that
     * row.
     */
    val contacts: MutableMap<ContactType, LabeledContent> = mutableMapOf()

    init {
        LayoutInflater.from(context).inflate(R.layout.contacts, this, true)
    }

    /**
     * The listener is attached whatever editable is. Only contact_lv is hidden when editable is
     * false.
     */
    fun setEditContactsListener(editable: Boolean, listener: OnClickListener?) {
        findViewById<LoadingView>(R.id.contact_lv).visibility = if (editable) View.VISIBLE else View.GONE
        findViewById<Button>(R.id.edit_contacts_btn).setOnClickListener(listener)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        divider = ListDividerDecoration(context, R.drawable.list_divider)
        findViewById<RecyclerView>(R.id.contact_rv).run {
            adapter = contactAdapter
            addItemDecoration(divider)
        }
    }

    private fun updateView() {
        val contactItems = mutableListOf<LabeledContent>()
        // Example: if email is set before address, the keys sort to ADDRESS(0) then EMAIL(4), so
        // the address row comes first.
        contacts.keys.sortedBy { contact -> contact.order }.forEach { contactType ->
            contacts[contactType]?.run {
                contactItems.add(this)
            }
        }
        contactAdapter.items = contactItems
        contactAdapter.notifyDataSetChanged()
    }
}
