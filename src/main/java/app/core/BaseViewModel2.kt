package app.core

import androidx.lifecycle.ViewModel

/**
 * Base of the screens' view models (created by ViewModelProvider, or by ViewModelFactory from
 * the Dagger graph).
 */
abstract class BaseViewModel2 : ViewModel()
