/*
 * Serves as a switchMap function: it stores each incoming list in the view model's
 * applicationsLive and returns that same LiveData, so observers read the list published there.
 */
package app.core

import androidx.arch.core.util.Function

import androidx.lifecycle.LiveData

class ListPublisher(private val viewModel: ApplicationListViewModel) : Function<List<ItemRecord>, LiveData<List<ItemRecord>>> {

    override fun apply(input: List<ItemRecord>): LiveData<List<ItemRecord>> {
        val updatedList = input
        viewModel.applicationsLive.value = updatedList
        return viewModel.applicationsLive
    }
}
