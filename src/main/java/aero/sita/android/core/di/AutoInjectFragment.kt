/*
 * A fragment base that fills viewModelFactory from the application's Dagger injector in onAttach,
 * so the field can be used from then on. The optional layout id is passed to Fragment's
 * constructor, where 0 means no layout is inflated.
 */
package aero.sita.android.core.di

import android.content.Context
import androidx.fragment.app.Fragment
import app.core.ViewModelFactory
import dagger.android.HasAndroidInjector
import javax.inject.Inject

abstract class AutoInjectFragment(layoutId: Int = 0) : Fragment(layoutId) {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection needs an application that implements HasAndroidInjector. Without one,
        // attaching fails at once with a RuntimeException instead of leaving the lateinit field
        // unset.
        if (context.applicationContext as? HasAndroidInjector != null) {
            (context.applicationContext as HasAndroidInjector).androidInjector()
                .inject(this)
        } else {
            throw RuntimeException("Application does not implement ${HasAndroidInjector::class.java.canonicalName}")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
