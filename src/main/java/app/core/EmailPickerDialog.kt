/*
 * Shows a list of email addresses in a dialog and hands the tapped one back to the view that
 * opened it. newInstance stores the list as JSON in the fragment arguments, onActivityCreated
 * parses it into the adapter, and onEmail dismisses the dialog and then forwards the choice to
 * anchorView, which callers must set beforehand.
 */
package app.core

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class EmailPickerDialog : DialogFragment(), EmailCallback {

    /**
     * Created on first use with this dialog as its EmailCallback, so list selections come back
     * through onEmail.
     */
    private val adapter: StringAdapter by lazy {StringAdapter(this) }
    private val gson: Gson = Gson()
    lateinit var anchorView: View

    companion object DialogFactory {
        fun newInstance(availableEmailAddresses: List<String>): EmailPickerDialog {
            return EmailPickerDialog().apply {
                arguments = Bundle().apply {
                    // The list travels as one JSON string under this key, and onActivityCreated
                    // reads the same key back.
                    putString("EXTRA_TEMAIL_ADDRESS_LIST", gson.toJson(availableEmailAddresses))
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.picker_dialog, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val emails = arguments?.getString("EXTRA_TEMAIL_ADDRESS_LIST")
        view!!.findViewById<RecyclerView>(R.id.list).apply {
            adapter = this@EmailPickerDialog.adapter
        }
        // The TypeToken subclass keeps the generic List<String> type so Gson can rebuild a list of
        // strings.
        val list = gson.fromJson<List<String>>(emails, EmailListToken().type)
        adapter.items.clear()
        adapter.items.addAll(list)
        adapter.notifyDataSetChanged()
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog to full width; the window exists once onStart runs.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private class EmailListToken : TypeToken<List<String>>()

    /**
     * Walks the baseContext chain of wrapped contexts until it reaches an AppCompatActivity, and
     * returns null if it finds none.
     */
    internal fun findFragmentManager(context: Context): FragmentManager? {
        return when (context) {
            is AppCompatActivity -> context.supportFragmentManager
            is ContextWrapper -> findFragmentManager(context.baseContext)
            is ContextThemeWrapper -> findFragmentManager(context.baseContext)
            else -> null
        }
    }

    /**
     * The email is forwarded only if anchorView has been set on this instance.
     */
    override fun onEmail(email: String) {
        dismiss()
        // anchorView must also implement EmailCallback, otherwise the email is silently dropped.
        if (::anchorView.isInitialized) (anchorView as? EmailCallback)?.onEmail(email)
    }
}
