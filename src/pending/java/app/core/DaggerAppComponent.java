/*
 * Builds and holds the app's Dagger object graph. The Builder checks that an Application and two
 * config objects were supplied, then creates AppComponentImpl, whose constructor creates a
 * Provider for each dependency and ViewModel in dependency order, wrapping singletons in
 * DoubleCheck so one instance is shared for the component's life. inject(EtaApplication) gives the
 * application a DispatchingAndroidInjector whose map links each activity and fragment class to a
 * provider of that screen's subcomponent factory. When a screen is injected, its factory creates a
 * small subcomponent that holds only the root and copies the shared ViewModelFactory into the
 * screen's fields; some screens also get analytics, reference data or a profile helper. The
 * ViewModelFactory is built over a map from ViewModel class to provider, assembled at the end of
 * the root constructor.
 */
package app.core;

import aero.sita.tam.eta.EtaApplication;
import aero.sita.tam.eta.di.AppModule;
import aero.sita.tam.eta.features.application.di.ApplicationRepositoryModule;
import aero.sita.tam.eta.features.application.presentation.ApplicationActivity;
import aero.sita.tam.eta.features.application.presentation.ApplicationViewModel;
import aero.sita.tam.eta.features.application.presentation.applicationDetails.ApplicationDetailsActivity;
import aero.sita.tam.eta.features.application.presentation.intendedaddress.IntendedAddressFragment;
import aero.sita.tam.eta.features.application.presentation.pendingpayment.PendingPaymentFragment;
import aero.sita.tam.eta.features.application.presentation.reviewapplication.ReviewApplicationFragment;
import aero.sita.tam.eta.features.application.presentation.update.UpdateApplicationActivity;
import aero.sita.tam.eta.features.application.presentation.update.UpdateApplicationViewModel;
import aero.sita.tam.eta.features.application.presentation.visaeligibility.VisaEligibilityFragment;
import aero.sita.tam.eta.features.personalinfo.di.PersonalInfoRepositoryModule;
import aero.sita.tam.eta.features.personalinfo.presentation.PersonalInfoActivity;
import aero.sita.tam.eta.features.personalinfo.presentation.confirm.ConfirmPersonalInfoFragment;
import aero.sita.tam.eta.features.personalinfo.presentation.profile.ApplicantDetailsActivity;
import aero.sita.tam.eta.features.personalinfo.presentation.profile.ApplicantDetailsModalActivity;
import aero.sita.tam.eta.features.personalinfo.presentation.profile.update.UpdateAliasActivity;
import aero.sita.tam.eta.features.personalinfo.presentation.profile.update.UpdateContactDetailsActivity;
import aero.sita.tam.eta.ui.application.SubmitActivity;
import aero.sita.tam.eta.ui.infoAgreement.ETANoticeActivity;
import aero.sita.tam.eta.ui.main.MainActivity;
import aero.sita.tam.eta.ui.main.settings.contact.ContactActivity;
import aero.sita.tam.eta.ui.main.settings.help.FaqCategoryActivity;
import aero.sita.tam.eta.ui.main.settings.help.HelpActivity;
import aero.sita.tam.eta.ui.splash.SplashActivity;
import aero.sita.tam.eta.ui.travelagentdetails.AgentRegistrationActivity;
import aero.sita.tam.eta.ui.travelagentdetails.TravelAgentDetailsActivity;
import aero.sita.tam.eta.ui.traveller.SelectTravellerActivity;
import aero.sita.tam.eta.ui.traveller.SelectTravellerForContactUsActivity;

import android.app.Application;
import android.content.Context;

import com.google.common.collect.ImmutableMap;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Map;

/**
 * Container for the root component, its Builder and one factory-plus-subcomponent pair per
 * injectable screen. The pairs share one shape: the factory's create casts the screen and returns
 * a subcomponent, and the subcomponent's inject reads the root's package-visible providers.
 * Nothing in the pairs holds state beyond the root reference, so new ones can be created on every
 * lookup without cost to shared objects.
 */
public final class DaggerAppComponent {
    /**
     * Produces the injector for PersonalInfoStartFragment. The dispatching map built in
     * AppComponentImpl.inject stores a provider for this factory under that fragment class, and
     * that provider returns a new factory on each get.
     */
    static final class PersonalInfoStartFragmentSubcomponentFactoryImpl implements PersonalInfoStartFragmentSubcomponentFactory {
        /**
         * The root whose providers every injector made here reads. It is the factory's only state.
         */
        private final AppComponentImpl appComponentImpl;

        /**
         * The root's anonymous provider calls this entry, which hands off to the private
         * constructor that stores the root.
         */
        PersonalInfoStartFragmentSubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * The cast fails with ClassCastException when the dispatcher passes any other type. The
         * fragment is not passed on, because the subcomponent only needs the root to look up
         * shared objects.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            PersonalInfoStartFragment fragment = (PersonalInfoStartFragment) instance;
            return new PersonalInfoStartFragmentSubcomponentImpl(appComponentImpl);
        }

        private PersonalInfoStartFragmentSubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects PersonalInfoStartFragment with just the ViewModelFactory. That factory comes from
     * the root's DoubleCheck provider, so it is the same object every other screen receives.
     */
    static final class PersonalInfoStartFragmentSubcomponentImpl implements PersonalInfoStartFragmentSubcomponent {
        private final PersonalInfoStartFragmentSubcomponentImpl subcomponentImpl = this;
        /**
         * Read on each inject call rather than copied, so the injector always sees the root's
         * current providers.
         */
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        PersonalInfoStartFragmentSubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * The first get on the memoized provider builds the ViewModelFactory over the view model
         * map, and later gets return that same object. A second inject into the same fragment
         * therefore writes the same factory again.
         */
        @Override
        public final void inject(Object instance) {
            BaseFragment_MembersInjector.injectViewModelFactory((PersonalInfoStartFragment) instance, appComponentImpl.viewModelFactoryProvider.get());
        }

        private PersonalInfoStartFragmentSubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the injector for AgentRegistrationActivity. A new factory is created each time the
     * dispatcher looks up that class, because the root's provider for it caches nothing.
     */
    static final class AgentRegistrationActivitySubcomponentFactoryImpl implements AgentRegistrationActivitySubcomponentFactory {
        private final AppComponentImpl appComponentImpl;

        AgentRegistrationActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * Rejects a non-matching instance with ClassCastException before building anything. The
         * injector it returns holds the root only.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            AgentRegistrationActivity activity = (AgentRegistrationActivity) instance;
            return new AgentRegistrationActivitySubcomponentImpl(appComponentImpl);
        }

        private AgentRegistrationActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects AgentRegistrationActivity through the BaseActivity members injector, giving it the
     * shared ViewModelFactory and nothing else.
     */
    static final class AgentRegistrationActivitySubcomponentImpl implements AgentRegistrationActivitySubcomponent {
        private final AgentRegistrationActivitySubcomponentImpl subcomponentImpl = this;
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        AgentRegistrationActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * A second injection writes the same memoized factory again. The view models it later
         * serves depend on which providers were put into the root's map.
         */
        @Override
        public final void inject(Object instance) {
            BaseActivity_MembersInjector.injectViewModelFactory((AgentRegistrationActivity) instance, appComponentImpl.viewModelFactoryProvider.get());
        }

        private AgentRegistrationActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Root component. It owns every provider in the graph and is the object each subcomponent
     * reads. Fields without private are read directly by the nested subcomponents; the private
     * ones are used only inside this class, by the constructor or by inject.
     */
    static final class AppComponentImpl implements AppComponent {
        /**
         * Self-reference, read through the captured local by the anonymous providers, so every
         * factory they create points at this same root.
         */
        final AppComponentImpl appComponentImpl = this;
        /**
         * Kept because several subcomponents pass it to
         * AppModule_ProvideAnalyticsFactory.provideAnalytics on each injection, outside any
         * provider. No memoizing wrapper is applied at those call sites.
         */
        final AppModule appModule;
        /**
         * This field and the ones after it, down to the visa eligibility one, hold plain anonymous
         * providers without DoubleCheck. Each get returns a new factory. Together they are the
         * values of the dispatching injector map.
         */
        private Provider<SplashActivitySubcomponentFactory> splashActivitySubcomponentFactoryProvider;
        private Provider<MainActivitySubcomponentFactory> mainActivitySubcomponentFactoryProvider;
        private Provider<HomeFragmentSubcomponentFactory> homeFragmentSubcomponentFactoryProvider;
        private Provider<ApplicationsFragmentSubcomponentFactory> applicationsFragmentSubcomponentFactoryProvider;
        private Provider<SettingsFragmentSubcomponentFactory> settingsFragmentSubcomponentFactoryProvider;
        private Provider<SelectTravellerActivitySubcomponentFactory> selectTravellerActivitySubcomponentFactoryProvider;
        private Provider<SelectTravellerForContactUsActivitySubcomponentFactory> selectTravellerForContactUsActivitySubcomponentFactoryProvider;
        private Provider<ETANoticeActivitySubcomponentFactory> etaNoticeActivitySubcomponentFactoryProvider;
        private Provider<SubmitActivitySubcomponentFactory> submitActivitySubcomponentFactoryProvider;
        private Provider<HelpActivitySubcomponentFactory> helpActivitySubcomponentFactoryProvider;
        private Provider<FaqCategoryActivitySubcomponentFactory> faqCategoryActivitySubcomponentFactoryProvider;
        private Provider<ContactActivitySubcomponentFactory> contactActivitySubcomponentFactoryProvider;
        private Provider<AgentRegistrationActivitySubcomponentFactory> agentRegistrationActivitySubcomponentFactoryProvider;
        private Provider<TravelAgentDetailsActivitySubcomponentFactory> travelAgentDetailsActivitySubcomponentFactoryProvider;
        private Provider<PersonalInfoActivitySubcomponentFactory> personalInfoActivitySubcomponentFactoryProvider;
        private Provider<ApplicantDetailsModalActivitySubcomponentFactory> applicantDetailsModalActivitySubcomponentFactoryProvider;
        private Provider<ApplicantDetailsActivitySubcomponentFactory> applicantDetailsActivitySubcomponentFactoryProvider;
        private Provider<UpdateContactDetailsActivitySubcomponentFactory> updateContactDetailsActivitySubcomponentFactoryProvider;
        private Provider<ContactDetailsFragmentSubcomponentFactory> contactDetailsFragmentSubcomponentFactoryProvider;
        private Provider<UpdateAliasActivitySubcomponentFactory> updateAliasActivitySubcomponentFactoryProvider;
        private Provider<AliasFragmentSubcomponentFactory> aliasFragmentSubcomponentFactoryProvider;
        private Provider<PersonalInfoStartFragmentSubcomponentFactory> personalInfoStartFragmentSubcomponentFactoryProvider;
        private Provider<PersonalInfoFormFragmentSubcomponentFactory> personalInfoFormFragmentSubcomponentFactoryProvider;
        private Provider<PersonalInfoSummaryFragmentSubcomponentFactory> personalInfoSummaryFragmentSubcomponentFactoryProvider;
        private Provider<ConfirmPersonalInfoFragmentSubcomponentFactory> confirmPersonalInfoFragmentSubcomponentFactoryProvider;
        private Provider<ApplicationDetailsActivitySubcomponentFactory> applicationDetailsActivitySubcomponentFactoryProvider;
        private Provider<ApplicationActivitySubcomponentFactory> applicationActivitySubcomponentFactoryProvider;
        private Provider<UpdateApplicationActivitySubcomponentFactory> updateApplicationActivitySubcomponentFactoryProvider;
        private Provider<TravelInfoFragmentSubcomponentFactory> travelInfoFragmentSubcomponentFactoryProvider;
        private Provider<TravelHistoryFragmentSubcomponentFactory> travelHistoryFragmentSubcomponentFactoryProvider;
        private Provider<ApplicantContactFragmentSubcomponentFactory> applicantContactFragmentSubcomponentFactoryProvider;
        private Provider<IntendedAddressFragmentSubcomponentFactory> intendedAddressFragmentSubcomponentFactoryProvider;
        private Provider<EmploymentFragmentSubcomponentFactory> employmentFragmentSubcomponentFactoryProvider;
        private Provider<ReviewApplicationFragmentSubcomponentFactory> reviewApplicationFragmentSubcomponentFactoryProvider;
        private Provider<PendingPaymentFragmentSubcomponentFactory> pendingPaymentFragmentSubcomponentFactoryProvider;
        private Provider<VisaEligibilityFragmentSubcomponentFactory> visaEligibilityFragmentSubcomponentFactoryProvider;
        /**
         * Memoized SchedulerProvider shared by most view models, the locale provider and the
         * traveller store.
         */
        private Provider<SchedulerProvider> schedulerProviderProvider;
        private Provider<SettingsViewModel> settingsViewModelProvider;
        private Provider<MainViewModel> mainViewModelProvider;
        /**
         * Holds the Application given to the builder. The context provider reads from it.
         */
        private Provider<Application> applicationProvider;
        private Provider<Context> contextProvider;
        /**
         * Memoized, built from the context. Local storage below needs it, so it is assigned first.
         */
        private Provider<EncryptedStorage> encryptedStorageProvider;
        private Provider<KeyManager> keyManagerProvider;
        /**
         * One LocalStorage is shared by the session repository, the application repository and the
         * submit view model, because the provider is memoized.
         */
        private Provider<LocalStorage> localStorageProvider;
        private Provider<SessionRepository> sessionRepositoryProvider;
        private Provider<AppConfig> appConfigProvider;
        /**
         * Memoized application repository read by the home, application details, application flow,
         * review, payment, eligibility and update view models.
         */
        private Provider<ApplicationRepository> applicationRepositoryProvider;
        private Provider<HomeViewModel> homeViewModelProvider;
        private Provider<DateFormatter> dateFormatterProvider;
        private Provider<LocaleProvider> localeProviderProvider;
        private Provider<SelectTravellerViewModel> selectTravellerViewModelProvider;
        private Provider<EtaNoticeViewModel> etaNoticeViewModelProvider;
        private Provider<FaqDataSource> faqDataSourceProvider;
        private Provider<FaqRepository> faqRepositoryProvider;
        private Provider<HelpViewModel> helpViewModelProvider;
        private Provider<FaqCategoryViewModel> faqCategoryViewModelProvider;
        /**
         * Package-visible so screen subcomponents can inject reference data directly. It is
         * memoized, so those screens and the view models built with it share one instance.
         */
        Provider<ReferenceDataProvider> referenceDataProviderProvider;
        private Provider<ContactFormValidator> contactFormValidatorProvider;
        private Provider<ContactViewModel> contactViewModelProvider;
        private Provider<SubmitViewModel> submitViewModelProvider;
        private Provider<TravelAgentDetailsViewModel> travelAgentDetailsViewModelProvider;
        private Provider<ConnectivityChecker> connectivityCheckerProvider;
        private Provider<PersonalInfoMapper> personalInfoMapperProvider;
        private Provider<PassportMapper> passportMapperProvider;
        private Provider<PersonalInfoService> personalInfoServiceProvider;
        /**
         * Not memoized. Each get goes back to the database factory, and the DAO provider and
         * profile image storage are built on top of it.
         */
        private Provider<AppDatabase> appDatabaseProvider;
        private Provider<TravellerDao> travellerDaoProvider;
        /**
         * Package-visible because several subcomponents build an ApplicantProfileHelper from it.
         * It is assigned inside the personal info repository wiring, not on a line of its own.
         */
        Provider<TravellerStore> travellerStoreProvider;
        private Provider<PersonalInfoRepository> personalInfoRepositoryProvider;
        private Provider<PersonalInfoCache> personalInfoCacheProvider;
        private Provider<PersonalInfoViewModel> personalInfoViewModelProvider;
        private Provider<ApplicantDetailsViewModel> applicantDetailsViewModelProvider;
        private Provider<ProfileImageStorage> profileImageStorageProvider;
        private Provider<UpdateContactDetailsViewModel> updateContactDetailsViewModelProvider;
        private Provider<PhoneNumberUtil> phoneNumberUtilProvider;
        private Provider<PhoneNumberFormatter> phoneNumberFormatterProvider;
        private Provider<NameValidator> nameValidatorProvider;
        private Provider<DateValidator> dateValidatorProvider;
        /**
         * Memoized validator shared by the alias, start, form, contact details and summary view
         * models.
         */
        private Provider<PersonalInfoValidator> personalInfoValidatorProvider;
        private Provider<AliasViewModel> aliasViewModelProvider;
        private Provider<PersonalInfoStartViewModel> personalInfoStartViewModelProvider;
        private Provider<PersonalInfoFormViewModel> personalInfoFormViewModelProvider;
        private Provider<ContactDetailsViewModel> contactDetailsViewModelProvider;
        private Provider<PersonalInfoSummaryViewModel> personalInfoSummaryViewModelProvider;
        private Provider<ApplicationDetailsViewModel> applicationDetailsViewModelProvider;
        private Provider<ApplicationValidator> applicationValidatorProvider;
        private Provider<TravelInfoViewModel> travelInfoViewModelProvider;
        private Provider<TravelHistoryViewModel> travelHistoryViewModelProvider;
        private Provider<ApplicantContactViewModel> applicantContactViewModelProvider;
        private Provider<IntendedAddressViewModel> intendedAddressViewModelProvider;
        private Provider<EmploymentViewModel> employmentViewModelProvider;
        private Provider<ReviewApplicationViewModel> reviewApplicationViewModelProvider;
        private Provider<PendingPaymentViewModel> pendingPaymentViewModelProvider;
        private Provider<VisaEligibilityViewModel> visaEligibilityViewModelProvider;
        private Provider<ApplicationViewModel> applicationViewModelProvider;
        private Provider<UpdateApplicationViewModel> updateApplicationViewModelProvider;
        /**
         * Map from ViewModel class to that class's provider. It holds providers, not instances, so
         * building it creates no view model.
         */
        private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelMapProvider;
        /**
         * Package-visible and memoized. Every subcomponent injects this one ViewModelFactory,
         * which is built on the first injection that asks for it.
         */
        Provider<ViewModelFactory> viewModelFactoryProvider;

        /**
         * Builder.build calls this after its checks pass. It forwards the modules and the
         * application to the private constructor, which does the wiring.
         */
        AppComponentImpl(AppModule appModule, PersonalInfoRepositoryModule personalInfoRepositoryModule,
                ApplicationRepositoryModule applicationRepositoryModule, PersonalInfoConfig personalInfoConfig,
                ApplicationConfig applicationConfig, Application application) {
            this(appModule, personalInfoRepositoryModule, applicationRepositoryModule, application);
        }

        /**
         * Wires the graph in dependency order. Each factory stores the providers it is given when
         * it is created, so a provider field must be assigned before any line that passes it on;
         * otherwise a null reference is captured and the failure only shows up on the first get.
         * Apart from providers and the map builder, nothing is instantiated here; real objects
         * appear on their first get.
         */
        private AppComponentImpl(AppModule appModule, PersonalInfoRepositoryModule personalInfoRepositoryModule,
                ApplicationRepositoryModule applicationRepositoryModule, Application application) {
            this.appModule = appModule;
            // Local alias captured by the anonymous providers below. They reach the root through
            // it and read its appComponentImpl field, which is this same object.
            AppComponentImpl component = this;
            // Like every subcomponent factory provider below, this one builds a new factory on
            // each get and caches nothing. That is harmless because a factory holds only the root.
            splashActivitySubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new SplashActivitySubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            mainActivitySubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new MainActivitySubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            homeFragmentSubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new HomeFragmentSubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            applicationsFragmentSubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new ApplicationsFragmentSubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            settingsFragmentSubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new SettingsFragmentSubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            selectTravellerActivitySubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new SelectTravellerActivitySubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            selectTravellerForContactUsActivitySubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new SelectTravellerForContactUsActivitySubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            etaNoticeActivitySubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new ETANoticeActivitySubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            submitActivitySubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new SubmitActivitySubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            helpActivitySubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new HelpActivitySubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            faqCategoryActivitySubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new FaqCategoryActivitySubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            contactActivitySubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new ContactActivitySubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            agentRegistrationActivitySubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new AgentRegistrationActivitySubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            travelAgentDetailsActivitySubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new TravelAgentDetailsActivitySubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            // The personal info screens' factories start here. Their subcomponents read reference
            // data, the traveller store or analytics in addition to the ViewModelFactory.
            personalInfoActivitySubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new PersonalInfoActivitySubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            applicantDetailsModalActivitySubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new ApplicantDetailsModalActivitySubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            applicantDetailsActivitySubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new ApplicantDetailsActivitySubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            updateContactDetailsActivitySubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new UpdateContactDetailsActivitySubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            contactDetailsFragmentSubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new ContactDetailsFragmentSubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            updateAliasActivitySubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new UpdateAliasActivitySubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            aliasFragmentSubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new AliasFragmentSubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            personalInfoStartFragmentSubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new PersonalInfoStartFragmentSubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            personalInfoFormFragmentSubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new PersonalInfoFormFragmentSubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            personalInfoSummaryFragmentSubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new PersonalInfoSummaryFragmentSubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            confirmPersonalInfoFragmentSubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new ConfirmPersonalInfoFragmentSubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            // The application flow's factories start here. The fragments among them later receive
            // view models that are memoized in the root.
            applicationDetailsActivitySubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new ApplicationDetailsActivitySubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            applicationActivitySubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new ApplicationActivitySubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            updateApplicationActivitySubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new UpdateApplicationActivitySubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            travelInfoFragmentSubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new TravelInfoFragmentSubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            travelHistoryFragmentSubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new TravelHistoryFragmentSubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            applicantContactFragmentSubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new ApplicantContactFragmentSubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            intendedAddressFragmentSubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new IntendedAddressFragmentSubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            employmentFragmentSubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new EmploymentFragmentSubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            reviewApplicationFragmentSubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new ReviewApplicationFragmentSubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            pendingPaymentFragmentSubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new PendingPaymentFragmentSubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            visaEligibilityFragmentSubcomponentFactoryProvider = new Provider() {
                @Override
                public final Object get() {
                    return new VisaEligibilityFragmentSubcomponentFactoryImpl(component.appComponentImpl, (byte) 0);
                }
            };
            // Assigned before anything else, because the settings, main, home, locale, traveller
            // store and several later view model factories capture this field when they are
            // created.
            schedulerProviderProvider = DoubleCheck.provider(SchedulerProvider_Factory.create());
            // Settings and main view models are unscoped. Each get through the map builds a new
            // one around the shared scheduler.
            settingsViewModelProvider = SettingsViewModel_Factory.create((Provider) schedulerProviderProvider);
            mainViewModelProvider = MainViewModel_Factory.create((Provider) schedulerProviderProvider);
            // InstanceFactory returns the builder's Application on every get.
            applicationProvider = InstanceFactory.create(application);
            // Not memoized. Each get asks AppModule for the context again, using the application
            // instance above.
            contextProvider = AppModule_ProvideContextFactory.create(appModule, applicationProvider);
            // Encrypted storage and the key manager are singletons built from the context. Local
            // storage depends on both, so they come first.
            encryptedStorageProvider = DoubleCheck.provider(EncryptedStorage_Factory.create(contextProvider));
            keyManagerProvider = DoubleCheck.provider(KeyManager_Factory.create(contextProvider));
            // Memoized. Its first get builds encrypted storage and the key manager if they do not
            // yet exist, then reuses them.
            localStorageProvider = DoubleCheck.provider(LocalStorage_Factory.create(encryptedStorageProvider, keyManagerProvider));
            // Session repository singleton over the shared local storage. The home, submit,
            // payment and eligibility view models read it.
            sessionRepositoryProvider = DoubleCheck.provider(SessionRepository_Factory.create(localStorageProvider));
            // AppConfig comes from AppModule once and is then reused by the application repository
            // and the submit view model.
            appConfigProvider = DoubleCheck.provider(AppModule_ProvideAppConfigFactory.create(appModule));
            // The module method runs on the first get only, with the shared config and local
            // storage.
            applicationRepositoryProvider = DoubleCheck.provider(ApplicationRepositoryModule_ProvideApplicationRepositoryFactory
                    .create(applicationRepositoryModule, appConfigProvider, localStorageProvider));
            // Home view model is unscoped. It combines the session repository, the scheduler and
            // the application repository, and the raw casts pass the memoized providers unchanged.
            homeViewModelProvider = HomeViewModel_Factory.create((Provider) sessionRepositoryProvider, (Provider) schedulerProviderProvider,
                    applicationRepositoryProvider);
            // Date formatter singleton, used here only by the select traveller view model.
            dateFormatterProvider = DoubleCheck.provider(DateFormatter_Factory.create());
            // Locale provider is unscoped. Its string resolver factory is created inline, so no
            // other binding in this graph receives it.
            localeProviderProvider = LocaleProvider_Factory.create((Provider) schedulerProviderProvider, StringResolver_Factory.create());
            selectTravellerViewModelProvider = SelectTravellerViewModel_Factory.create((Provider) schedulerProviderProvider,
                    dateFormatterProvider, (Provider) localeProviderProvider);
            etaNoticeViewModelProvider = EtaNoticeViewModel_Factory.create((Provider) schedulerProviderProvider,
                    (Provider) localeProviderProvider);
            // FAQ data source and repository are singletons, so the help and category view models
            // read the same repository.
            faqDataSourceProvider = DoubleCheck.provider(FaqDataSource_Factory.create());
            faqRepositoryProvider = DoubleCheck.provider(FaqRepository_Factory.create(faqDataSourceProvider));
            helpViewModelProvider = HelpViewModel_Factory.create((Provider) faqRepositoryProvider);
            faqCategoryViewModelProvider = FaqCategoryViewModel_Factory.create((Provider) faqRepositoryProvider);
            // Memoized reference data from ApplicationRepositoryModule. The contact, travel agent,
            // travel info and intended address view models, profile image storage and several
            // subcomponents read it.
            referenceDataProviderProvider = DoubleCheck.provider(
                    ApplicationRepositoryModule_ProvideReferenceDataProviderFactory.create(applicationRepositoryModule));
            // Contact form validator is unscoped and built from two validator factories created
            // inline.
            contactFormValidatorProvider = ContactFormValidator_Factory.create(TextValidator_Factory.create(), PhoneValidator_Factory.create());
            contactViewModelProvider = ContactViewModel_Factory.create(referenceDataProviderProvider, contactFormValidatorProvider);
            // Submit view model takes config, scheduler, session and local storage, plus a request
            // mapper factory created inline. It is unscoped.
            submitViewModelProvider = SubmitViewModel_Factory.create(appConfigProvider, (Provider) schedulerProviderProvider,
                    (Provider) sessionRepositoryProvider, localStorageProvider, SubmitRequestMapper_Factory.create());
            travelAgentDetailsViewModelProvider = TravelAgentDetailsViewModel_Factory.create(TextValidator_Factory.create(),
                    referenceDataProviderProvider);
            // Connectivity checker is unscoped. Of the bindings shown, only the personal info
            // service factory receives it.
            connectivityCheckerProvider = ConnectivityChecker_Factory.create(contextProvider);
            personalInfoMapperProvider = DoubleCheck.provider(PersonalInfoMapper_Factory.create());
            passportMapperProvider = DoubleCheck.provider(PassportMapper_Factory.create());
            // Personal info service singleton combining the connectivity checker and the two
            // memoized mappers.
            personalInfoServiceProvider = DoubleCheck.provider(PersonalInfoService_Factory.create(connectivityCheckerProvider,
                    personalInfoMapperProvider, passportMapperProvider));
            // AppDatabase and its DAO are not memoized here. The memoized traveller store and
            // profile image storage consume them.
            appDatabaseProvider = AppDatabase_Factory.create(contextProvider);
            travellerDaoProvider = TravellerDao_Factory.create(appDatabaseProvider);
            // The traveller store provider is assigned inside this call's argument list. Java
            // evaluates that assignment before the repository factory is created, so the field is
            // set before the applicant details view model line and the subcomponents read it.
            personalInfoRepositoryProvider = DoubleCheck.provider(PersonalInfoRepositoryModule_ProvidePersonalInfoRepositoryFactory.create(
                    personalInfoRepositoryModule, contextProvider, personalInfoServiceProvider,
                    travellerStoreProvider = DoubleCheck.provider(TravellerStore_Factory.create(travellerDaoProvider,
                            (Provider) schedulerProviderProvider))));
            // Personal info cache singleton from the module, with no dependencies. The personal
            // info and update contact details view models share it.
            personalInfoCacheProvider = DoubleCheck.provider(
                    PersonalInfoRepositoryModule_ProvidePersonalInfoCacheFactory.create(personalInfoRepositoryModule));
            personalInfoViewModelProvider = PersonalInfoViewModel_Factory.create(personalInfoRepositoryProvider, personalInfoCacheProvider);
            // The raw cast passes the same memoized traveller store that was assigned inside the
            // repository wiring above.
            applicantDetailsViewModelProvider = ApplicantDetailsViewModel_Factory.create((Provider) travellerStoreProvider);
            // Profile image storage singleton over the context, reference data and the unscoped
            // database provider.
            profileImageStorageProvider = DoubleCheck.provider(ProfileImageStorage_Factory.create(contextProvider,
                    referenceDataProviderProvider, appDatabaseProvider));
            // Update contact details view model is unscoped and gets the shared scheduler, image
            // storage, repository and cache.
            updateContactDetailsViewModelProvider = UpdateContactDetailsViewModel_Factory.create((Provider) schedulerProviderProvider,
                    profileImageStorageProvider, personalInfoRepositoryProvider, personalInfoCacheProvider);
            // Phone number utility is unscoped from AppModule. The memoized formatter below
            // fetches it when it is first built.
            phoneNumberUtilProvider = AppModule_ProvidePhoneNumberUtilFactory.create(appModule);
            phoneNumberFormatterProvider = DoubleCheck.provider(ApplicationRepositoryModule_ProvidePhoneNumberFormatterFactory
                    .create(applicationRepositoryModule, phoneNumberUtilProvider));
            // Name and date validators are unscoped, and each wraps its own inline text validator
            // factory.
            nameValidatorProvider = NameValidator_Factory.create(TextValidator_Factory.create());
            dateValidatorProvider = DateValidator_Factory.create(TextValidator_Factory.create());
            // Personal info validator singleton over the formatter and the two validators above.
            personalInfoValidatorProvider = DoubleCheck.provider(PersonalInfoRepositoryModule_ProvidePersonalInfoValidatorFactory.create(
                    personalInfoRepositoryModule, phoneNumberFormatterProvider, nameValidatorProvider, dateValidatorProvider));
            // Alias, start, form and contact details view models are unscoped, and each pairs the
            // personal info repository with the shared validator.
            aliasViewModelProvider = AliasViewModel_Factory.create(personalInfoRepositoryProvider, personalInfoValidatorProvider);
            personalInfoStartViewModelProvider = PersonalInfoStartViewModel_Factory.create(personalInfoRepositoryProvider,
                    personalInfoValidatorProvider);
            personalInfoFormViewModelProvider = PersonalInfoFormViewModel_Factory.create(personalInfoRepositoryProvider,
                    personalInfoValidatorProvider);
            contactDetailsViewModelProvider = ContactDetailsViewModel_Factory.create(personalInfoRepositoryProvider,
                    personalInfoValidatorProvider);
            // The summary view model takes only the shared validator.
            personalInfoSummaryViewModelProvider = PersonalInfoSummaryViewModel_Factory.create(personalInfoValidatorProvider);
            // Application details view model is unscoped and combines the traveller store with the
            // application repository.
            applicationDetailsViewModelProvider = ApplicationDetailsViewModel_Factory.create((Provider) travellerStoreProvider,
                    applicationRepositoryProvider);
            // Application validator singleton. It shares the phone formatter and name validator
            // with the personal info side and adds its own inline text validator.
            applicationValidatorProvider = DoubleCheck.provider(ApplicationRepositoryModule_ProvideApplicationValidatorFactory.create(
                    applicationRepositoryModule, phoneNumberFormatterProvider, nameValidatorProvider, TextValidator_Factory.create()));
            // Unlike most view models here, the application flow step view models are memoized.
            // Each get of, for example, TravelInfoViewModel returns one instance for the
            // component's life, and the application and update view models below receive those
            // same instances.
            travelInfoViewModelProvider = DoubleCheck.provider(TravelInfoViewModel_Factory.create(contextProvider,
                    applicationValidatorProvider, referenceDataProviderProvider, applicationRepositoryProvider));
            travelHistoryViewModelProvider = DoubleCheck.provider(TravelHistoryViewModel_Factory.create(contextProvider,
                    applicationValidatorProvider, applicationRepositoryProvider));
            applicantContactViewModelProvider = DoubleCheck.provider(ApplicantContactViewModel_Factory.create(contextProvider,
                    applicationValidatorProvider, applicationRepositoryProvider));
            intendedAddressViewModelProvider = DoubleCheck.provider(IntendedAddressViewModel_Factory.create(contextProvider,
                    applicationValidatorProvider, referenceDataProviderProvider, applicationRepositoryProvider));
            employmentViewModelProvider = DoubleCheck.provider(EmploymentViewModel_Factory.create(contextProvider,
                    applicationValidatorProvider, applicationRepositoryProvider));
            // Review application view model is memoized over the traveller store and the
            // application repository.
            reviewApplicationViewModelProvider = DoubleCheck.provider(ReviewApplicationViewModel_Factory.create(
                    (Provider) travellerStoreProvider, applicationRepositoryProvider));
            // The application repository fills two argument positions, and both get the same
            // memoized instance. The price formatter factory is created inline.
            pendingPaymentViewModelProvider = DoubleCheck.provider(PendingPaymentViewModel_Factory.create((Provider) sessionRepositoryProvider,
                    (Provider) schedulerProviderProvider, applicationRepositoryProvider, PriceFormatter_Factory.create(),
                    applicationRepositoryProvider));
            // Same shape as the pending payment binding, and also memoized.
            visaEligibilityViewModelProvider = DoubleCheck.provider(VisaEligibilityViewModel_Factory.create(
                    (Provider) sessionRepositoryProvider, (Provider) schedulerProviderProvider, applicationRepositoryProvider,
                    PriceFormatter_Factory.create(), applicationRepositoryProvider));
            // ApplicationViewModel itself is unscoped, yet each new instance receives the memoized
            // step view models. Successive instances therefore share the step state.
            applicationViewModelProvider = ApplicationViewModel_Factory.create(contextProvider, applicationRepositoryProvider,
                    travelInfoViewModelProvider, travelHistoryViewModelProvider, applicantContactViewModelProvider,
                    intendedAddressViewModelProvider, employmentViewModelProvider, reviewApplicationViewModelProvider,
                    pendingPaymentViewModelProvider, visaEligibilityViewModelProvider);
            // Memoized. It shares the travel info, history, contact, address and employment step
            // view models with ApplicationViewModel.
            updateApplicationViewModelProvider = DoubleCheck.provider(UpdateApplicationViewModel_Factory.create(
                    applicationRepositoryProvider, travelInfoViewModelProvider, travelHistoryViewModelProvider,
                    applicantContactViewModelProvider, intendedAddressViewModelProvider, employmentViewModelProvider));
            // ViewModel providers keyed by class, handed to the ViewModel factory.
            AbstractMapFactory.Builder builder = MapProviderFactory.biU()
                    .put(SplashViewModel.class, SplashViewModel_Factory.create())
                    .put(AgentRegistrationViewModel.class, AgentRegistrationViewModel_Factory.create())
                    .put(SettingsViewModel.class, settingsViewModelProvider).put(MainViewModel.class, mainViewModelProvider)
                    .put(HomeViewModel.class, homeViewModelProvider)
                    .put(SelectTravellerViewModel.class, selectTravellerViewModelProvider)
                    .put(EtaNoticeViewModel.class, etaNoticeViewModelProvider).put(HelpViewModel.class, helpViewModelProvider)
                    .put(FaqCategoryViewModel.class, faqCategoryViewModelProvider)
                    .put(ContactViewModel.class, contactViewModelProvider).put(SubmitViewModel.class, submitViewModelProvider)
                    .put(TravelAgentDetailsViewModel.class, travelAgentDetailsViewModelProvider)
                    .put(PersonalInfoViewModel.class, personalInfoViewModelProvider)
                    .put(ApplicantDetailsViewModel.class, applicantDetailsViewModelProvider)
                    .put(UpdateContactDetailsViewModel.class, updateContactDetailsViewModelProvider)
                    .put(AliasViewModel.class, aliasViewModelProvider)
                    .put(PersonalInfoStartViewModel.class, personalInfoStartViewModelProvider)
                    .put(PersonalInfoFormViewModel.class, personalInfoFormViewModelProvider)
                    .put(ContactDetailsViewModel.class, contactDetailsViewModelProvider)
                    .put(PersonalInfoSummaryViewModel.class, personalInfoSummaryViewModelProvider)
                    .put(ApplicationDetailsViewModel.class, applicationDetailsViewModelProvider)
                    .put(ApplicationViewModel.class, applicationViewModelProvider)
                    .put(TravelInfoViewModel.class, travelInfoViewModelProvider)
                    .put(TravelHistoryViewModel.class, travelHistoryViewModelProvider)
                    .put(ApplicantContactViewModel.class, applicantContactViewModelProvider)
                    .put(IntendedAddressViewModel.class, intendedAddressViewModelProvider)
                    .put(EmploymentViewModel.class, employmentViewModelProvider)
                    .put(ReviewApplicationViewModel.class, reviewApplicationViewModelProvider)
                    .put(PendingPaymentViewModel.class, pendingPaymentViewModelProvider)
                    .put(VisaEligibilityViewModel.class, visaEligibilityViewModelProvider)
                    .put(UpdateApplicationViewModel.class, updateApplicationViewModelProvider);
            // Wraps the finished map of class-keyed providers. A ViewModel class has to be put
            // into the builder above to be reachable through this map.
            viewModelMapProvider = new MapProviderFactory<>(builder.map, (byte) 0);
            // Memoized, so the map is read once when the factory is first built. All later
            // injections reuse that factory.
            viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactory_Factory.create(viewModelMapProvider));
        }

        /**
         * Stores a new DispatchingAndroidInjector in the application, keyed by activity and
         * fragment class. This must run before any screen is injected, because screens reach their
         * subcomponent factories only through it, and a class missing from the map makes the
         * dispatcher throw IllegalArgumentException. The expected size of 36 equals the number of
         * entries. ImmutableMap's build rejects a repeated class key with
         * IllegalArgumentException. The empty second map registers no injector by class-name
         * string.
         */
        @Override
        public final void inject(EtaApplication application) {
            // Maps each injectable activity and fragment to its subcomponent factory.
            EtaApplication_MembersInjector.injectAndroidInjector(application,
                    DispatchingAndroidInjector_Factory.newInstance(ImmutableMap.builderWithExpectedSize(36)
                    .put(SplashActivity.class, splashActivitySubcomponentFactoryProvider)
                    .put(MainActivity.class, mainActivitySubcomponentFactoryProvider)
                    .put(HomeFragment.class, homeFragmentSubcomponentFactoryProvider)
                    .put(ApplicationsFragment.class, applicationsFragmentSubcomponentFactoryProvider)
                    .put(SettingsFragment.class, settingsFragmentSubcomponentFactoryProvider)
                    .put(SelectTravellerActivity.class, selectTravellerActivitySubcomponentFactoryProvider)
                    .put(SelectTravellerForContactUsActivity.class, selectTravellerForContactUsActivitySubcomponentFactoryProvider)
                    .put(ETANoticeActivity.class, etaNoticeActivitySubcomponentFactoryProvider)
                    .put(SubmitActivity.class, submitActivitySubcomponentFactoryProvider)
                    .put(HelpActivity.class, helpActivitySubcomponentFactoryProvider)
                    .put(FaqCategoryActivity.class, faqCategoryActivitySubcomponentFactoryProvider)
                    .put(ContactActivity.class, contactActivitySubcomponentFactoryProvider)
                    .put(AgentRegistrationActivity.class, agentRegistrationActivitySubcomponentFactoryProvider)
                    .put(TravelAgentDetailsActivity.class, travelAgentDetailsActivitySubcomponentFactoryProvider)
                    .put(PersonalInfoActivity.class, personalInfoActivitySubcomponentFactoryProvider)
                    .put(ApplicantDetailsModalActivity.class, applicantDetailsModalActivitySubcomponentFactoryProvider)
                    .put(ApplicantDetailsActivity.class, applicantDetailsActivitySubcomponentFactoryProvider)
                    .put(UpdateContactDetailsActivity.class, updateContactDetailsActivitySubcomponentFactoryProvider)
                    .put(ContactDetailsFragment.class, contactDetailsFragmentSubcomponentFactoryProvider)
                    .put(UpdateAliasActivity.class, updateAliasActivitySubcomponentFactoryProvider)
                    .put(AliasFragment.class, aliasFragmentSubcomponentFactoryProvider)
                    .put(PersonalInfoStartFragment.class, personalInfoStartFragmentSubcomponentFactoryProvider)
                    .put(PersonalInfoFormFragment.class, personalInfoFormFragmentSubcomponentFactoryProvider)
                    .put(PersonalInfoSummaryFragment.class, personalInfoSummaryFragmentSubcomponentFactoryProvider)
                    .put(ConfirmPersonalInfoFragment.class, confirmPersonalInfoFragmentSubcomponentFactoryProvider)
                    .put(ApplicationDetailsActivity.class, applicationDetailsActivitySubcomponentFactoryProvider)
                    .put(ApplicationActivity.class, applicationActivitySubcomponentFactoryProvider)
                    .put(UpdateApplicationActivity.class, updateApplicationActivitySubcomponentFactoryProvider)
                    .put(TravelInfoFragment.class, travelInfoFragmentSubcomponentFactoryProvider)
                    .put(TravelHistoryFragment.class, travelHistoryFragmentSubcomponentFactoryProvider)
                    .put(ApplicantContactFragment.class, applicantContactFragmentSubcomponentFactoryProvider)
                    .put(IntendedAddressFragment.class, intendedAddressFragmentSubcomponentFactoryProvider)
                    .put(EmploymentFragment.class, employmentFragmentSubcomponentFactoryProvider)
                    .put(ReviewApplicationFragment.class, reviewApplicationFragmentSubcomponentFactoryProvider)
                    .put(PendingPaymentFragment.class, pendingPaymentFragmentSubcomponentFactoryProvider)
                    .put(VisaEligibilityFragment.class, visaEligibilityFragmentSubcomponentFactoryProvider).build(),
                    ImmutableMap.of()));
        }
    }

    /**
     * Produces the injector for ApplicantDetailsActivity. It is registered under that class in the
     * dispatching map.
     */
    static final class ApplicantDetailsActivitySubcomponentFactoryImpl implements ApplicantDetailsActivitySubcomponentFactory {
        private final AppComponentImpl appComponentImpl;

        ApplicantDetailsActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * The cast guards against a mismatched instance. The returned subcomponent is built fresh
         * for each activity instance.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            ApplicantDetailsActivity activity = (ApplicantDetailsActivity) instance;
            return new ApplicantDetailsActivitySubcomponentImpl(appComponentImpl);
        }

        private ApplicantDetailsActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects ApplicantDetailsActivity with three values: the shared ViewModelFactory, a newly
     * built ApplicantProfileHelper and analytics.
     */
    static final class ApplicantDetailsActivitySubcomponentImpl implements ApplicantDetailsActivitySubcomponent {
        private final ApplicantDetailsActivitySubcomponentImpl subcomponentImpl = this;
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        ApplicantDetailsActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * The ViewModelFactory is written first. The helper is built with new on each injection,
         * from the memoized traveller store and a provideAnalytics call. The analytics field gets
         * the result of a second, separate call, so whether the two are the same object depends on
         * AppModule.
         */
        @Override
        public final void inject(Object instance) {
            ApplicantDetailsActivity activity = (ApplicantDetailsActivity) instance;
            BaseActivity_MembersInjector.injectViewModelFactory(activity, appComponentImpl.viewModelFactoryProvider.get());
            ApplicantProfileActivity_MembersInjector.injectProfileHelper(activity, new ApplicantProfileHelper(
                    appComponentImpl.travellerStoreProvider.get(),
                    AppModule_ProvideAnalyticsFactory.provideAnalytics(appComponentImpl.appModule)));
            // Written through the ApplicantProfileActivity injector, so it sets the same fields as
            // the helper line above for this activity type.
            ApplicantProfileActivity_MembersInjector.injectAnalytics(activity,
                    AppModule_ProvideAnalyticsFactory.provideAnalytics(appComponentImpl.appModule));
        }

        private ApplicantDetailsActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the injector for ApplicantDetailsModalActivity, registered separately from the
     * full-screen details activity even though the wiring matches.
     */
    static final class ApplicantDetailsModalActivitySubcomponentFactoryImpl implements ApplicantDetailsModalActivitySubcomponentFactory {
        private final AppComponentImpl appComponentImpl;

        ApplicantDetailsModalActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * A new subcomponent per call. Only the root is passed on.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            ApplicantDetailsModalActivity activity = (ApplicantDetailsModalActivity) instance;
            return new ApplicantDetailsModalActivitySubcomponentImpl(appComponentImpl);
        }

        private ApplicantDetailsModalActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Same three injections as the full-screen applicant details injector, through the same
     * ApplicantProfileActivity members injector.
     */
    static final class ApplicantDetailsModalActivitySubcomponentImpl implements ApplicantDetailsModalActivitySubcomponent {
        private final ApplicantDetailsModalActivitySubcomponentImpl subcomponentImpl = this;
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        ApplicantDetailsModalActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * Each injection builds its own helper. Two modal instances get different helpers over the
         * one shared traveller store.
         */
        @Override
        public final void inject(Object instance) {
            ApplicantDetailsModalActivity activity = (ApplicantDetailsModalActivity) instance;
            BaseActivity_MembersInjector.injectViewModelFactory(activity, appComponentImpl.viewModelFactoryProvider.get());
            ApplicantProfileActivity_MembersInjector.injectProfileHelper(activity, new ApplicantProfileHelper(
                    appComponentImpl.travellerStoreProvider.get(),
                    AppModule_ProvideAnalyticsFactory.provideAnalytics(appComponentImpl.appModule)));
            ApplicantProfileActivity_MembersInjector.injectAnalytics(activity,
                    AppModule_ProvideAnalyticsFactory.provideAnalytics(appComponentImpl.appModule));
        }

        private ApplicantDetailsModalActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the injector for HomeFragment. It is reached through the same dispatching map as
     * activities, since fragments are registered there too.
     */
    static final class HomeFragmentSubcomponentFactoryImpl implements HomeFragmentSubcomponentFactory {
        private final AppComponentImpl appComponentImpl;

        HomeFragmentSubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * The cast fails fast on a wrong type. The fragment reference is not passed into the
         * subcomponent.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            HomeFragment fragment = (HomeFragment) instance;
            return new HomeFragmentSubcomponentImpl(appComponentImpl);
        }

        private HomeFragmentSubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects HomeFragment with the shared ViewModelFactory through the BaseFragment members
     * injector.
     */
    static final class HomeFragmentSubcomponentImpl implements HomeFragmentSubcomponent {
        private final HomeFragmentSubcomponentImpl subcomponentImpl = this;
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        HomeFragmentSubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * The factory is the memoized root instance. Any unscoped view model it serves, home
         * included, is built anew on each request.
         */
        @Override
        public final void inject(Object instance) {
            BaseFragment_MembersInjector.injectViewModelFactory((HomeFragment) instance, appComponentImpl.viewModelFactoryProvider.get());
        }

        private HomeFragmentSubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the injector for ApplicationActivity.
     */
    static final class ApplicationActivitySubcomponentFactoryImpl implements ApplicationActivitySubcomponentFactory {
        private final AppComponentImpl appComponentImpl;

        ApplicationActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * Returns a fresh subcomponent holding only the root.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            ApplicationActivity activity = (ApplicationActivity) instance;
            return new ApplicationActivitySubcomponentImpl(appComponentImpl);
        }

        private ApplicationActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects ApplicationActivity through two members injectors: its own, for the ViewModelFactory
     * and analytics, and the ApplicationFlowActivity one, for a second analytics field.
     */
    static final class ApplicationActivitySubcomponentImpl implements ApplicationActivitySubcomponent {
        private final ApplicationActivitySubcomponentImpl subcomponentImpl = this;
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        ApplicationActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * Each of the two analytics writes makes its own provideAnalytics call on the root's
         * AppModule. If these lines are reordered, the ApplicationFlowActivity write simply lands
         * second.
         */
        @Override
        public final void inject(Object instance) {
            ApplicationActivity activity = (ApplicationActivity) instance;
            ApplicationActivity_MembersInjector.injectViewModelFactory(activity, appComponentImpl.viewModelFactoryProvider.get());
            ApplicationActivity_MembersInjector.injectAnalytics(activity,
                    AppModule_ProvideAnalyticsFactory.provideAnalytics(appComponentImpl.appModule));
            ApplicationFlowActivity_MembersInjector.injectAnalytics(activity,
                    AppModule_ProvideAnalyticsFactory.provideAnalytics(appComponentImpl.appModule));
        }

        private ApplicationActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the injector for ApplicationDetailsActivity.
     */
    static final class ApplicationDetailsActivitySubcomponentFactoryImpl implements ApplicationDetailsActivitySubcomponentFactory {
        private final AppComponentImpl appComponentImpl;

        ApplicationDetailsActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * The cast rejects a wrong type before any injector exists.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            ApplicationDetailsActivity activity = (ApplicationDetailsActivity) instance;
            return new ApplicationDetailsActivitySubcomponentImpl(appComponentImpl);
        }

        private ApplicationDetailsActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects ApplicationDetailsActivity with the ViewModelFactory, analytics and the memoized
     * reference data provider.
     */
    static final class ApplicationDetailsActivitySubcomponentImpl implements ApplicationDetailsActivitySubcomponent {
        private final ApplicationDetailsActivitySubcomponentImpl subcomponentImpl = this;
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        ApplicationDetailsActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * Reference data comes straight from the root's package-visible provider, the same
         * instance the travel info and intended address view models received.
         */
        @Override
        public final void inject(Object instance) {
            ApplicationDetailsActivity activity = (ApplicationDetailsActivity) instance;
            BaseActivity_MembersInjector.injectViewModelFactory(activity, appComponentImpl.viewModelFactoryProvider.get());
            ApplicationDetailsActivity_MembersInjector.injectAnalytics(activity,
                    AppModule_ProvideAnalyticsFactory.provideAnalytics(appComponentImpl.appModule));
            ApplicationDetailsActivity_MembersInjector.injectReferenceDataProvider(activity,
                    appComponentImpl.referenceDataProviderProvider.get());
        }

        private ApplicationDetailsActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the injector for ApplicationsFragment.
     */
    static final class ApplicationsFragmentSubcomponentFactoryImpl implements ApplicationsFragmentSubcomponentFactory {
        private final AppComponentImpl appComponentImpl;

        ApplicationsFragmentSubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * The cast only checks the type. The subcomponent is built from the root alone.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            ApplicationsFragment fragment = (ApplicationsFragment) instance;
            return new ApplicationsFragmentSubcomponentImpl(appComponentImpl);
        }

        private ApplicationsFragmentSubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects ApplicationsFragment with the shared ViewModelFactory and nothing else.
     */
    static final class ApplicationsFragmentSubcomponentImpl implements ApplicationsFragmentSubcomponent {
        private final ApplicationsFragmentSubcomponentImpl subcomponentImpl = this;
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        ApplicationsFragmentSubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * The memoized provider makes this write identical to the one every other screen receives.
         */
        @Override
        public final void inject(Object instance) {
            BaseFragment_MembersInjector.injectViewModelFactory((ApplicationsFragment) instance, appComponentImpl.viewModelFactoryProvider.get());
        }

        private ApplicationsFragmentSubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Collects the three bound instances. Each build creates new module objects and a new root, so
     * two builds give two independent graphs with separate singletons.
     */
    public static final class Builder implements AppComponent.Builder {
        /**
         * Set by personalInfoConfig and required by build.
         */
        private PersonalInfoConfig personalInfoConfig;
        /**
         * Set by applicationConfig and required by build.
         */
        private ApplicationConfig applicationConfig;
        /**
         * Set by application, checked first in build, and wrapped by the root's InstanceFactory.
         */
        private Application application;

        /**
         * All fields start null, which build treats as missing.
         */
        private Builder() {}

        /**
         * Public entry for creating a builder. It forwards to the private no-argument constructor.
         */
        public Builder(byte unused) {
            this();
        }

        /**
         * Checks application first, then personal info config, then application config.
         * checkBuilderRequirement throws IllegalStateException naming the first type found
         * missing, so a builder with nothing set reports Application.
         */
        @Override
        public final AppComponent build() {
            Preconditions.checkBuilderRequirement(application, Application.class);
            Preconditions.checkBuilderRequirement(personalInfoConfig, PersonalInfoConfig.class);
            Preconditions.checkBuilderRequirement(applicationConfig, ApplicationConfig.class);
            return new AppComponentImpl(new AppModule(), new PersonalInfoRepositoryModule(), new ApplicationRepositoryModule(),
                    personalInfoConfig, applicationConfig, application);
        }

        /**
         * Returns the builder for chaining. A later call replaces the earlier value, and null is
         * only rejected when build runs.
         */
        @Override
        public final AppComponent.Builder application(Application application) {
            this.application = application;
            return this;
        }

        /**
         * Same chaining and replacement rules as the application setter.
         */
        @Override
        public final AppComponent.Builder applicationConfig(ApplicationConfig applicationConfig) {
            this.applicationConfig = applicationConfig;
            return this;
        }

        /**
         * Same chaining and replacement rules. A null here makes build fail on the personal info
         * config check.
         */
        @Override
        public final AppComponent.Builder personalInfoConfig(PersonalInfoConfig personalInfoConfig) {
            this.personalInfoConfig = personalInfoConfig;
            return this;
        }
    }

    /**
     * Produces the injector for ConfirmPersonalInfoFragment.
     */
    static final class ConfirmPersonalInfoFragmentSubcomponentFactoryImpl implements ConfirmPersonalInfoFragmentSubcomponentFactory {
        private final AppComponentImpl appComponentImpl;

        ConfirmPersonalInfoFragmentSubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * A new subcomponent per fragment, built from the root only.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            ConfirmPersonalInfoFragment fragment = (ConfirmPersonalInfoFragment) instance;
            return new ConfirmPersonalInfoFragmentSubcomponentImpl(appComponentImpl);
        }

        private ConfirmPersonalInfoFragmentSubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects ConfirmPersonalInfoFragment with the ViewModelFactory and a newly built
     * ApplicantProfileHelper.
     */
    static final class ConfirmPersonalInfoFragmentSubcomponentImpl implements ConfirmPersonalInfoFragmentSubcomponent {
        private final ConfirmPersonalInfoFragmentSubcomponentImpl subcomponentImpl = this;
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        ConfirmPersonalInfoFragmentSubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * The helper gets the memoized traveller store and one provideAnalytics result. Unlike the
         * applicant details activities, this fragment gets no separate analytics field.
         */
        @Override
        public final void inject(Object instance) {
            ConfirmPersonalInfoFragment fragment = (ConfirmPersonalInfoFragment) instance;
            BaseFragment_MembersInjector.injectViewModelFactory(fragment, appComponentImpl.viewModelFactoryProvider.get());
            ConfirmPersonalInfoFragment_MembersInjector.injectProfileHelper(fragment, new ApplicantProfileHelper(
                    appComponentImpl.travellerStoreProvider.get(),
                    AppModule_ProvideAnalyticsFactory.provideAnalytics(appComponentImpl.appModule)));
        }

        private ConfirmPersonalInfoFragmentSubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the injector for ContactActivity.
     */
    static final class ContactActivitySubcomponentFactoryImpl implements ContactActivitySubcomponentFactory {
        private final AppComponentImpl appComponentImpl;

        ContactActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * The cast only guards the type. The injector needs nothing from the activity.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            ContactActivity activity = (ContactActivity) instance;
            return new ContactActivitySubcomponentImpl(appComponentImpl);
        }

        private ContactActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects ContactActivity with only the shared ViewModelFactory, through the BaseActivity
     * members injector.
     */
    static final class ContactActivitySubcomponentImpl implements ContactActivitySubcomponent {
        private final ContactActivitySubcomponentImpl subcomponentImpl = this;
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        ContactActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * The contact view model reached through that factory is unscoped, so each request builds
         * a new one.
         */
        @Override
        public final void inject(Object instance) {
            BaseActivity_MembersInjector.injectViewModelFactory((ContactActivity) instance, appComponentImpl.viewModelFactoryProvider.get());
        }

        private ContactActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the injector for ContactDetailsFragment.
     */
    static final class ContactDetailsFragmentSubcomponentFactoryImpl implements ContactDetailsFragmentSubcomponentFactory {
        private final AppComponentImpl appComponentImpl;

        ContactDetailsFragmentSubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * Returns a fresh subcomponent around the root.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            ContactDetailsFragment fragment = (ContactDetailsFragment) instance;
            return new ContactDetailsFragmentSubcomponentImpl(appComponentImpl);
        }

        private ContactDetailsFragmentSubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects ContactDetailsFragment with the ViewModelFactory and reference data. Reference data
     * goes through the PersonalInfoBaseFragment members injector.
     */
    static final class ContactDetailsFragmentSubcomponentImpl implements ContactDetailsFragmentSubcomponent {
        private final ContactDetailsFragmentSubcomponentImpl subcomponentImpl = this;
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        ContactDetailsFragmentSubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * The ViewModelFactory is written before reference data. Both come from memoized root
         * providers, so repeat injections write the same objects.
         */
        @Override
        public final void inject(Object instance) {
            ContactDetailsFragment fragment = (ContactDetailsFragment) instance;
            BaseFragment_MembersInjector.injectViewModelFactory(fragment, appComponentImpl.viewModelFactoryProvider.get());
            PersonalInfoBaseFragment_MembersInjector.injectReferenceDataProvider(fragment,
                    appComponentImpl.referenceDataProviderProvider.get());
        }

        private ContactDetailsFragmentSubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the injector for ApplicantContactFragment, one of the application flow fragments.
     */
    static final class ApplicantContactFragmentSubcomponentFactoryImpl implements ApplicantContactFragmentSubcomponentFactory {
        private final AppComponentImpl appComponentImpl;

        ApplicantContactFragmentSubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * The cast fails on a wrong type. Only the root is passed on.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            ApplicantContactFragment fragment = (ApplicantContactFragment) instance;
            return new ApplicantContactFragmentSubcomponentImpl(appComponentImpl);
        }

        private ApplicantContactFragmentSubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects ApplicantContactFragment with the shared ViewModelFactory only.
     */
    static final class ApplicantContactFragmentSubcomponentImpl implements ApplicantContactFragmentSubcomponent {
        private final ApplicantContactFragmentSubcomponentImpl subcomponentImpl = this;
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        ApplicantContactFragmentSubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * The applicant contact view model behind that factory is memoized at the root, so every
         * fragment instance is served the same one.
         */
        @Override
        public final void inject(Object instance) {
            BaseFragment_MembersInjector.injectViewModelFactory((ApplicantContactFragment) instance, appComponentImpl.viewModelFactoryProvider.get());
        }

        private ApplicantContactFragmentSubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the injector for EmploymentFragment.
     */
    static final class EmploymentFragmentSubcomponentFactoryImpl implements EmploymentFragmentSubcomponentFactory {
        private final AppComponentImpl appComponentImpl;

        EmploymentFragmentSubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * Returns a new subcomponent that holds only the root.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            EmploymentFragment fragment = (EmploymentFragment) instance;
            return new EmploymentFragmentSubcomponentImpl(appComponentImpl);
        }

        private EmploymentFragmentSubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects EmploymentFragment with the shared ViewModelFactory through the BaseFragment members
     * injector.
     */
    static final class EmploymentFragmentSubcomponentImpl implements EmploymentFragmentSubcomponent {
        private final EmploymentFragmentSubcomponentImpl subcomponentImpl = this;
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        EmploymentFragmentSubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * The employment view model behind that factory is memoized and shared with the
         * application and update view models.
         */
        @Override
        public final void inject(Object instance) {
            BaseFragment_MembersInjector.injectViewModelFactory((EmploymentFragment) instance, appComponentImpl.viewModelFactoryProvider.get());
        }

        private EmploymentFragmentSubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the injector for ETANoticeActivity.
     */
    static final class ETANoticeActivitySubcomponentFactoryImpl implements ETANoticeActivitySubcomponentFactory {
        private final AppComponentImpl appComponentImpl;

        ETANoticeActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * The cast guards the type. Nothing from the activity is kept.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            ETANoticeActivity activity = (ETANoticeActivity) instance;
            return new ETANoticeActivitySubcomponentImpl(appComponentImpl);
        }

        private ETANoticeActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects ETANoticeActivity through its own members injector rather than the BaseActivity one.
     * The shared ViewModelFactory is still the only value written.
     */
    static final class ETANoticeActivitySubcomponentImpl implements ETANoticeActivitySubcomponent {
        private final ETANoticeActivitySubcomponentImpl subcomponentImpl = this;
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        ETANoticeActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * A ClassCastException here means the dispatcher routed a different class to this
         * injector.
         */
        @Override
        public final void inject(Object instance) {
            ETANoticeActivity_MembersInjector.injectViewModelFactory((ETANoticeActivity) instance, appComponentImpl.viewModelFactoryProvider.get());
        }

        private ETANoticeActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the injector for PersonalInfoSummaryFragment.
     */
    static final class PersonalInfoSummaryFragmentSubcomponentFactoryImpl implements PersonalInfoSummaryFragmentSubcomponentFactory {
        private final AppComponentImpl appComponentImpl;

        PersonalInfoSummaryFragmentSubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * Returns a fresh subcomponent over the root.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            PersonalInfoSummaryFragment fragment = (PersonalInfoSummaryFragment) instance;
            return new PersonalInfoSummaryFragmentSubcomponentImpl(appComponentImpl);
        }

        private PersonalInfoSummaryFragmentSubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects PersonalInfoSummaryFragment with the shared ViewModelFactory only.
     */
    static final class PersonalInfoSummaryFragmentSubcomponentImpl implements PersonalInfoSummaryFragmentSubcomponent {
        private final PersonalInfoSummaryFragmentSubcomponentImpl subcomponentImpl = this;
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        PersonalInfoSummaryFragmentSubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * The summary view model behind that factory is unscoped. It is built around the memoized
         * personal info validator.
         */
        @Override
        public final void inject(Object instance) {
            BaseFragment_MembersInjector.injectViewModelFactory((PersonalInfoSummaryFragment) instance, appComponentImpl.viewModelFactoryProvider.get());
        }

        private PersonalInfoSummaryFragmentSubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the injector for FaqCategoryActivity.
     */
    static final class FaqCategoryActivitySubcomponentFactoryImpl implements FaqCategoryActivitySubcomponentFactory {
        private final AppComponentImpl appComponentImpl;

        FaqCategoryActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * The cast fails fast on a mismatched instance.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            FaqCategoryActivity activity = (FaqCategoryActivity) instance;
            return new FaqCategoryActivitySubcomponentImpl(appComponentImpl);
        }

        private FaqCategoryActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects FaqCategoryActivity with the shared ViewModelFactory only.
     */
    static final class FaqCategoryActivitySubcomponentImpl implements FaqCategoryActivitySubcomponent {
        private final FaqCategoryActivitySubcomponentImpl subcomponentImpl = this;
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        FaqCategoryActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * The FAQ category view model is unscoped, but it reads the one memoized FAQ repository
         * that the help view model also uses.
         */
        @Override
        public final void inject(Object instance) {
            BaseActivity_MembersInjector.injectViewModelFactory((FaqCategoryActivity) instance, appComponentImpl.viewModelFactoryProvider.get());
        }

        private FaqCategoryActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the injector for HelpActivity.
     */
    static final class HelpActivitySubcomponentFactoryImpl implements HelpActivitySubcomponentFactory {
        private final AppComponentImpl appComponentImpl;

        HelpActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * Returns a new subcomponent. Only the root is needed.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            HelpActivity activity = (HelpActivity) instance;
            return new HelpActivitySubcomponentImpl(appComponentImpl);
        }

        private HelpActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects HelpActivity with the shared ViewModelFactory through the BaseActivity members
     * injector.
     */
    static final class HelpActivitySubcomponentImpl implements HelpActivitySubcomponent {
        private final HelpActivitySubcomponentImpl subcomponentImpl = this;
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        HelpActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * The factory written here is the root's single memoized instance.
         */
        @Override
        public final void inject(Object instance) {
            BaseActivity_MembersInjector.injectViewModelFactory((HelpActivity) instance, appComponentImpl.viewModelFactoryProvider.get());
        }

        private HelpActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the injector for PersonalInfoFormFragment.
     */
    static final class PersonalInfoFormFragmentSubcomponentFactoryImpl implements PersonalInfoFormFragmentSubcomponentFactory {
        private final AppComponentImpl appComponentImpl;

        PersonalInfoFormFragmentSubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * The cast checks the type. The subcomponent gets the root only.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            PersonalInfoFormFragment fragment = (PersonalInfoFormFragment) instance;
            return new PersonalInfoFormFragmentSubcomponentImpl(appComponentImpl);
        }

        private PersonalInfoFormFragmentSubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects PersonalInfoFormFragment with the ViewModelFactory and memoized reference data, like
     * the contact details fragment.
     */
    static final class PersonalInfoFormFragmentSubcomponentImpl implements PersonalInfoFormFragmentSubcomponent {
        private final PersonalInfoFormFragmentSubcomponentImpl subcomponentImpl = this;
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        PersonalInfoFormFragmentSubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * Reference data goes through the PersonalInfoBaseFragment members injector after the
         * ViewModelFactory is set.
         */
        @Override
        public final void inject(Object instance) {
            PersonalInfoFormFragment fragment = (PersonalInfoFormFragment) instance;
            BaseFragment_MembersInjector.injectViewModelFactory(fragment, appComponentImpl.viewModelFactoryProvider.get());
            PersonalInfoBaseFragment_MembersInjector.injectReferenceDataProvider(fragment,
                    appComponentImpl.referenceDataProviderProvider.get());
        }

        private PersonalInfoFormFragmentSubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the injector for IntendedAddressFragment.
     */
    static final class IntendedAddressFragmentSubcomponentFactoryImpl implements IntendedAddressFragmentSubcomponentFactory {
        private final AppComponentImpl appComponentImpl;

        IntendedAddressFragmentSubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * Returns a fresh subcomponent holding the root.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            IntendedAddressFragment fragment = (IntendedAddressFragment) instance;
            return new IntendedAddressFragmentSubcomponentImpl(appComponentImpl);
        }

        private IntendedAddressFragmentSubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects IntendedAddressFragment with the ViewModelFactory and reference data, the second
     * through its own members injector.
     */
    static final class IntendedAddressFragmentSubcomponentImpl implements IntendedAddressFragmentSubcomponent {
        private final IntendedAddressFragmentSubcomponentImpl subcomponentImpl = this;
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        IntendedAddressFragmentSubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * Both values come from memoized root providers. The intended address view model behind
         * the factory received the same reference data instance.
         */
        @Override
        public final void inject(Object instance) {
            IntendedAddressFragment fragment = (IntendedAddressFragment) instance;
            BaseFragment_MembersInjector.injectViewModelFactory(fragment, appComponentImpl.viewModelFactoryProvider.get());
            IntendedAddressFragment_MembersInjector.injectReferenceDataProvider(fragment,
                    appComponentImpl.referenceDataProviderProvider.get());
        }

        private IntendedAddressFragmentSubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the injector for MainActivity.
     */
    static final class MainActivitySubcomponentFactoryImpl implements MainActivitySubcomponentFactory {
        private final AppComponentImpl appComponentImpl;

        MainActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * The cast fails on a wrong type. Nothing else is read from the activity.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            MainActivity activity = (MainActivity) instance;
            return new MainActivitySubcomponentImpl(appComponentImpl);
        }

        private MainActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects MainActivity with the shared ViewModelFactory only.
     */
    static final class MainActivitySubcomponentImpl implements MainActivitySubcomponent {
        private final MainActivitySubcomponentImpl subcomponentImpl = this;
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        MainActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * The main view model behind that factory is unscoped and shares the memoized scheduler.
         */
        @Override
        public final void inject(Object instance) {
            BaseActivity_MembersInjector.injectViewModelFactory((MainActivity) instance, appComponentImpl.viewModelFactoryProvider.get());
        }

        private MainActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the injector for PendingPaymentFragment.
     */
    static final class PendingPaymentFragmentSubcomponentFactoryImpl implements PendingPaymentFragmentSubcomponentFactory {
        private final AppComponentImpl appComponentImpl;

        PendingPaymentFragmentSubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * Returns a new subcomponent over the root.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            PendingPaymentFragment fragment = (PendingPaymentFragment) instance;
            return new PendingPaymentFragmentSubcomponentImpl(appComponentImpl);
        }

        private PendingPaymentFragmentSubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects PendingPaymentFragment with the ViewModelFactory and analytics.
     */
    static final class PendingPaymentFragmentSubcomponentImpl implements PendingPaymentFragmentSubcomponent {
        private final PendingPaymentFragmentSubcomponentImpl subcomponentImpl = this;
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        PendingPaymentFragmentSubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * Analytics comes from a direct provideAnalytics call on each injection. The pending
         * payment view model behind the factory is memoized.
         */
        @Override
        public final void inject(Object instance) {
            PendingPaymentFragment fragment = (PendingPaymentFragment) instance;
            BaseFragment_MembersInjector.injectViewModelFactory(fragment, appComponentImpl.viewModelFactoryProvider.get());
            PendingPaymentFragment_MembersInjector.injectAnalytics(fragment,
                    AppModule_ProvideAnalyticsFactory.provideAnalytics(appComponentImpl.appModule));
        }

        private PendingPaymentFragmentSubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the injector for PersonalInfoActivity.
     */
    static final class PersonalInfoActivitySubcomponentFactoryImpl implements PersonalInfoActivitySubcomponentFactory {
        private final AppComponentImpl appComponentImpl;

        PersonalInfoActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * The cast guards the type. The activity is not passed on.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            PersonalInfoActivity activity = (PersonalInfoActivity) instance;
            return new PersonalInfoActivitySubcomponentImpl(appComponentImpl);
        }

        private PersonalInfoActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects PersonalInfoActivity with the ViewModelFactory and analytics.
     */
    static final class PersonalInfoActivitySubcomponentImpl implements PersonalInfoActivitySubcomponent {
        private final PersonalInfoActivitySubcomponentImpl subcomponentImpl = this;
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        PersonalInfoActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * The factory is written first through the BaseActivity injector, then analytics through
         * the activity's own injector, with one provideAnalytics call per injection.
         */
        @Override
        public final void inject(Object instance) {
            PersonalInfoActivity activity = (PersonalInfoActivity) instance;
            BaseActivity_MembersInjector.injectViewModelFactory(activity, appComponentImpl.viewModelFactoryProvider.get());
            PersonalInfoActivity_MembersInjector.injectAnalytics(activity,
                    AppModule_ProvideAnalyticsFactory.provideAnalytics(appComponentImpl.appModule));
        }

        private PersonalInfoActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the injector for ReviewApplicationFragment.
     */
    static final class ReviewApplicationFragmentSubcomponentFactoryImpl implements ReviewApplicationFragmentSubcomponentFactory {
        private final AppComponentImpl appComponentImpl;

        ReviewApplicationFragmentSubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * Returns a fresh subcomponent holding the root.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            ReviewApplicationFragment fragment = (ReviewApplicationFragment) instance;
            return new ReviewApplicationFragmentSubcomponentImpl(appComponentImpl);
        }

        private ReviewApplicationFragmentSubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects ReviewApplicationFragment with three values: the ViewModelFactory, memoized
     * reference data and analytics.
     */
    static final class ReviewApplicationFragmentSubcomponentImpl implements ReviewApplicationFragmentSubcomponent {
        private final ReviewApplicationFragmentSubcomponentImpl subcomponentImpl = this;
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        ReviewApplicationFragmentSubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * Reference data and analytics both go through the fragment's own members injector, after
         * the base ViewModelFactory write.
         */
        @Override
        public final void inject(Object instance) {
            ReviewApplicationFragment fragment = (ReviewApplicationFragment) instance;
            BaseFragment_MembersInjector.injectViewModelFactory(fragment, appComponentImpl.viewModelFactoryProvider.get());
            ReviewApplicationFragment_MembersInjector.injectReferenceDataProvider(fragment,
                    appComponentImpl.referenceDataProviderProvider.get());
            ReviewApplicationFragment_MembersInjector.injectAnalytics(fragment,
                    AppModule_ProvideAnalyticsFactory.provideAnalytics(appComponentImpl.appModule));
        }

        private ReviewApplicationFragmentSubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the injector for SelectTravellerActivity.
     */
    static final class SelectTravellerActivitySubcomponentFactoryImpl implements SelectTravellerActivitySubcomponentFactory {
        private final AppComponentImpl appComponentImpl;

        SelectTravellerActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * The cast fails fast on a wrong instance type.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            SelectTravellerActivity activity = (SelectTravellerActivity) instance;
            return new SelectTravellerActivitySubcomponentImpl(appComponentImpl);
        }

        private SelectTravellerActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects SelectTravellerActivity with the shared ViewModelFactory only.
     */
    static final class SelectTravellerActivitySubcomponentImpl implements SelectTravellerActivitySubcomponent {
        private final SelectTravellerActivitySubcomponentImpl subcomponentImpl = this;
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        SelectTravellerActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * The select traveller view model behind that factory is unscoped and uses the memoized
         * date formatter.
         */
        @Override
        public final void inject(Object instance) {
            BaseActivity_MembersInjector.injectViewModelFactory((SelectTravellerActivity) instance, appComponentImpl.viewModelFactoryProvider.get());
        }

        private SelectTravellerActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the injector for SelectTravellerForContactUsActivity, a separate registration from
     * SelectTravellerActivity.
     */
    static final class SelectTravellerForContactUsActivitySubcomponentFactoryImpl
            implements SelectTravellerForContactUsActivitySubcomponentFactory {
        private final AppComponentImpl appComponentImpl;

        SelectTravellerForContactUsActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * Returns a new subcomponent. Only the root is passed on.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            SelectTravellerForContactUsActivity activity = (SelectTravellerForContactUsActivity) instance;
            return new SelectTravellerForContactUsActivitySubcomponentImpl(appComponentImpl);
        }

        private SelectTravellerForContactUsActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects SelectTravellerForContactUsActivity with the shared ViewModelFactory through the
     * BaseActivity members injector.
     */
    static final class SelectTravellerForContactUsActivitySubcomponentImpl implements SelectTravellerForContactUsActivitySubcomponent {
        private final SelectTravellerForContactUsActivitySubcomponentImpl subcomponentImpl = this;
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        SelectTravellerForContactUsActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * The same memoized factory object as every other screen receives.
         */
        @Override
        public final void inject(Object instance) {
            BaseActivity_MembersInjector.injectViewModelFactory((SelectTravellerForContactUsActivity) instance,
                    appComponentImpl.viewModelFactoryProvider.get());
        }

        private SelectTravellerForContactUsActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the injector for SplashActivity.
     */
    static final class SplashActivitySubcomponentFactoryImpl implements SplashActivitySubcomponentFactory {
        private final AppComponentImpl appComponentImpl;

        SplashActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * The cast checks the type before any injector is made.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            SplashActivity activity = (SplashActivity) instance;
            return new SplashActivitySubcomponentImpl(appComponentImpl);
        }

        private SplashActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects SplashActivity with the shared ViewModelFactory only.
     */
    static final class SplashActivitySubcomponentImpl implements SplashActivitySubcomponent {
        private final SplashActivitySubcomponentImpl subcomponentImpl = this;
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        SplashActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * On a fresh start this is often the first get on the memoized provider, so it builds the
         * ViewModelFactory and reads the view model map.
         */
        @Override
        public final void inject(Object instance) {
            BaseActivity_MembersInjector.injectViewModelFactory((SplashActivity) instance, appComponentImpl.viewModelFactoryProvider.get());
        }

        private SplashActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the injector for SubmitActivity.
     */
    static final class SubmitActivitySubcomponentFactoryImpl implements SubmitActivitySubcomponentFactory {
        private final AppComponentImpl appComponentImpl;

        SubmitActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * Returns a new subcomponent holding the root.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            SubmitActivity activity = (SubmitActivity) instance;
            return new SubmitActivitySubcomponentImpl(appComponentImpl);
        }

        private SubmitActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects SubmitActivity with the shared ViewModelFactory only.
     */
    static final class SubmitActivitySubcomponentImpl implements SubmitActivitySubcomponent {
        private final SubmitActivitySubcomponentImpl subcomponentImpl = this;
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        SubmitActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * The submit view model behind that factory is unscoped. It uses the memoized config,
         * session and local storage.
         */
        @Override
        public final void inject(Object instance) {
            BaseActivity_MembersInjector.injectViewModelFactory((SubmitActivity) instance, appComponentImpl.viewModelFactoryProvider.get());
        }

        private SubmitActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the injector for TravelHistoryFragment.
     */
    static final class TravelHistoryFragmentSubcomponentFactoryImpl implements TravelHistoryFragmentSubcomponentFactory {
        private final AppComponentImpl appComponentImpl;

        TravelHistoryFragmentSubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * The cast fails on a mismatched instance. The fragment is not kept.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            TravelHistoryFragment fragment = (TravelHistoryFragment) instance;
            return new TravelHistoryFragmentSubcomponentImpl(appComponentImpl);
        }

        private TravelHistoryFragmentSubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects TravelHistoryFragment with the shared ViewModelFactory only.
     */
    static final class TravelHistoryFragmentSubcomponentImpl implements TravelHistoryFragmentSubcomponent {
        private final TravelHistoryFragmentSubcomponentImpl subcomponentImpl = this;
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        TravelHistoryFragmentSubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * The travel history view model behind that factory is memoized, so every travel history
         * fragment sees the same one.
         */
        @Override
        public final void inject(Object instance) {
            BaseFragment_MembersInjector.injectViewModelFactory((TravelHistoryFragment) instance, appComponentImpl.viewModelFactoryProvider.get());
        }

        private TravelHistoryFragmentSubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the injector for TravelAgentDetailsActivity.
     */
    static final class TravelAgentDetailsActivitySubcomponentFactoryImpl implements TravelAgentDetailsActivitySubcomponentFactory {
        private final AppComponentImpl appComponentImpl;

        TravelAgentDetailsActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * Returns a fresh subcomponent around the root.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            TravelAgentDetailsActivity activity = (TravelAgentDetailsActivity) instance;
            return new TravelAgentDetailsActivitySubcomponentImpl(appComponentImpl);
        }

        private TravelAgentDetailsActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects TravelAgentDetailsActivity with the shared ViewModelFactory only.
     */
    static final class TravelAgentDetailsActivitySubcomponentImpl implements TravelAgentDetailsActivitySubcomponent {
        private final TravelAgentDetailsActivitySubcomponentImpl subcomponentImpl = this;
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        TravelAgentDetailsActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * The travel agent details view model is unscoped and uses the memoized reference data.
         */
        @Override
        public final void inject(Object instance) {
            BaseActivity_MembersInjector.injectViewModelFactory((TravelAgentDetailsActivity) instance, appComponentImpl.viewModelFactoryProvider.get());
        }

        private TravelAgentDetailsActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the injector for TravelInfoFragment.
     */
    static final class TravelInfoFragmentSubcomponentFactoryImpl implements TravelInfoFragmentSubcomponentFactory {
        private final AppComponentImpl appComponentImpl;

        TravelInfoFragmentSubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * The cast guards the type. Only the root reaches the subcomponent.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            TravelInfoFragment fragment = (TravelInfoFragment) instance;
            return new TravelInfoFragmentSubcomponentImpl(appComponentImpl);
        }

        private TravelInfoFragmentSubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects TravelInfoFragment with the shared ViewModelFactory only.
     */
    static final class TravelInfoFragmentSubcomponentImpl implements TravelInfoFragmentSubcomponent {
        private final TravelInfoFragmentSubcomponentImpl subcomponentImpl = this;
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        TravelInfoFragmentSubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * TravelInfoViewModel behind that factory is memoized at the root and is also held by the
         * application and update view models.
         */
        @Override
        public final void inject(Object instance) {
            BaseFragment_MembersInjector.injectViewModelFactory((TravelInfoFragment) instance, appComponentImpl.viewModelFactoryProvider.get());
        }

        private TravelInfoFragmentSubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the injector for UpdateAliasActivity.
     */
    static final class UpdateAliasActivitySubcomponentFactoryImpl implements UpdateAliasActivitySubcomponentFactory {
        private final AppComponentImpl appComponentImpl;

        UpdateAliasActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * Returns a new subcomponent over the root.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            UpdateAliasActivity activity = (UpdateAliasActivity) instance;
            return new UpdateAliasActivitySubcomponentImpl(appComponentImpl);
        }

        private UpdateAliasActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects UpdateAliasActivity with the shared ViewModelFactory only.
     */
    static final class UpdateAliasActivitySubcomponentImpl implements UpdateAliasActivitySubcomponent {
        private final UpdateAliasActivitySubcomponentImpl subcomponentImpl = this;
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        UpdateAliasActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * The write goes through the BaseActivity members injector, the same path as the other
         * plain activities.
         */
        @Override
        public final void inject(Object instance) {
            BaseActivity_MembersInjector.injectViewModelFactory((UpdateAliasActivity) instance, appComponentImpl.viewModelFactoryProvider.get());
        }

        private UpdateAliasActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the injector for AliasFragment, registered apart from UpdateAliasActivity.
     */
    static final class AliasFragmentSubcomponentFactoryImpl implements AliasFragmentSubcomponentFactory {
        private final AppComponentImpl appComponentImpl;

        AliasFragmentSubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * The cast fails fast on a wrong type.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            AliasFragment fragment = (AliasFragment) instance;
            return new AliasFragmentSubcomponentImpl(appComponentImpl);
        }

        private AliasFragmentSubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects AliasFragment with the shared ViewModelFactory only.
     */
    static final class AliasFragmentSubcomponentImpl implements AliasFragmentSubcomponent {
        private final AliasFragmentSubcomponentImpl subcomponentImpl = this;
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        AliasFragmentSubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * The alias view model behind that factory is unscoped, built from the personal info
         * repository and the memoized validator.
         */
        @Override
        public final void inject(Object instance) {
            BaseFragment_MembersInjector.injectViewModelFactory((AliasFragment) instance, appComponentImpl.viewModelFactoryProvider.get());
        }

        private AliasFragmentSubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the injector for UpdateApplicationActivity.
     */
    static final class UpdateApplicationActivitySubcomponentFactoryImpl implements UpdateApplicationActivitySubcomponentFactory {
        private final AppComponentImpl appComponentImpl;

        UpdateApplicationActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * Returns a fresh subcomponent holding the root.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            UpdateApplicationActivity activity = (UpdateApplicationActivity) instance;
            return new UpdateApplicationActivitySubcomponentImpl(appComponentImpl);
        }

        private UpdateApplicationActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects UpdateApplicationActivity with the shared ViewModelFactory only.
     */
    static final class UpdateApplicationActivitySubcomponentImpl implements UpdateApplicationActivitySubcomponent {
        private final UpdateApplicationActivitySubcomponentImpl subcomponentImpl = this;
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        UpdateApplicationActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * UpdateApplicationViewModel behind that factory is memoized and holds the same step view
         * models that ApplicationViewModel receives.
         */
        @Override
        public final void inject(Object instance) {
            BaseActivity_MembersInjector.injectViewModelFactory((UpdateApplicationActivity) instance, appComponentImpl.viewModelFactoryProvider.get());
        }

        private UpdateApplicationActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the injector for UpdateContactDetailsActivity.
     */
    static final class UpdateContactDetailsActivitySubcomponentFactoryImpl implements UpdateContactDetailsActivitySubcomponentFactory {
        private final AppComponentImpl appComponentImpl;

        UpdateContactDetailsActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * The cast checks the type. Nothing from the activity is stored.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            UpdateContactDetailsActivity activity = (UpdateContactDetailsActivity) instance;
            return new UpdateContactDetailsActivitySubcomponentImpl(appComponentImpl);
        }

        private UpdateContactDetailsActivitySubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects UpdateContactDetailsActivity with the shared ViewModelFactory only.
     */
    static final class UpdateContactDetailsActivitySubcomponentImpl implements UpdateContactDetailsActivitySubcomponent {
        private final UpdateContactDetailsActivitySubcomponentImpl subcomponentImpl = this;
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        UpdateContactDetailsActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * The update contact details view model is unscoped. It uses the memoized image storage,
         * repository and cache.
         */
        @Override
        public final void inject(Object instance) {
            BaseActivity_MembersInjector.injectViewModelFactory((UpdateContactDetailsActivity) instance, appComponentImpl.viewModelFactoryProvider.get());
        }

        private UpdateContactDetailsActivitySubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the injector for SettingsFragment.
     */
    static final class SettingsFragmentSubcomponentFactoryImpl implements SettingsFragmentSubcomponentFactory {
        private final AppComponentImpl appComponentImpl;

        SettingsFragmentSubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * Returns a new subcomponent around the root.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            SettingsFragment fragment = (SettingsFragment) instance;
            return new SettingsFragmentSubcomponentImpl(appComponentImpl);
        }

        private SettingsFragmentSubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects SettingsFragment with the shared ViewModelFactory only.
     */
    static final class SettingsFragmentSubcomponentImpl implements SettingsFragmentSubcomponent {
        private final SettingsFragmentSubcomponentImpl subcomponentImpl = this;
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        SettingsFragmentSubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * The settings view model behind that factory is unscoped, so each request builds a new
         * one with the shared scheduler.
         */
        @Override
        public final void inject(Object instance) {
            BaseFragment_MembersInjector.injectViewModelFactory((SettingsFragment) instance, appComponentImpl.viewModelFactoryProvider.get());
        }

        private SettingsFragmentSubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Produces the injector for VisaEligibilityFragment, the last entry in the dispatching map.
     */
    static final class VisaEligibilityFragmentSubcomponentFactoryImpl implements VisaEligibilityFragmentSubcomponentFactory {
        private final AppComponentImpl appComponentImpl;

        VisaEligibilityFragmentSubcomponentFactoryImpl(AppComponentImpl appComponentImpl, byte unused) {
            this(appComponentImpl);
        }

        /**
         * The cast fails fast on a mismatched instance. Only the root is passed on.
         */
        @Override
        public final AndroidInjector create(Object instance) {
            VisaEligibilityFragment fragment = (VisaEligibilityFragment) instance;
            return new VisaEligibilityFragmentSubcomponentImpl(appComponentImpl);
        }

        private VisaEligibilityFragmentSubcomponentFactoryImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects VisaEligibilityFragment with the ViewModelFactory and analytics.
     */
    static final class VisaEligibilityFragmentSubcomponentImpl implements VisaEligibilityFragmentSubcomponent {
        private final VisaEligibilityFragmentSubcomponentImpl subcomponentImpl = this;
        private final DaggerAppComponent.AppComponentImpl appComponentImpl;

        VisaEligibilityFragmentSubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl) {
            this(appComponentImpl, (byte) 0);
        }

        /**
         * Analytics comes from one direct provideAnalytics call per injection. The visa
         * eligibility view model behind the factory is memoized.
         */
        @Override
        public final void inject(Object instance) {
            VisaEligibilityFragment fragment = (VisaEligibilityFragment) instance;
            BaseFragment_MembersInjector.injectViewModelFactory(fragment, appComponentImpl.viewModelFactoryProvider.get());
            VisaEligibilityFragment_MembersInjector.injectAnalytics(fragment,
                    AppModule_ProvideAnalyticsFactory.provideAnalytics(appComponentImpl.appModule));
        }

        private VisaEligibilityFragmentSubcomponentImpl(DaggerAppComponent.AppComponentImpl appComponentImpl, byte unused) {
            this.appComponentImpl = appComponentImpl;
        }
    }
}
