package aero.sita.tam.eta.ui.traveller

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.core.PassengerListAdapter
import app.core.Traveller

internal class ListDataObserver(
	private val adapter: PassengerListAdapter
) : Observer<List<Traveller>> {
	override fun onChanged(updatedList: List<Traveller>) {
		val oldList = adapter.items
		val newList = updatedList.copy()
		val diff = oldList diffWithNew newList
		diff.dispatchTo(adapter)
		adapter.items = newList
	}

	private fun List<Traveller>.copy() = map { it.copy() }

	/**
	 * Is designed to resolve the differences between two lists and provide the resulting DiffResult.
	 * @param newList New list of values.
	 */
	private infix fun List<Traveller>.diffWithNew(newList: List<Traveller>): DiffUtil.DiffResult {
		return DiffUtil.calculateDiff(adapter.DiffCallback(this, newList))
	}

	/**
	 * Is designed to dispatch operations to a list adapter.
	 * @param adapter A list adapter to notify adapter changed.
	 */
	infix fun DiffUtil.DiffResult.dispatchTo(adapter: RecyclerView.Adapter<*>) {
		val observer = AdapterListUpdateCallback(adapter)
		dispatchUpdatesTo(observer)
	}
}
