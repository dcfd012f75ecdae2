/*
 * Collects a contact-us enquiry and submits it when the send button's ContactClickListener fires.
 * send checks the required fields, then builds an EnquiryForm from the trimmed inputs, the chosen
 * category and a timestamp. It shows the backend's answer in the status line.
 */
package aero.sita.tam.eta.ui.main.settings.contact

import aero.sita.android.core.di.AutoInjectActivity
import aero.sita.tam.eta.R
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import app.core.ApiClient2
import app.core.ContactClickListener
import app.core.ContactStore
import app.core.DeviceInfo2
import app.core.EnquiryForm
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Contact-us form: the enquiry type (from ContactStore), the sender's details and a message, sent
 * through ContactUsApi (ApiClient2.getFeed).
 */
class ContactActivity : AutoInjectActivity() {

    override fun showsBackButton() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)
        findViewById<Spinner>(R.id.contact_type).adapter =
            ArrayAdapter(this, android.R.layout.simple_spinner_item, ContactStore.descriptions)
        findViewById<Button>(R.id.contact_send).setOnClickListener(ContactClickListener(this))
    }

    /**
     * Returns the trimmed text, or null when it is empty or only whitespace, so blank optional
     * fields enter the form as null.
     */
    private fun field(id: Int) = findViewById<EditText>(id).text.toString().trim().ifEmpty { null }

    fun send() {
        // Email and message are the only required fields. Every blank one is flagged before
        // returning, so the user sees all gaps at once.
        val required = listOf(R.id.contact_email, R.id.contact_message).filter { field(it) == null }
        required.forEach { findViewById<EditText>(it).error = getString(R.string.contact_required) }
        if (required.isNotEmpty()) return
        // With nothing selected the spinner gives null and the default description is used. The
        // category is looked up from that description. The timestamp is local time with no zone
        // offset.
        val type = findViewById<Spinner>(R.id.contact_type).selectedItem as String?
        val form = EnquiryForm(
            field(R.id.contact_birth_date), field(R.id.contact_email), field(R.id.contact_given_name),
            field(R.id.contact_message), field(R.id.contact_nationality), field(R.id.contact_passport_number),
            ContactStore.getCategoryForDescription(type ?: ContactStore.getDefaultDescription()),
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(Date()), DeviceInfo2()
        )
        ApiClient2.getFeed(form).observe(this) { response ->
            val sent = response?.success == true
            // Success shows the sent text plus a toast. Otherwise the backend's errorMessage is
            // shown, or the generic failure text when there is no response or no message.
            findViewById<TextView>(R.id.contact_status).text =
                if (sent) getString(R.string.contact_sent) else response?.errorMessage ?: getString(R.string.contact_failed)
            if (sent) Toast.makeText(this, R.string.contact_sent, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Only args[0] is used, and it must be a ContactActivity or the cast throws. key, offset and
     * time are ignored.
     */
    companion object {
        /** The click dispatcher that ContactClickListener calls: the first argument is the screen. */
        @JvmStatic
        fun dispatch(args: Array<Any?>, key: Int, offset: Int, time: Int) {
            (args[0] as ContactActivity).send()
        }
    }
}
