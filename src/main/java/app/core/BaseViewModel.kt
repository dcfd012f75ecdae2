package app.core

import androidx.lifecycle.ViewModel

/**
 * Base of the older screens' view models (created by ViewModelProvider, or by ViewModelFactory
 * from the object graph).
 */
abstract class BaseViewModel : ViewModel()
