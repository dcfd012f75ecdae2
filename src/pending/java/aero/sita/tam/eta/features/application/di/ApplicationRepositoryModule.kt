package aero.sita.tam.eta.features.application.di

import app.core.ApplicationRepository3
import app.core.ApplicationRepositoryImpl
import app.core.CountryProvider
import app.core.EntityMappers
import app.core.FormValidator
import app.core.NavigationHelper
import app.core.PhoneNumberParser
import app.core.TextPatterns
import app.core.ValidationRules
import app.core.Validator
import com.google.i18n.phonenumbers.PhoneNumberUtil
import dagger.Module
import dagger.Provides

@Module
class ApplicationRepositoryModule {
    /**
     * No scope annotation, so each injection site builds a new repository.
     */
    @Provides
    fun provideRepository(navigationHelper: NavigationHelper, entityMappers: EntityMappers): ApplicationRepository3 {
        return ApplicationRepositoryImpl(navigationHelper, entityMappers)
    }

    /**
     * Dagger binds this by its Validator return type; the method name plays no part in lookup.
     */
    @Provides
    fun provideCombinedRepository(
        phoneNumberParser: PhoneNumberParser,
        validationRules: ValidationRules,
        textPatterns: TextPatterns
    ): Validator {
        return FormValidator(phoneNumberParser, validationRules, textPatterns)
    }

    @Provides
    fun provideCountryProvider(): CountryProvider {
        // Unscoped, so every injection builds a fresh CountryProvider.
        return CountryProvider()
    }

    @Provides
    fun providePhoneNumberParser(phoneNumberUtil: PhoneNumberUtil): PhoneNumberParser {
        return PhoneNumberParser(phoneNumberUtil)
    }
}
