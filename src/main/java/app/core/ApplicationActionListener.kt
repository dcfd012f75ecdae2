package app.core

/**
 * What a row of the application list hands back: a tap that carries the application on, the
 * details of a submitted one, and a request to delete it.
 */
interface ApplicationActionListener {

    fun onItemClick(item: ItemRecord)

    fun openDetails(item: ItemRecord)

    fun confirmDelete(item: ItemRecord)
}
