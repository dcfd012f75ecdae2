package app.core

import android.app.Application
import androidx.lifecycle.ViewModel

/**
 * Base of the older screens' view models (created by ViewModelProvider, or by ViewModelFactory
 * from the object graph).
 */
abstract class BaseViewModel() : ViewModel() {
    // The application-scoped view models (DocumentViewModel, PaymentViewModel) hand in their Application.
    constructor(application: Application) : this()
}
