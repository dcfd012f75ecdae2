/*
 * An activity base that has Dagger inject its fields, viewModelFactory among them, before
 * super.onCreate runs, so the factory is set during superclass setup.
 */
package aero.sita.android.core.di

import android.os.Bundle
import app.core.BaseActivity
import app.core.ViewModelFactory
import dagger.android.AndroidInjection
import javax.inject.Inject

open class AutoInjectActivity : BaseActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
    }
}
