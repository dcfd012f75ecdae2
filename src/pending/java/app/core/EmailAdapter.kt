/*
 * Shows a list of e-mail addresses in a RecyclerView and reports a tapped address to an optional
 * listener. Callers fill the public emails list, and each bound row gets a click listener that
 * holds its own address.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class EmailAdapter(private val listener: OnEmailSelectedListener?) : RecyclerView.Adapter<EmailAdapter.EmailViewHolder>() {

    /**
     * Changing this list does not refresh the view by itself, so the adapter's notify methods must
     * be called afterwards.
     */
    val emails: MutableList<String> = kotlin.collections.ArrayList()

    override fun onBindViewHolder(holder: EmailViewHolder, position: Int) {
        holder.label.text = emails[position]
        // A new listener is attached on every bind and holds the address at that moment, so a
        // recycled row reports its current e-mail.
        holder.itemView.setOnClickListener(ItemClickListener(this, emails[position]))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmailViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.pick_email_item, parent, false)
        return EmailViewHolder(view)
    }

    override fun getItemCount() = emails.size

    private class ItemClickListener(private val adapter: EmailAdapter, private val email: String) :
        View.OnClickListener {

        override fun onClick(v: View) {
            // Does nothing when the adapter was built with a null listener.
            adapter.listener?.onCodeEntered(email)
        }

    }

    class EmailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val label: TextView = itemView.findViewById(R.id.email_name)
    }

}
