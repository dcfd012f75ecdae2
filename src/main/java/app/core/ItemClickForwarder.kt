/*
 * Relays each item bind from the adapter to the dialog's current itemClickListener, doing nothing
 * while it is unset.
 */
package app.core

class ItemClickForwarder<T : Titled>(private val owner: PlaceSearchDialog<T>) : ItemBinder<T> {
    override fun bindItem(item: T, position: Int) {
        owner.itemClickListener?.bindItem(item, position)
    }
}
