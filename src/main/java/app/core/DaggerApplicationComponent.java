/*
 * Builds the app's object graph by hand. Builder takes the Application and build() returns a
 * ComponentImpl, whose constructor fills a map from view-model class to provider and wraps it in
 * one ViewModelFactory provider. DoubleCheck wraps the form validator, the application step view
 * models and that factory, so each is created once per component and shared, while the other
 * providers build anew on each get(). inject(EtaApplication) then installs a dispatching injector
 * whose single per-screen lambda sets navigators, country lookups and the view-model factory,
 * relying on viewModelFactoryProvider and profiles set in the constructor.
 */
package app.core;

import aero.sita.tam.eta.features.application.di.ApplicationRepositoryModule;
import aero.sita.android.core.di.AutoInjectActivity;
import aero.sita.android.core.di.AutoInjectFragment;
import aero.sita.tam.eta.EtaApplication;
import aero.sita.tam.eta.features.application.presentation.ApplicationActivity;
import aero.sita.tam.eta.features.application.presentation.ApplicationViewModel;
import aero.sita.tam.eta.features.application.presentation.applicationDetails.ApplicationDetailsActivity;
import aero.sita.tam.eta.features.application.presentation.base.ApplicationFragmentViewModel;
import aero.sita.tam.eta.features.application.presentation.intendedaddress.IntendedAddressFragment;
import aero.sita.tam.eta.features.application.presentation.reviewapplication.ReviewApplicationFragment;
import aero.sita.tam.eta.features.application.presentation.update.UpdateApplicationActivity;
import aero.sita.tam.eta.features.application.presentation.update.UpdateApplicationViewModel;
import aero.sita.tam.eta.features.application.presentation.base.AutoInjectApplicationActivity;
import aero.sita.tam.eta.features.application.presentation.pendingpayment.PendingPaymentFragment;
import aero.sita.tam.eta.features.application.presentation.visaeligibility.VisaEligibilityFragment;
import aero.sita.tam.eta.features.personalinfo.di.PersonalInfoRepositoryModule;
import aero.sita.tam.eta.features.personalinfo.presentation.base.BaseApplicantDetailsActivity;
import aero.sita.tam.eta.features.personalinfo.presentation.confirm.ConfirmPersonalInfoFragment;
import aero.sita.tam.eta.features.personalinfo.presentation.base.AddressBaseFragment;
import aero.sita.tam.eta.features.personalinfo.presentation.PersonalInfoActivity;
import aero.sita.tam.eta.features.personalinfo.presentation.profile.ApplicantDetailsActivity;
import aero.sita.tam.eta.features.personalinfo.presentation.profile.ApplicantDetailsModalActivity;
import aero.sita.tam.eta.features.personalinfo.presentation.profile.update.UpdateAliasActivity;
import aero.sita.tam.eta.features.personalinfo.presentation.profile.update.UpdateContactDetailsActivity;
import aero.sita.tam.eta.ui.application.SubmitActivity;
import aero.sita.tam.eta.ui.infoAgreement.ETANoticeActivity;
import aero.sita.tam.eta.ui.main.MainActivity;
import aero.sita.tam.eta.ui.main.settings.contact.ContactActivity;
import aero.sita.tam.eta.ui.main.settings.contact.FaqCategoryActivity;
import aero.sita.tam.eta.ui.main.settings.help.HelpActivity;
import aero.sita.tam.eta.ui.splash.SplashActivity;
import aero.sita.tam.eta.ui.traveller.SelectTravellerActivity;
import aero.sita.tam.eta.ui.traveller.SelectTravellerForContactUsActivity;
import aero.sita.tam.eta.ui.travelagentdetails.AgentRegistrationActivity;
import aero.sita.tam.eta.ui.travelagentdetails.TravelAgentDetailsActivity;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

/**
 * The object graph that Dagger generates for the application (ServiceComponents builds it), written
 * by hand for the screens in the build: each screen that injects itself (AutoInjectActivity,
 * AutoInjectFragment) gets the one ViewModelFactory, which creates the view models registered
 * below. A screen or view model that comes into the build is added to its map.
 */
public final class DaggerApplicationComponent {
    public static final class Builder {
        /**
         * Stays null until setApplication runs; build() refuses the builder while it is still
         * null.
         */
        private Application application;

        public Builder setApplication(Application application) {
            // checkNotNull throws NullPointerException for a null argument, so the field is never
            // set to null, and the builder is returned for chaining.
            this.application = Preconditions.checkNotNull(application);
            return this;
        }

        public AppComponent build() {
            // checkBuilderRequirement throws IllegalStateException when setApplication was never
            // called. Each build() makes a new ComponentImpl, so two builds give two graphs whose
            // DoubleCheck singletons are separate.
            Preconditions.checkBuilderRequirement(application, Application.class);
            return new ComponentImpl(application);
        }
    }

    static final class ComponentImpl implements AppComponent {
        /**
         * Memoized by DoubleCheck, so every screen this component injects gets the same
         * ViewModelFactory instance.
         */
        final Provider<ViewModelFactory> viewModelFactoryProvider;
        /**
         * Not memoized: each get() calls the personal info module's createPersonalInfoRepository
         * again with newly built mappers and a new TravellerPlaceRepository; both view models here
         * and inject read it.
         */
        final Provider<ApplicationQueryService> profiles;

        ComponentImpl(Application application) {
            // Keyed by the view-model class a screen asks the factory for; putting a class a
            // second time would keep only the later provider, so each class is put once below.
            Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModels = new HashMap<>();
            // Each get() makes a new SplashViewModel.
            viewModels.put(SplashViewModel.class, SplashViewModel::new);
            // The cast runs inside the lambda, so a RemoteConfigManager that is not a ViewModel
            // would fail only when a screen asks for it.
            viewModels.put(RemoteConfigManager.class, () -> (ViewModel) RemoteConfigManagerProvider.getInstance().get());
            // The factory is built once here and holds suppliers, so RegexChecker and
            // DeclarationLookup are constructed only when its get() builds a view model.
            AgentVerifyViewModelFactory agentVerify = AgentVerifyViewModelFactory.create(RegexChecker::new, DeclarationLookup::new);
            viewModels.put(AgentVerifyViewModel.class, () -> (ViewModel) agentVerify.get());
            SettingsViewModelFactory settings = SettingsViewModelFactory.create(TripRepository::new);
            viewModels.put(SettingsViewModel.class, () -> (ViewModel) settings.get());
            // One FaqRepositoryFactory feeds both the search and the suggestion view models; each
            // of their get() calls builds a new view-model factory around it.
            FaqRepositoryFactory faqs = FaqRepositoryFactory.create(() -> (ItemMapper) ItemMapperFactory.getInstance().get());
            viewModels.put(SearchViewModel.class, () -> (ViewModel) SearchViewModelFactory.create(() -> (SuggestionSource) faqs.get()).get());
            viewModels.put(SuggestionViewModel.class, () -> (ViewModel) SuggestionViewModelFactory.create(() -> (SuggestionSource) faqs.get()).get());
            // The application form's answers, drafts and country lookup come through its module's factories.
            ApplicationRepositoryModule applicationModule = new ApplicationRepositoryModule();
            // DoubleCheck makes the first get() build the validator and every later one return it,
            // so all the step view models below share it. It comes from the application module's
            // data source over a repository factory with the phone number library, an input
            // validator and a RegexChecker.
            Provider<FormValidator> validator = DoubleCheck.provider(() -> (FormValidator) ApplicationDataSourceFactory.create(applicationModule,
                    ApplicationRepositoryFactory.create(applicationModule, PhoneNumberUtil::getInstance), InputValidatorFactory.create(RegexChecker::new)::get, RegexChecker::new).get());
            // Built once, eagerly, and captured by every TravelerConverterImpl and by the record
            // session below, so they all share one QuestionMapper.
            QuestionMapper questions = new QuestionMapper(application);
            // Not memoized: each get() builds a new mapper and session chain.
            Provider<RecordTransformer> records = () -> (RecordTransformer) SessionProviderFactory.create(TravelRecordMapperFactory.create(() -> application), () -> questions).get();
            // Passed as a provider to the factories and to withDrafts; whether its calls return
            // one repository is left to ApplicationRepositoryImplFactory.
            Provider<ApplicationRepository> drafts = ApplicationRepositoryImplFactory.create(applicationModule, () -> PlaceRepositoryImpl.INSTANCE, records);
            // A new TravellerPlaceRepository, with its own converter and trip repository, on each
            // get().
            Provider<TravellerPlaceRepository> travellers = () -> new TravellerPlaceRepository(
                    new TravelerProfileConverter(new NameAliasMapper(application)), new TripRepository());
            // Also new on each get(), so the two traveller view models below each get their own.
            Provider<FaceStatusRepository> faces = () -> new FaceStatusRepository(new TripRepository(), new DefaultModule());
            // Takes the draft store directly; the step view models reach it through withDrafts
            // instead.
            viewModels.put(ApplicationListViewModel3.class, () -> new ApplicationListViewModel3(new TravelerConverterImpl(questions), new TripRepository(), drafts.get()));
            viewModels.put(SubmissionManager.class, () -> new SubmissionManager(PlaceRepositoryImpl.INSTANCE, new TripRepository(), new TravelerConverterImpl(questions),
                    records.get(), new Defaults()));
            viewModels.put(TravellerDocumentState.class, () -> new TravellerDocumentState(new TripRepository(), faces.get()));
            viewModels.put(TravellerViewModel4.class, () -> new TravellerViewModel4(new TripRepository(), new TravelerProfileMapper(), faces.get()));
            // The steps' view models are one each for the app: the application screen resets them when it opens another traveller.
            Provider<CountrySelectionViewModel> location = DoubleCheck.provider(() -> (CountrySelectionViewModel) TypeAndLocationViewModelFactory.create(
                    () -> application, validator::get, CacheFactory.create(applicationModule), drafts).get());
            // withDrafts sets applicationDataProvider after the constructor returns, so code in
            // the constructor sees that field unset. Memoized, so ApplicationViewModel, the update
            // view model and the step screen share this instance.
            Provider<TemporaryDeclarationViewModel> declaration = DoubleCheck.provider(() -> withDrafts(new TemporaryDeclarationViewModel(application, validator.get()), drafts));
            Provider<ConvictionViewModel> conviction = DoubleCheck.provider(() -> withDrafts(new ConvictionViewModel(application, validator.get()), drafts));
            Provider<DocumentSelectionViewModel> address = DoubleCheck.provider(() -> withDrafts(new DocumentSelectionViewModel(application, validator.get(), new DeclarationLookup()), drafts));
            Provider<DomesticViolenceViewModel> violence = DoubleCheck.provider(() -> withDrafts(new DomesticViolenceViewModel(application, validator.get()), drafts));
            // The review model gets the travellers provider itself, so it builds a new
            // TravellerPlaceRepository whenever it asks for one.
            Provider<TravellerViewModel> review = DoubleCheck.provider(() -> (TravellerViewModel) ReviewViewModelFactory.create(travellers::get, drafts).get());
            // Pending payment and eligibility are built by different factories from identical
            // arguments, with the draft provider passed twice to each.
            Provider<ApplicationListViewModel2> pending = DoubleCheck.provider(() -> (ApplicationListViewModel2) PendingPaymentViewModelFactory.create(
                    () -> new TravelerConverterImpl(questions), TripRepository::new, drafts, () -> (ApplicationLoader) DefaultFactory.getInstance().get(), drafts).get());
            Provider<ApplicationListViewModel> eligibility = DoubleCheck.provider(() -> (ApplicationListViewModel) ApplicationSummaryViewModelFactory.create(
                    () -> new TravelerConverterImpl(questions), TripRepository::new, drafts, () -> (ApplicationLoader) DefaultFactory.getInstance().get(), drafts).get());
            // Takes the memoized step providers, so the ApplicationViewModel holds the same step
            // instances that the step screens receive through the map.
            ApplicationViewModelFactory form = ApplicationViewModelFactory.create(() -> application, drafts, location, declaration, conviction,
                    address, violence, review, pending, eligibility);
            viewModels.put(ApplicationViewModel.class, form::get);
            // Gets the same five step providers, so an update reuses the application form's step
            // instances.
            UpdateApplicationViewModelFactory update = UpdateApplicationViewModelFactory.create(drafts, location, declaration, conviction, address, violence);
            viewModels.put(UpdateApplicationViewModel.class, update::get);
            viewModels.put(TemporaryDeclarationViewModel.class, declaration::get);
            viewModels.put(ConvictionViewModel.class, conviction::get);
            // Unlike the other steps, not memoized: each get() builds a new
            // CriminalQuestionViewModel and looks up the draft store again.
            viewModels.put(CriminalQuestionViewModel.class, () -> withDrafts(new CriminalQuestionViewModel(application, validator.get()), drafts));
            viewModels.put(DomesticViolenceViewModel.class, violence::get);
            viewModels.put(CountrySelectionViewModel.class, location::get);
            viewModels.put(DocumentSelectionViewModel.class, address::get);
            viewModels.put(TravellerViewModel.class, review::get);
            viewModels.put(ApplicationListViewModel2.class, pending::get);
            viewModels.put(ApplicationListViewModel.class, eligibility::get);
            // A new holder over a new trip repository each time.
            viewModels.put(ControllerStateHolder.class, () -> new ControllerStateHolder(new TripRepository()));
            // One module instance serves every personal info provider below and the profiles
            // field.
            PersonalInfoRepositoryModule personalInfo = new PersonalInfoRepositoryModule();
            profiles = () -> personalInfo.createPersonalInfoRepository(application,
                    new ApplicantDetailsMapper(new AliasFormMapper(application), new TravellerMapper2(), new AddressMapper()), travellers.get());
            viewModels.put(TravellerDetailsViewModel.class, () -> new TravellerDetailsViewModel(profiles.get(), personalInfo.provideValidator()));
            // Not memoized: each get() builds the personal info data source again from a phone, an
            // input and a text validator.
            Provider<PersonalInfoValidator> personalRules = () -> personalInfo.createPersonalInfoDataSource(
                    new PhoneValidator(PhoneNumberUtil.getInstance()), new InputValidator(new RegexChecker()), new TextValidator(new RegexChecker()));
            viewModels.put(TravellerCountryViewModel.class, () -> new TravellerCountryViewModel(profiles.get(), personalRules.get()));
            viewModels.put(ValidationViewModel.class, () -> new ValidationViewModel(personalRules.get()));
            // The use-case factory is created once over the profiles and rules providers and
            // registered through its get.
            viewModels.put(ApplicantDetailsUseCase.class, ApplicantDetailsUseCaseFactory.create(profiles, personalRules)::get);
            viewModels.put(ScanViewModel.class, () -> new ScanViewModel(new TripRepository(),
                    new PersonalInfoDtoMapper(application, new DeclarationLookup(), new NameAliasMapper(application)), profiles.get(), personalInfo.provideValidator()));
            viewModels.put(TravellerViewModel2.class, () -> new TravellerViewModel2(travellers.get(), drafts.get()));
            // The supplier hands over this same HashMap, so the factory sees every entry put
            // above; nothing is built until the first get().
            viewModelFactoryProvider = DoubleCheck.provider(() -> (ViewModelFactory) ViewModelProviderFactory.create(() -> viewModels).get());
        }

        /** Sets the draft store that the application steps save through (their injected field). */
        private static <T extends ApplicationFragmentViewModel> T withDrafts(T model, Provider<ApplicationRepository> drafts) {
            // Calls drafts.get() once for each model it is given and returns that model, changed
            // only in this field.
            model.applicationDataProvider = drafts.get();
            return model;
        }

        /**
         * Installs the screen-to-injector map on the application.
         */
        @Override
        public void inject(EtaApplication application) {
            // One lambda serves every screen class: the Provider returns a factory that ignores
            // the screen and returns an injector for the instance. The type checks are separate
            // ifs, so an instance of several of these types receives every matching setting;
            // PassportNavigator2.INSTANCE is the one navigator handed to all of them.
            Provider<AndroidInjector.Factory<?>> screenInjector = () -> screen -> instance -> {
                // The screens' navigator is the app's hub.
                if (instance instanceof BaseApplicantDetailsActivity) {
                    ApplicantActivityInjector.injectNavigationHelper((BaseApplicantDetailsActivity) instance, PassportNavigator2.INSTANCE);
                    // A new launcher for each injected screen, over a repository from a fresh
                    // profiles.get().
                    ApplicantActivityInjector.injectPassportLauncher((BaseApplicantDetailsActivity) instance,
                            new PassportDetailsLauncher(profiles.get(), PassportNavigator2.INSTANCE));
                }
                if (instance instanceof AutoInjectApplicationActivity) {
                    AutoInjectApplicationInjector.setUiNavigationHelper((AutoInjectApplicationActivity) instance, PassportNavigator2.INSTANCE);
                }
                if (instance instanceof ApplicationActivity) {
                    ApplicationActivityInjector.setNavigationHelper((ApplicationActivity) instance, PassportNavigator2.INSTANCE);
                }
                if (instance instanceof ReviewApplicationFragment) {
                    ReviewApplicationInjector.setCountryProvider((ReviewApplicationFragment) instance, new DeclarationLookup());
                    ReviewApplicationInjector.setNavigationHelper((ReviewApplicationFragment) instance, PassportNavigator2.INSTANCE);
                }
                if (instance instanceof IntendedAddressFragment) {
                    IntendedAddressInjector.setCountryProvider((IntendedAddressFragment) instance, new DeclarationLookup());
                }
                if (instance instanceof AddressBaseFragment) {
                    AddressFragmentInjector.injectCountryProvider((AddressBaseFragment) instance, new DeclarationLookup());
                }
                if (instance instanceof PersonalInfoActivity) {
                    PersonalInfoActivityInjector.injectNavigationHelper((PersonalInfoActivity) instance, PassportNavigator2.INSTANCE);
                }
                if (instance instanceof ConfirmPersonalInfoFragment) {
                    ConfirmFragmentInjector.injectPassportLauncher((ConfirmPersonalInfoFragment) instance,
                            new PassportDetailsLauncher(profiles.get(), PassportNavigator2.INSTANCE));
                }
                if (instance instanceof ApplicationDetailsActivity) {
                    ApplicationDetailsInjector.setNavigationHelper((ApplicationDetailsActivity) instance, PassportNavigator2.INSTANCE);
                    ApplicationDetailsInjector.setCountryProvider((ApplicationDetailsActivity) instance, new DeclarationLookup());
                }
                if (instance instanceof PendingPaymentFragment) {
                    PendingPaymentNavigationInjector.setNavigationHelper((PendingPaymentFragment) instance, PassportNavigator2.INSTANCE);
                }
                if (instance instanceof VisaEligibilityFragment) {
                    VisaEligibilityInjector.setNavigationHelper((VisaEligibilityFragment) instance, PassportNavigator2.INSTANCE);
                }
                // Exactly one branch sets the view-model factory. Anything that is not an
                // AutoInjectActivity, AutoInjectApplicationActivity or ETANoticeActivity is cast
                // to AutoInjectFragment, so every class in the screens map must be one of these
                // four types or injection throws ClassCastException.
                if (instance instanceof AutoInjectActivity) {
                    ((AutoInjectActivity) instance).viewModelFactory = viewModelFactoryProvider.get();
                } else if (instance instanceof AutoInjectApplicationActivity) {
                    AutoInjectApplicationInjector.setViewModelFactory((AutoInjectApplicationActivity) instance, viewModelFactoryProvider.get());
                } else if (instance instanceof ETANoticeActivity) {
                    ETANoticeInjector.injectViewModelFactory((ETANoticeActivity) instance, viewModelFactoryProvider.get());
                } else {
                    ((AutoInjectFragment) instance).viewModelFactory = viewModelFactoryProvider.get();
                }
            };
            // Every key maps to the same screenInjector; the dispatching injector picks the entry
            // by the class of the screen being injected.
            Map<Class<?>, Provider<AndroidInjector.Factory<?>>> screens = new HashMap<>();
            screens.put(SplashActivity.class, screenInjector);
            screens.put(MainActivity.class, screenInjector);
            screens.put(TravelAgentDetailsActivity.class, screenInjector);
            screens.put(AgentRegistrationActivity.class, screenInjector);
            screens.put(ApplicantDetailsActivity.class, screenInjector);
            screens.put(ApplicantDetailsModalActivity.class, screenInjector);
            screens.put(UpdateAliasActivity.class, screenInjector);
            screens.put(UpdateContactDetailsActivity.class, screenInjector);
            screens.put(ApplicationListFragment.class, screenInjector);
            screens.put(ExemptionListFragment.class, screenInjector);
            screens.put(TravellerListFragment.class, screenInjector);
            screens.put(SelectTravellerActivity.class, screenInjector);
            screens.put(ConfirmPersonalInfoFragment.class, screenInjector);
            screens.put(PersonalInfoActivity.class, screenInjector);
            screens.put(PersonalInfoFragment.class, screenInjector);
            screens.put(PostcodeFragment.class, screenInjector);
            screens.put(PersonalInfoAddressFragment.class, screenInjector);
            screens.put(AddressFragment2.class, screenInjector);
            screens.put(ApplicationActivity.class, screenInjector);
            screens.put(EtaLocationFragment.class, screenInjector);
            screens.put(ETANoticeActivity.class, screenInjector);
            screens.put(SubmitActivity.class, screenInjector);
            screens.put(ApplicationDetailsActivity.class, screenInjector);
            screens.put(PendingPaymentFragment.class, screenInjector);
            screens.put(VisaEligibilityFragment.class, screenInjector);
            screens.put(ContactActivity.class, screenInjector);
            screens.put(FaqCategoryActivity.class, screenInjector);
            screens.put(HelpActivity.class, screenInjector);
            screens.put(SelectTravellerForContactUsActivity.class, screenInjector);
            // AutoInjectActivity is registered as a key too, so an instance of that exact class is
            // found.
            screens.put(AutoInjectActivity.class, screenInjector);
            screens.put(TemporaryDeclarationFragment.class, screenInjector);
            screens.put(ConvictionFragment.class, screenInjector);
            screens.put(DomesticViolenceFragment.class, screenInjector);
            screens.put(IntendedAddressFragment.class, screenInjector);
            screens.put(ReviewApplicationFragment.class, screenInjector);
            screens.put(UpdateApplicationActivity.class, screenInjector);
            screens.put(LinkTextFragment.class, screenInjector);
            screens.put(CriminalQuestionFragment.class, screenInjector);
            // The second, empty map is the one keyed by class name, so lookups go through the
            // class-keyed screens map only; the result is set on the application.
            ApplicationInjector.injectAndroidInjector(application, DispatchingAndroidInjector_Factory.newInstance(screens, Collections.emptyMap()));
        }
    }
}
