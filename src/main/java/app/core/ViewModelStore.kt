/*
 * Holds ViewModels by key and clears each one when it is replaced under its key or when the store
 * is cleared.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.core

import androidx.lifecycle.ViewModel

open class ViewModelStore {

    val viewModels = mutableMapOf<String, ViewModel>()

    fun put(key: String, viewModel: ViewModel) {
        val oldViewModel = viewModels.put(key, viewModel)
        oldViewModel?.clear()
    }

    fun clear() {
        viewModels.values.forEach { it.clear() }
        viewModels.clear()
    }

}
