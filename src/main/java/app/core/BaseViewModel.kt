package app.core

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * Base of the older screens' view models (created by ViewModelProvider, or by ViewModelFactory
 * from the object graph). An AndroidViewModel, so the default factory can create the ones that
 * take the Application (DocumentViewModel, PaymentViewModel); the others get the app's instance.
 */
abstract class BaseViewModel(application: Application) : AndroidViewModel(application) {
    constructor() : this(BaseApplication.requireInstance())
}
