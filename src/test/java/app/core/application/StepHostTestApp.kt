package app.core.application

import aero.sita.android.core.di.AutoInjectFragment
import app.core.BaseApplication
import androidx.lifecycle.ViewModel
import app.core.ConvictionViewModel
import app.core.CountrySelectionViewModel
import app.core.DeclarationLookup
import app.core.DomesticViolenceViewModel
import app.core.FormValidator
import app.core.InputValidator
import app.core.PhoneValidator
import app.core.RegexChecker
import app.core.TemporaryDeclarationViewModel
import app.core.ViewModelFactory
import com.google.i18n.phonenumbers.PhoneNumberUtil
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Provider

/**
 * Stands in for the app's Dagger graph (not in the build yet): hands the step fragments the
 * ViewModelFactory with the step view models and the module's validator.
 */
class StepHostTestApp : BaseApplication(), HasAndroidInjector {
    override fun androidInjector(): AndroidInjector<Any> = AndroidInjector { target ->
        val validator = FormValidator(PhoneValidator(PhoneNumberUtil.getInstance()), InputValidator(RegexChecker()), RegexChecker())
        val creators = mapOf<Class<out ViewModel>, Provider<ViewModel>>(
            TemporaryDeclarationViewModel::class.java to Provider { TemporaryDeclarationViewModel(this, validator) },
            CountrySelectionViewModel::class.java to Provider { CountrySelectionViewModel(this, validator, DeclarationLookup()) },
            ConvictionViewModel::class.java to Provider { ConvictionViewModel(this, validator) },
            DomesticViolenceViewModel::class.java to Provider { DomesticViolenceViewModel(this, validator) }
        )
        (target as AutoInjectFragment).viewModelFactory = ViewModelFactory(creators)
    }
}
