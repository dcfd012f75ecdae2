/*
 * Builds the personal-info dependencies by hand. It creates a PersonalInfoRepository typed as
 * ApplicationQueryService, a ValidationRules2 typed as PersonalInfoValidator from three
 * validators, and a new PersonalInfoViewModel. Each call returns a new instance, and nothing here
 * caches them.
 */
package aero.sita.tam.eta.features.personalinfo.di

import android.content.Context
import app.core.ApplicantDetailsMapper
import app.core.ApplicationQueryService
import app.core.InputValidator
import app.core.PersonRepository
import app.core.PersonalInfoRepository
import app.core.PersonalInfoValidator
import app.core.PersonalInfoViewModel
import app.core.PhoneValidator
import app.core.TextValidator
import app.core.ValidationRules2

class PersonalInfoRepositoryModule {
    /**
     * Callers get only the ApplicationQueryService interface, not the concrete repository.
     */
    fun createPersonalInfoRepository(context: Context, detailsMapper: ApplicantDetailsMapper, personRepository: PersonRepository): ApplicationQueryService {
        return PersonalInfoRepository(context, detailsMapper, personRepository)
    }
    fun createPersonalInfoDataSource(phoneValidator: PhoneValidator, inputValidator: InputValidator, textValidator: TextValidator): PersonalInfoValidator {
        return ValidationRules2(phoneValidator, inputValidator, textValidator)
    }
    fun provideValidator(): PersonalInfoViewModel {
        return PersonalInfoViewModel()
    }
}
