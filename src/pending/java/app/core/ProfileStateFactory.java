/*
 * Builds a new PersonalInfoViewModel2 on each get(), pulling one value from each of four providers
 * at call time. create() takes the providers in the order applicant repository, mapper, owner
 * repository, holder. get() passes them to the view model in that same order.
 */
package app.core;

import app.core.aWV;
import app.core.bkR;

public final class ProfileStateFactory implements aWV {
    private final bkR<PersonalInfoModelMapper> profileProvider;
    private final bkR<ApplicantRepository> questionsProvider;
    private final bkR<OwnerRepository> repositoryProvider;
    private final bkR<PersonalInfoHolder> stateProvider;

    /**
     * Field names do not follow the parameter order: provider goes to questionsProvider and
     * provider2 to profileProvider. Keep these assignments matched when adding a dependency.
     */
    private ProfileStateFactory(bkR<ApplicantRepository> provider, bkR<PersonalInfoModelMapper> provider2, bkR<OwnerRepository> provider3, bkR<PersonalInfoHolder> provider4) {
        this.questionsProvider = provider;
        this.profileProvider = provider2;
        this.repositoryProvider = provider3;
        this.stateProvider = provider4;
    }

    public static ProfileStateFactory create(bkR<ApplicantRepository> provider, bkR<PersonalInfoModelMapper> provider2, bkR<OwnerRepository> provider3, bkR<PersonalInfoHolder> provider4) {
        return new ProfileStateFactory(provider, provider2, provider3, provider4);
    }

    @Override
    public final Object get() {
        return new PersonalInfoViewModel2((ApplicantRepository) this.questionsProvider.get(), (PersonalInfoModelMapper) this.profileProvider.get(), (OwnerRepository) this.repositoryProvider.get(), (PersonalInfoHolder) this.stateProvider.get());
    }
}
