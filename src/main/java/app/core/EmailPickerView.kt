/*
 * Shows the chosen email address and opens an EmailPickerDialog on click. setAvailableEmails must
 * run first, because clicks do nothing while no dialog exists. The dialog calls back onEmail,
 * which stores the choice, updates the text and notifies the setOnEmailChanged listener.
 */
package app.core

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

class EmailPickerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0,
) :
        CachedLayout(context, attrs, defStyle),
        EmailCallback {

    /**
     * Writes to the same TextView that setSelectEmail updates, so whichever runs last wins.
     */
    var emailAddress: String = ""
        set(value) {
            field = value
            findViewById<TextView>(R.id.picker_selected_card_text).text = value
        }
    var selectedEmail: String? = null
    private var emailChangedCallback: ((email: String?) -> Unit)? = null
    private var themeResId: Int = defaultThemeRes
    private var dialog: EmailPickerDialog? = null
    init {
        LayoutInflater.from(context).inflate(R.layout.email_picker_view, this, true)
        // anchorView is set again on every click so the dialog forwards its result to this view.
        findViewById<ClickTargetView>(R.id.picker_email).setOnClickListener {
            dialog?.let {
                it.anchorView = this@EmailPickerView
                if (!it.isAdded) {
                    // When the view's context wraps no AppCompatActivity, no fragment manager is
                    // found and nothing is shown.
                    it.findFragmentManager(it.anchorView.context)?.also { fragmetmanager ->
                        it.show(fragmetmanager, DIALOG_KEY)
                    }
                } else {
                    it.showsDialog = true
                }
            }
        }
    }

    /**
     * null clears the stored selection and the text but leaves visibility as it is; a non-null
     * value changes only the display, not selectedEmail.
     */
    public fun setSelectEmail(text: String?) {
        if (text != null) {
            findViewById<TextView>(R.id.picker_selected_card_text).text = text
            findViewById<TextView>(R.id.picker_selected_card_text).visibility = View.VISIBLE
        } else {
            selectedEmail = null
            findViewById<TextView>(R.id.picker_selected_card_text).apply {
                this.text = ""
            }
        }
    }

    override fun onEmail(email: String) {
        selectedEmail = email
        setSelectEmail(email)
        emailChangedCallback?.invoke(email)
    }

    fun setAvailableEmails(availableEmailAddresses: List<String>) {
        // Replaces any earlier dialog; a dialog already on screen keeps its old list.
        dialog = EmailPickerDialog.newInstance(availableEmailAddresses)
    }

    fun setOnEmailChanged(callback: (email: String?) -> Unit) {
        emailChangedCallback = callback
    }

    private companion object ViewFactory {
        private const val DIALOG_KEY = "EmailPickerDialogFragment"
        var defaultThemeRes = R.style.Checkout_Sdk_Picker
    }
}
