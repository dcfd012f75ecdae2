/*
 * Supplies the Dagger bindings for the application feature, each provider building one object from
 * dependencies that Dagger resolves elsewhere in the graph. None of the providers is scoped, so
 * each injection gets a new instance. The AnswerRepository binding takes the PhoneValidator built
 * here, so the graph must also bind InputValidator and RegexChecker.
 */
package aero.sita.tam.eta.features.application.di

import app.core.ApplicationRepository3
import app.core.AnswerRepository
import app.core.DeclarationLookup
import app.core.InputValidator
import app.core.FormValidator
import app.core.PhoneValidator
import app.core.RecordTransformer
import app.core.RegexChecker
import app.core.TravellerRepository
import com.google.i18n.phonenumbers.PhoneNumberUtil
import dagger.Module
import dagger.Provides

@Module
class ApplicationRepositoryModule {
    @Provides
    fun provideApplicationRepository(travellerRepository: TravellerRepository, recordTransformer: RecordTransformer): ApplicationRepository3 {
        return ApplicationRepository3(travellerRepository, recordTransformer)
    }

    /**
     * Dagger binds this by its AnswerRepository return type; the method name plays no part in lookup.
     */
    @Provides
    fun provideAnswerRepository(
        phoneValidator: PhoneValidator,
        inputValidator: InputValidator,
        regexChecker: RegexChecker
    ): AnswerRepository {
        return FormValidator(phoneValidator, inputValidator, regexChecker)
    }

    @Provides
    fun provideDeclarationLookup(): DeclarationLookup {
        // Unscoped, so every injection builds a fresh DeclarationLookup.
        return DeclarationLookup()
    }

    @Provides
    fun providePhoneValidator(phoneNumberUtil: PhoneNumberUtil): PhoneValidator {
        return PhoneValidator(phoneNumberUtil)
    }
}
