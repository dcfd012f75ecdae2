/*
 * Binds a list of PersonDetails into RecyclerView rows. Each row shows the name with gender, the
 * reason, and a delete icon whose clicks pass that row's person to selectionHandler. Assigning
 * people does not refresh the list by itself.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * By default clicks are ignored, and the delete icon shows unless showRemoveButton is false.
 */
class PersonAdapter(
    private val selectionHandler: (PersonDetails) -> Unit = NoOpPersonHandler,
    private val showRemoveButton: Boolean = true
) : RecyclerView.Adapter<PersonAdapter.PersonHolder>() {

    inner class PersonHolder(view: View) : RecyclerView.ViewHolder(view)

    var people: List<PersonDetails> = emptyList()

    /**
     * Views are looked up by id on every bind. The click listener is set again each time, so a
     * recycled row reports its current person.
     */
    override fun onBindViewHolder(holder: PersonHolder, position: Int) = with(holder.itemView) {

        val person = people[position]

        with(findViewById<TextView>(R.id.traveller_name_view)) {

            // name_label receives the full name (given names, a space, then surname) and the
            // gender as its format arguments.
            text = context.getString(
                R.string.name_label,
                "${person.givenNames} ${person.surname}",
                person.gender
            )
        }

        with(findViewById<TextView>(R.id.reason_name_view)) {

            text = person.reason
        }

        with(findViewById<ImageView>(R.id.delete_image_button)) {

            visibility = when (showRemoveButton) {

                true -> View.VISIBLE

                false -> View.GONE
            }
        }

        findViewById<ImageView>(R.id.delete_image_button).setOnClickListener { selectionHandler.invoke(person) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PersonHolder {

        return LayoutInflater.from(parent.context)
            .inflate(R.layout.item_traveller, parent, false)
            .let(::PersonHolder)
    }

    override fun getItemCount() = people.size
}
