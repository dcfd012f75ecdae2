/*
 * Builds the app's dependency graph and hands each screen its dependencies. ComponentBuilder
 * collects the Application, entry point and data store, and build2() calls the constructor, which
 * assigns the provider fields in dependency order and ends with a view model map that feeds
 * viewModelFactoryProvider. inject() then installs, on EtaApplication.androidInjector, a map from
 * each activity or fragment class to a screen Rt. For a screen, that Rt's get() returns a factory
 * whose f() checks the instance's class and returns a members object. That object's j() writes
 * viewModelFactory and, for some screens, a navigation helper, countryProvider or a new
 * AddPassportLauncher, all read from this component's fields.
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
import aero.sita.tam.eta.ui.main.settings.contact.FaqCategoryActivity;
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

import app.core.Kd;
import app.core.Ke;
import app.core.Kg;
import app.core.Ki;
import app.core.Km;
import app.core.Kn;
import app.core.Ko;
import app.core.Rt;
import app.core.yj;

/**
 * Holds the app's object graph. The constructor assigns every Rt field once, and inject() gives
 * the application a map from each screen class to an Rt whose get() returns a factory for that
 * screen's member injector.
 */
public final class ApplicationComponent implements AppComponent {

	/**
	 * Member injectors read this on every injection to pass it to
	 * NavigationHelperFactory.provideNavigationHelper.
	 */
	final AppModule appModule;

	/**
	 * Keyed to SplashActivity in inject(). Its injector sets only viewModelFactory.
	 */
	private Rt<ApplicationParserCallback> splashProvider;

	/**
	 * Keyed to MainActivity. Like the splash provider, it leads to an injector that writes
	 * viewModelFactory alone.
	 */
	private Rt<ApplicationCacheCallback> mainProvider;

	/**
	 * Keyed to TravellerListFragment. Here and below, the class paired with a field in inject()
	 * decides which screen the field serves, not the field name.
	 */
	private Rt<ApplicationRouterCallback> settingsProvider;

	private Rt<ApplicationValidatorCallback> applicantProvider;

	/**
	 * Keyed to ApplicantListFragment. The name differs from applicantProvider by one word, and the
	 * two serve different fragments.
	 */
	private Rt<ApplicantListBinding> applicantListProvider;

	/**
	 * Keyed to SelectTravellerActivity.
	 */
	private Rt<ApplicationMapperCallback> selectTravellerProvider;

	/**
	 * Keyed to SelectTravellerForContactUsActivity, a separate screen from SelectTravellerActivity
	 * with its own factory.
	 */
	private Rt<ApplicationDispatcherCallback> selectTravellerContactProvider;

	/**
	 * Keyed to ETANoticeActivity.
	 */
	private Rt<ApplicationLoader> etaNoticeProvider;

	/**
	 * Keyed to SubmitActivity.
	 */
	private Rt<ApplicationFormatterCallback> submitProvider;

	/**
	 * Keyed to HelpActivity through HelpActivityFactory. HelpFactory, a different class, serves
	 * DomesticViolenceFragment.
	 */
	private Rt<ApplicationRepositoryCallback> helpProvider;

	/**
	 * Keyed to FaqCategoryActivity. FaqFactory, a different class, serves PostcodeFragment
	 * instead.
	 */
	private Rt<ApplicationSessionCallback> faqCategoryProvider;

	/**
	 * Keyed to ContactActivity.
	 */
	private Rt<ApplicationPresenter> contactProvider;

	/**
	 * Keyed to AgentRegistrationActivity.
	 */
	private Rt<AgentRegistrationBinding> agentRegistrationProvider;

	/**
	 * Keyed to TravelAgentDetailsActivity.
	 */
	private Rt<TravelAgentDetailsBinding> travelAgentDetailsProvider;

	/**
	 * Keyed to PersonalInfoActivity, whose injector also writes a navigation helper.
	 */
	private Rt<PersonalInfoEvents> personalInfoProvider;

	/**
	 * Its injector writes three fields: viewModelFactory, a new AddPassportLauncher and a
	 * navigation helper.
	 */
	private Rt<ApplicationDependencyListener> applicantModalProvider;

	private Rt<PersonalInfoListener> applicantProvider2;

	/**
	 * Keyed to UpdateContactDetailsActivity.
	 */
	private Rt<PersonalInfoStore> updateContactProvider;

	private Rt<PersonalInfoHandler> addressFragment2Provider;

	/**
	 * Keyed to UpdateAliasActivity.
	 */
	private Rt<PersonalInfoAction> updateAliasProvider;

	/**
	 * Keyed to PassportListFragment.
	 */
	private Rt<PersonalInfoEditor> passportListProvider;

	private Rt<PersonalInfoNavigator> addressFragmentProvider;

	/**
	 * Keyed to PersonalInfoAddressFragment, whose injector also writes countryProvider.
	 */
	private Rt<PersonalInfoObserver> personalInfoAddressProvider;

	private Rt<PersonalInfoDelegate> postcodeProvider;

	/**
	 * Keyed to ConfirmPersonalInfoFragment. It is a different class from the
	 * ConfirmPersonalInfoFactory used for the traveller list.
	 */
	private Rt<PersonalInfoCallback> confirmPersonalInfoProvider;

	/**
	 * Keyed to ApplicationDetailsActivity.
	 */
	private Rt<ApplicationDetailsBinding> applicationDetailsProvider;

	/**
	 * Keyed to ApplicationActivity, whose injector fills two navigation helper fields.
	 */
	private Rt<ApplicationActivityBinding> applicationProvider2;

	/**
	 * Keyed to UpdateApplicationActivity.
	 */
	private Rt<ApplicationDependencyCallback> updateApplicationProvider;

	/**
	 * Keyed to EtaLocationFragment.
	 */
	private Rt<EtaLocationBinding> etaLocationProvider;

	/**
	 * Keyed to TemporaryDeclarationFragment.
	 */
	private Rt<TemporaryDeclarationBinding> temporaryDeclarationProvider;

	private Rt<ConvictionBinding> convictionProvider;

	/**
	 * Keyed to IntendedAddressFragment, whose injector also writes countryProvider.
	 */
	private Rt<IntendedAddressBinding> intendedAddressProvider;

	private Rt<DomesticViolenceBinding> domesticViolenceProvider;

	/**
	 * Keyed to ReviewApplicationFragment.
	 */
	private Rt<ReviewApplicationBinding> reviewApplicationProvider;

	/**
	 * Keyed to PendingPaymentFragment, through PendingPaymentInjectorFactory rather than
	 * PendingPaymentFactory.
	 */
	private Rt<PendingPaymentBinding> pendingPaymentProvider;

	/**
	 * Keyed to VisaEligibilityFragment.
	 */
	private Rt<ApplicationDependencyObserver> visaEligibilityProvider;

	/**
	 * The constructor passes this to eleven factories, from SettingsViewModelFactory to
	 * ApplicationSummaryViewModelFactory. That is why it is assigned before every one of them.
	 */
	private Rt<DocumentMapper> dispatcherProvider;

	/**
	 * Backs SettingsViewModel in the view model map. It is built from dispatcherProvider alone and
	 * nothing else reads it.
	 */
	private Rt<SettingsViewModel> presenterProvider;

	/**
	 * Backs RequestHolder in the view model map and, like presenterProvider, has no other reader.
	 */
	private Rt<RequestHolder> repositoryProvider;

	/**
	 * Holds the Application handed to ComponentBuilder. ContextFactory is the only factory that
	 * reads it directly.
	 */
	private Rt<Application> applicationProvider;

	/**
	 * Built from appModule and applicationProvider. Twelve factories in the constructor take it,
	 * so it comes right after the Application enters the graph.
	 */
	private Rt<Context> contextProvider;

	/**
	 * Built from contextProvider. Its only reader is SessionProviderFactory.
	 */
	private Rt<TravelRecordMapper> networkProvider;

	/**
	 * Built from contextProvider. Like networkProvider, only SessionProviderFactory reads it.
	 */
	private Rt<LocalStore> gsonProvider;

	/**
	 * Read by ProviderFactory for clientProvider, by ApplicationRepositoryImplFactory and by the
	 * SubmissionViewModel binding.
	 */
	private Rt<SessionProvider> retrofitProvider;

	/**
	 * Read by the ApplicationListViewModel3, SubmissionViewModel, pending payment and summary
	 * factories.
	 */
	private Rt<ApiClient> clientProvider;

	/**
	 * From AppModuleProvider. It is read by ApplicationRepositoryImplFactory and
	 * PersonalInfoPresenterFactory.
	 */
	private Rt<AppPreferences> preferencesProvider;

	/**
	 * Besides the step, review, payment and summary bindings, ApplicationUseCaseFactory and both
	 * application view model factories read it.
	 */
	private Rt<ApplicationDataRepository> databaseProvider;

	/**
	 * Backs ApplicationListViewModel3 in the map.
	 */
	private Rt<ApplicationListViewModel3> cacheProvider;

	/**
	 * From SingletonFactory, which takes no inputs. Only TravellerFactory reads it.
	 */
	private Rt<AppScheduler> schedulerProvider;

	/**
	 * Not itself registered in the view model map. It is used only as an input to other bindings.
	 */
	private Rt<TravellerAlias> viewModelProvider;

	/**
	 * Backs TravellerViewModel4 in the map.
	 */
	private Rt<TravellerViewModel4> storageProvider;

	/**
	 * Backs TravellerDetailsViewModel2 in the map.
	 */
	private Rt<TravellerDetailsViewModel2> mapperProvider;

	/**
	 * From EncryptionKeyFactory. Only EncryptionHelperFactory reads it.
	 */
	private Rt<EncryptionKey> keyProvider;

	/**
	 * Shared by the SearchViewModel and SuggestionViewModel bindings and read by nothing else.
	 */
	private Rt<EncryptionHelper> encryptionProvider;

	/**
	 * Backs SearchViewModel in the map.
	 */
	private Rt<SearchViewModel> sessionProvider;

	/**
	 * Backs SuggestionViewModel in the map.
	 */
	private Rt<SuggestionViewModel> tokenProvider;

	/**
	 * Package-visible because the injectors for AddressFragment2, PersonalInfoAddressFragment,
	 * IntendedAddressFragment, ReviewApplicationFragment and ApplicationDetailsActivity read it
	 * directly.
	 */
	Rt<CountryProvider> countryProvider;

	/**
	 * Built from the pattern matcher and date checks instances. Only
	 * PersonalDetailsViewModelFactory reads it.
	 */
	private Rt<CountryRepository> countryRepoProvider;

	/**
	 * Backs PersonalDetailsViewModel. It combines countryProvider, countryRepoProvider and the
	 * EmptyFactory instance.
	 */
	private Rt<PersonalDetailsViewModel> countryListProvider;

	/**
	 * Backs SubmissionViewModel. It is built from preferences, dispatcher, client and retrofit
	 * plus an ItemAdapterFactory.create() result that no field holds.
	 */
	private Rt<SubmissionViewModel> applicationRepoProvider;

	/**
	 * Backs AgentVerifyViewModel. It is built from the pattern matcher and countryProvider.
	 */
	private Rt<AgentVerifyViewModel> personalInfoRepoProvider;

	/**
	 * Built from contextProvider. Only ApplicantDetailsMapperFactory reads it.
	 */
	private Rt<AliasFormMapper> resourcesProvider;

	/**
	 * TravellerMapperFactory takes no inputs. Only ApplicantDetailsMapperFactory reads the result.
	 */
	private Rt<TravellerMapper> jsonProvider;

	/**
	 * Same role as jsonProvider, but from AddressMapperFactory.
	 */
	private Rt<AddressMapper> dateProvider;

	/**
	 * Combines the three mapper fields above. Only PersonalInfoRepositoryFactory reads it.
	 */
	private Rt<ApplicantDetailsMapper> formatterProvider;

	/**
	 * Built from contextProvider. ProfileMapperFactory and ApplicationListViewModelFactory both
	 * read it, so it must come before each.
	 */
	private Rt<NameAliasMapper> loggerProvider;

	/**
	 * Read only by ProfileUseCaseFactory.
	 */
	private Rt<ProfileMapper> loggerFactoryProvider;

	/**
	 * The injectors that build AddPassportLauncher read this directly, so it is shared by the
	 * applicant detail screens, the modal and ConfirmPersonalInfoFragment.
	 */
	Rt<ProfileUseCase> profileUseCaseProvider;

	/**
	 * Read by the traveller details and scan bindings and by the four use case factories that also
	 * take passportProvider.
	 */
	private Rt<PersonalInfoRepository> applicationServiceProvider;

	/**
	 * Built from personalInfoRepositoryModule alone, with no other field as input.
	 */
	private Rt<PersonalInfoState> apiProvider;

	/**
	 * Backs TravellerDetailsViewModel in the map.
	 */
	private Rt<TravellerDetailsViewModel> travellerDetailsProvider;

	/**
	 * Backs TravellerViewModel3. It is built from profileUseCaseProvider alone.
	 */
	private Rt<TravellerViewModel3> launcherProvider;

	/**
	 * Combines contextProvider, countryProvider and loggerProvider. Only RequestFactory reads it.
	 */
	private Rt<ApplicationListData> fileProvider;

	/**
	 * Backs ScanViewModel in the map.
	 */
	private Rt<ScanViewModel> stateProvider;

	/**
	 * Built by PhoneUtilFactory from appModule. Only ApplicationRepositoryFactory reads it.
	 */
	private Rt<PhoneNumberUtil> phoneUtilProvider;

	/**
	 * Read by PersonalInfoValidatorFactory and ApplicationDataSourceFactory, so it must precede
	 * both.
	 */
	private Rt<PhoneNumberValidator> phoneProvider;

	/**
	 * Built from the pattern matcher. It has the same two readers as phoneProvider.
	 */
	private Rt<InputValidator> validatorProvider;

	/**
	 * Built from the pattern matcher. Only PersonalInfoValidatorFactory reads it.
	 */
	private Rt<TextValidator> textValidatorProvider;

	/**
	 * Input to the four use case factories and to ValidatorFactory2.
	 */
	private Rt<PersonalInfoValidator> passportProvider;

	/**
	 * Backs CheckVisaUseCase in the map.
	 */
	private Rt<CheckVisaUseCase> passportFormProvider;

	/**
	 * Backs TravellerCountryViewModel in the map.
	 */
	private Rt<TravellerCountryViewModel> passportValidatorProvider;

	/**
	 * Backs ApplicantDetailsUseCase in the map.
	 */
	private Rt<ApplicantDetailsUseCase> passportOcrProvider;

	/**
	 * Backs SubmissionUseCase in the map.
	 */
	private Rt<SubmissionUseCase> submissionUseCaseProvider;

	/**
	 * Backs ValidationViewModel in the map.
	 */
	private Rt<ValidationViewModel> passportDataProvider;

	/**
	 * Backs TravellerViewModel2. It is built from profileUseCaseProvider and databaseProvider.
	 */
	private Rt<TravellerViewModel2> personalRepoProvider;

	/**
	 * Built from applicationRepositoryModule, phoneProvider, validatorProvider and the pattern
	 * matcher.
	 */
	private Rt<ApplicationDataSource> tokenRepoProvider;

	/**
	 * Backs CountrySelectionViewModel. It is also an argument to both ApplicationViewModelFactory
	 * and UpdateApplicationViewModelFactory.
	 */
	private Rt<CountrySelectionViewModel> applicationRepoProvider2;

	/**
	 * Backs TemporaryDeclarationViewModel and is reused by both application view model factories.
	 */
	private Rt<TemporaryDeclarationViewModel> applicationUseCaseProvider;

	/**
	 * Backs ConvictionViewModel and is reused by both application view model factories.
	 */
	private Rt<ConvictionViewModel> personalInfoUseCaseProvider;

	/**
	 * Backs DocumentSelectionViewModel and is reused by both application view model factories.
	 */
	private Rt<DocumentSelectionViewModel> applicationSubmitProvider;

	/**
	 * Backs DomesticViolenceViewModel and is reused by both application view model factories.
	 */
	private Rt<DomesticViolenceViewModel> applicationLoadProvider;

	/**
	 * Backs TravellerViewModel. Of the two application view models, only
	 * ApplicationViewModelFactory takes it.
	 */
	private Rt<TravellerViewModel> travelAgentProvider;

	/**
	 * Backs ApplicationListViewModel2. Of the two application view models, only
	 * ApplicationViewModelFactory takes it.
	 */
	private Rt<ApplicationListViewModel2> paymentProvider;

	/**
	 * Backs ApplicationListViewModel. Of the two application view models, only
	 * ApplicationViewModelFactory takes it.
	 */
	private Rt<ApplicationListViewModel> visaProvider;

	/**
	 * Backs ApplicationViewModel. It holds the factory itself, while
	 * updateApplicationViewModelProvider goes through Ki.provider.
	 */
	private Rt<ApplicationViewModel> applicationViewModelProvider;

	/**
	 * Backs UpdateApplicationViewModel in the map.
	 */
	private Rt<UpdateApplicationViewModel> updateApplicationViewModelProvider;

	/**
	 * Built from the view model builder at the end of the constructor.
	 * ViewModelProviderFactory.create is its only reader.
	 */
	private Rt<Map<Class<? extends yj>, Rt<yj>>> viewModelsMapProvider;

	/**
	 * Every member injector reads this for viewModelFactory. It is the last field the constructor
	 * assigns, so it is in place before inject() can hand out any injector.
	 */
	Rt<AppViewModelFactory> viewModelFactoryProvider;

	/**
	 * Called by ComponentBuilder.build2() with newly created modules and the three values the
	 * builder collected.
	 */
	ApplicationComponent(AppModule appModule, PersonalInfoRepositoryModule personalInfoRepositoryModule,
			ApplicationRepositoryModule applicationRepositoryModule, PersonalInfoEntryPoint personalInfoEntryPoint,
			DataStore dataStore, Application application) {
		// Hands over to the private constructor, which does all of the wiring.
		this(appModule, personalInfoRepositoryModule, applicationRepositoryModule, application);
	}

	/**
	 * Fields are assigned in dependency order. Each create() call receives Rt fields assigned
	 * above it, and a field that has not been assigned yet is still null. Moving a line above its
	 * inputs therefore passes null into that factory.
	 */
	private ApplicationComponent(AppModule appModule, PersonalInfoRepositoryModule personalInfoRepositoryModule,
			ApplicationRepositoryModule applicationRepositoryModule, Application application) {
		// appModule is also passed below to ContextFactory, AppModuleProvider and
		// PhoneUtilFactory.
		this.appModule = appModule;
		// Captured so the anonymous Rt classes below can create inner factories tied to this
		// component, because inside them "this" is the anonymous class.
		ApplicationComponent component = this;
		// Each screen Rt below returns a new factory object on every get(). The factories keep no
		// state of their own beyond the outer component.
		this.splashProvider = new Rt<ApplicationParserCallback>() {
			@Override
			public ApplicationParserCallback get() {
				// component.new creates an inner instance bound to this component. The members
				// objects it returns later reach the component's fields through that binding.
				return component.new SplashFactory();
			}
		};
		// Every screen provider below has this shape, and only the inner class it instantiates
		// changes.
		this.mainProvider = new Rt<ApplicationCacheCallback>() {
			@Override
			public ApplicationCacheCallback get() {
				return component.new MainFactory();
			}
		};
		this.settingsProvider = new Rt<ApplicationRouterCallback>() {
			@Override
			public ApplicationRouterCallback get() {
				// In inject() this serves TravellerListFragment, whatever the factory's name
				// suggests.
				return component.new ConfirmPersonalInfoFactory();
			}
		};
		this.applicantProvider = new Rt<ApplicationValidatorCallback>() {
			@Override
			public ApplicationValidatorCallback get() {
				// In inject() this serves ApplicationListFragment.
				return component.new PendingPaymentFactory();
			}
		};
		this.applicantListProvider = new Rt<ApplicantListBinding>() {
			@Override
			public ApplicantListBinding get() {
				return component.new ApplicantListFactory();
			}
		};
		this.selectTravellerProvider = new Rt<ApplicationMapperCallback>() {
			@Override
			public ApplicationMapperCallback get() {
				return component.new SelectTravellerFactory();
			}
		};
		this.selectTravellerContactProvider = new Rt<ApplicationDispatcherCallback>() {
			@Override
			public ApplicationDispatcherCallback get() {
				return component.new SelectTravellerContactUsFactory();
			}
		};
		this.etaNoticeProvider = new Rt<ApplicationLoader>() {
			@Override
			public ApplicationLoader get() {
				return component.new EtaNoticeFactory();
			}
		};
		this.submitProvider = new Rt<ApplicationFormatterCallback>() {
			@Override
			public ApplicationFormatterCallback get() {
				return component.new SubmitFactory();
			}
		};
		this.helpProvider = new Rt<ApplicationRepositoryCallback>() {
			@Override
			public ApplicationRepositoryCallback get() {
				return component.new HelpActivityFactory();
			}
		};
		this.faqCategoryProvider = new Rt<ApplicationSessionCallback>() {
			@Override
			public ApplicationSessionCallback get() {
				return component.new FaqCategoryFactory();
			}
		};
		this.contactProvider = new Rt<ApplicationPresenter>() {
			@Override
			public ApplicationPresenter get() {
				return component.new ContactFactory();
			}
		};
		this.agentRegistrationProvider = new Rt<AgentRegistrationBinding>() {
			@Override
			public AgentRegistrationBinding get() {
				return component.new AgentRegistrationFactory();
			}
		};
		this.travelAgentDetailsProvider = new Rt<TravelAgentDetailsBinding>() {
			@Override
			public TravelAgentDetailsBinding get() {
				return component.new TravelAgentDetailsFactory();
			}
		};
		// The factory returned here leads to an injector that sets a navigation helper besides
		// viewModelFactory.
		this.personalInfoProvider = new Rt<PersonalInfoEvents>() {
			@Override
			public PersonalInfoEvents get() {
				return component.new PersonalInfoFactory();
			}
		};
		this.applicantModalProvider = new Rt<ApplicationDependencyListener>() {
			@Override
			public ApplicationDependencyListener get() {
				// Serves ApplicantDetailsModalActivity.
				return component.new ApplicantDetailsModalInjectorFactory();
			}
		};
		this.applicantProvider2 = new Rt<PersonalInfoListener>() {
			@Override
			public PersonalInfoListener get() {
				// Serves ApplicantDetailsActivity, the non-modal screen.
				return component.new ApplicantDetailsModalFactory();
			}
		};
		this.updateContactProvider = new Rt<PersonalInfoStore>() {
			@Override
			public PersonalInfoStore get() {
				return component.new UpdateContactDetailsFactory();
			}
		};
		this.addressFragment2Provider = new Rt<PersonalInfoHandler>() {
			@Override
			public PersonalInfoHandler get() {
				// Serves AddressFragment2.
				return component.new CountryProviderFactory();
			}
		};
		this.updateAliasProvider = new Rt<PersonalInfoAction>() {
			@Override
			public PersonalInfoAction get() {
				return component.new UpdateAliasFactory();
			}
		};
		this.passportListProvider = new Rt<PersonalInfoEditor>() {
			@Override
			public PersonalInfoEditor get() {
				return component.new PassportListFactory();
			}
		};
		this.addressFragmentProvider = new Rt<PersonalInfoNavigator>() {
			@Override
			public PersonalInfoNavigator get() {
				// Serves AddressFragment.
				return component.new ApplicantDetailsFactory();
			}
		};
		this.personalInfoAddressProvider = new Rt<PersonalInfoObserver>() {
			@Override
			public PersonalInfoObserver get() {
				return component.new PersonalInfoAddressFactory();
			}
		};
		this.postcodeProvider = new Rt<PersonalInfoDelegate>() {
			@Override
			public PersonalInfoDelegate get() {
				// Serves PostcodeFragment.
				return component.new FaqFactory();
			}
		};
		this.confirmPersonalInfoProvider = new Rt<PersonalInfoCallback>() {
			@Override
			public PersonalInfoCallback get() {
				return component.new ConfirmPersonalInfoFragmentFactory();
			}
		};
		this.applicationDetailsProvider = new Rt<ApplicationDetailsBinding>() {
			@Override
			public ApplicationDetailsBinding get() {
				return component.new ApplicationDetailsFactory();
			}
		};
		this.applicationProvider2 = new Rt<ApplicationActivityBinding>() {
			@Override
			public ApplicationActivityBinding get() {
				return component.new ApplicationActivityFactory();
			}
		};
		this.updateApplicationProvider = new Rt<ApplicationDependencyCallback>() {
			@Override
			public ApplicationDependencyCallback get() {
				return component.new UpdateApplicationFactory();
			}
		};
		this.etaLocationProvider = new Rt<EtaLocationBinding>() {
			@Override
			public EtaLocationBinding get() {
				return component.new EtaLocationFactory();
			}
		};
		this.temporaryDeclarationProvider = new Rt<TemporaryDeclarationBinding>() {
			@Override
			public TemporaryDeclarationBinding get() {
				return component.new TemporaryDeclarationFactory();
			}
		};
		this.convictionProvider = new Rt<ConvictionBinding>() {
			@Override
			public ConvictionBinding get() {
				// Serves ConvictionFragment.
				return component.new PersonalInfoInjectorFactory();
			}
		};
		this.intendedAddressProvider = new Rt<IntendedAddressBinding>() {
			@Override
			public IntendedAddressBinding get() {
				return component.new IntendedAddressFactory();
			}
		};
		this.domesticViolenceProvider = new Rt<DomesticViolenceBinding>() {
			@Override
			public DomesticViolenceBinding get() {
				// Serves DomesticViolenceFragment.
				return component.new HelpFactory();
			}
		};
		this.reviewApplicationProvider = new Rt<ReviewApplicationBinding>() {
			@Override
			public ReviewApplicationBinding get() {
				return component.new ReviewApplicationFactory();
			}
		};
		this.pendingPaymentProvider = new Rt<PendingPaymentBinding>() {
			@Override
			public PendingPaymentBinding get() {
				return component.new PendingPaymentInjectorFactory();
			}
		};
		this.visaEligibilityProvider = new Rt<ApplicationDependencyObserver>() {
			@Override
			public ApplicationDependencyObserver get() {
				return component.new VisaEligibilityFactory();
			}
		};
		// Settings, request holder, list, traveller, profile and payment bindings all take this,
		// so it comes first among the data bindings.
		this.dispatcherProvider = Ki.provider(DocumentMapperFactory.getInstance());

		// This binding and the next take only dispatcherProvider, and each is used only as an
		// entry in the view model map.
		SettingsViewModelFactory settingsViewModelFactory = SettingsViewModelFactory.create(dispatcherProvider);
		this.presenterProvider = settingsViewModelFactory;

		RequestHolderFactory requestHolderFactory = RequestHolderFactory.create(dispatcherProvider);
		this.repositoryProvider = requestHolderFactory;

		// The Application given to the builder enters the graph here. Context depends on it, and
		// through context so do the network, storage, alias form, name alias and step view model
		// bindings.
		this.applicationProvider = Km.bf(application);

		// Depends on both appModule and applicationProvider, so it cannot move above the
		// Application line.
		ContextFactory contextFactory = ContextFactory.create(appModule, applicationProvider);
		this.contextProvider = contextFactory;

		// networkProvider and gsonProvider both need contextProvider, so they follow it and
		// precede SessionProviderFactory.
		TravelRecordMapperFactory travelRecordMapperFactory = TravelRecordMapperFactory.create(contextProvider);
		this.networkProvider = Ki.provider(travelRecordMapperFactory);

		LocalStoreFactory localStoreFactory = LocalStoreFactory.create(contextProvider);
		this.gsonProvider = Ki.provider(localStoreFactory);

		// Needs both networkProvider and gsonProvider. clientProvider in turn needs
		// retrofitProvider, so these steps must keep this order.
		SessionProviderFactory sessionProviderFactory = SessionProviderFactory.create(networkProvider, gsonProvider);
		this.retrofitProvider = Ki.provider(sessionProviderFactory);

		ProviderFactory providerFactory = ProviderFactory.create(retrofitProvider);
		this.clientProvider = Ki.provider(providerFactory);

		// preferencesProvider must be assigned before ApplicationRepositoryImplFactory, which
		// takes it.
		AppModuleProvider appModuleProvider = AppModuleProvider.create(appModule);
		this.preferencesProvider = Ki.provider(appModuleProvider);

		// Built from the module plus preferences and retrofit. databaseProvider then feeds the
		// list, payment, summary, review, use case and step view model bindings.
		ApplicationRepositoryImplFactory applicationRepositoryImplFactory = ApplicationRepositoryImplFactory.create(applicationRepositoryModule, preferencesProvider, retrofitProvider);
		this.databaseProvider = Ki.provider(applicationRepositoryImplFactory);

		// Needs clientProvider, dispatcherProvider and databaseProvider, so it sits after all
		// three.
		ApplicationListViewModel3Factory applicationListViewModel3Factory = ApplicationListViewModel3Factory.create(clientProvider, dispatcherProvider, databaseProvider);
		this.cacheProvider = applicationListViewModel3Factory;

		// SingletonFactory takes no inputs. Its only ordering need is to come before
		// TravellerFactory.
		SingletonFactory singletonFactory = SingletonFactory.getInstance();
		this.schedulerProvider = Ki.provider(singletonFactory);

		// viewModelProvider is an input to both storageProvider and mapperProvider, so it must be
		// assigned before them.
		TravellerAliasFactory travellerAliasFactory = TravellerAliasFactory.create(dispatcherProvider, AliasMapperFactory.getInstance());
		this.viewModelProvider = travellerAliasFactory;

		// Takes schedulerProvider and viewModelProvider, both assigned above.
		TravellerFactory travellerFactory = TravellerFactory.create(dispatcherProvider, schedulerProvider, viewModelProvider);
		this.storageProvider = travellerFactory;

		TravellerDetailsViewModel2Factory travellerDetailsViewModel2Factory = TravellerDetailsViewModel2Factory.create(dispatcherProvider, viewModelProvider);
		this.mapperProvider = travellerDetailsViewModel2Factory;

		// Key, then helper, then the search and suggestion view models. Each step takes the field
		// assigned just before it.
		EncryptionKeyFactory key = EncryptionKeyFactory.getInstance();
		this.keyProvider = Ki.provider(key);

		EncryptionHelperFactory encryptionHelperFactory = EncryptionHelperFactory.create(keyProvider);
		this.encryptionProvider = Ki.provider(encryptionHelperFactory);

		SearchViewModelFactory searchViewModelFactory = SearchViewModelFactory.create(encryptionProvider);
		this.sessionProvider = searchViewModelFactory;

		SuggestionViewModelFactory suggestionViewModelFactory = SuggestionViewModelFactory.create(encryptionProvider);
		this.tokenProvider = suggestionViewModelFactory;

		// Comes from the application repository module. It feeds several view models and is also
		// injected directly into screens.
		CacheFactory cacheFactory = CacheFactory.create(applicationRepositoryModule);
		this.countryProvider = Ki.provider(cacheFactory);

		PatternMatcherFactory patternMatcherFactory = PatternMatcherFactory.getInstance();

		DateChecksFactory dateChecksFactory = DateChecksFactory.getInstance();

		// The pattern matcher and date checks instances are only passed in here and are not stored
		// as fields.
		CountryRepositoryFactory countryRepositoryFactory = CountryRepositoryFactory.create(patternMatcherFactory, dateChecksFactory);
		// Assigned as the factory itself. PersonalDetailsViewModelFactory takes it next, together
		// with countryProvider.
		this.countryRepoProvider = countryRepositoryFactory;

		EmptyFactory emptyFactory = EmptyFactory.getInstance();

		// Needs countryProvider from CacheFactory and countryRepoProvider, so both must already be
		// assigned.
		PersonalDetailsViewModelFactory personalDetailsViewModelFactory = PersonalDetailsViewModelFactory.create(countryProvider, countryRepoProvider, emptyFactory);
		this.countryListProvider = personalDetailsViewModelFactory;

		// The ItemAdapterFactory.create() result is passed straight in, and no field keeps it.
		PersonalInfoPresenterFactory personalInfoPresenterFactory = PersonalInfoPresenterFactory.create(preferencesProvider, dispatcherProvider, clientProvider, retrofitProvider, ItemAdapterFactory.create());
		this.applicationRepoProvider = personalInfoPresenterFactory;

		// Reads countryProvider, so it has to stay below the CacheFactory line.
		SuggestionFactory suggestionFactory = SuggestionFactory.create(PatternMatcherFactory.getInstance(), countryProvider);
		this.personalInfoRepoProvider = suggestionFactory;

		// First of the three mappers that ApplicantDetailsMapperFactory combines. It needs
		// contextProvider.
		AliasFormMapperFactory aliasFormMapperFactory = AliasFormMapperFactory.create(contextProvider);
		this.resourcesProvider = aliasFormMapperFactory;

		// Takes no inputs, like AddressMapperFactory on the next lines.
		TravellerMapperFactory travellerMapperFactory = TravellerMapperFactory.create();
		this.jsonProvider = Ki.provider(travellerMapperFactory);

		AddressMapperFactory addressMapperFactory = AddressMapperFactory.create();
		this.dateProvider = Ki.provider(addressMapperFactory);

		// Needs resourcesProvider, jsonProvider and dateProvider, which are assigned just above.
		ApplicantDetailsMapperFactory applicantDetailsMapperFactory = ApplicantDetailsMapperFactory.create(resourcesProvider, jsonProvider, dateProvider);
		this.formatterProvider = Ki.provider(applicantDetailsMapperFactory);

		// Must precede ProfileMapperFactory and ApplicationListViewModelFactory, which both take
		// loggerProvider.
		NameAliasMapperFactory nameAliasMapperFactory = NameAliasMapperFactory.create(contextProvider);
		this.loggerProvider = nameAliasMapperFactory;

		// Chain: loggerProvider, then loggerFactoryProvider, then profileUseCaseProvider. The
		// profile use case later feeds the personal info repository, two traveller view models,
		// the review view model and every AddPassportLauncher.
		ProfileMapperFactory profileMapperFactory = ProfileMapperFactory.create(loggerProvider);
		this.loggerFactoryProvider = profileMapperFactory;

		ProfileUseCaseFactory profileUseCaseFactory = ProfileUseCaseFactory.create(loggerFactoryProvider, dispatcherProvider);
		this.profileUseCaseProvider = Ki.provider(profileUseCaseFactory);

		// applicationServiceProvider and apiProvider are both inputs to the traveller details and
		// scan bindings, so both must exist before those bindings.
		PersonalInfoRepositoryFactory personalInfoRepositoryFactory = PersonalInfoRepositoryFactory.create(personalInfoRepositoryModule, contextProvider, formatterProvider, profileUseCaseProvider);
		this.applicationServiceProvider = Ki.provider(personalInfoRepositoryFactory);

		PersonalInfoStateFactory personalInfoStateFactory = PersonalInfoStateFactory.create(personalInfoRepositoryModule);
		this.apiProvider = Ki.provider(personalInfoStateFactory);

		// Takes applicationServiceProvider and apiProvider, which are assigned on the lines just
		// above.
		ViewModelFactory2 viewModelFactory2 = ViewModelFactory2.create(applicationServiceProvider, apiProvider);
		this.travellerDetailsProvider = viewModelFactory2;

		// Needs only profileUseCaseProvider.
		TravellerViewModelFactory travellerViewModelFactory = TravellerViewModelFactory.create(profileUseCaseProvider);
		this.launcherProvider = travellerViewModelFactory;

		// Reads countryProvider and loggerProvider. Its result, fileProvider, feeds only
		// RequestFactory.
		ApplicationListViewModelFactory applicationListViewModelFactory = ApplicationListViewModelFactory.create(contextProvider, countryProvider, loggerProvider);
		this.fileProvider = Ki.provider(applicationListViewModelFactory);

		// Combines dispatcherProvider, fileProvider and the two personal info bindings into the
		// ScanViewModel source.
		RequestFactory requestFactory = RequestFactory.create(dispatcherProvider, fileProvider, applicationServiceProvider, apiProvider);
		this.stateProvider = requestFactory;

		// Reads appModule. phoneProvider on the next lines needs the result, so this comes first.
		PhoneUtilFactory phoneUtilFactory = PhoneUtilFactory.create(appModule);
		this.phoneUtilProvider = phoneUtilFactory;

		// phoneProvider is read by PersonalInfoValidatorFactory and ApplicationDataSourceFactory,
		// which both come later.
		ApplicationRepositoryFactory applicationRepositoryFactory = ApplicationRepositoryFactory.create(applicationRepositoryModule, phoneUtilProvider);
		this.phoneProvider = Ki.provider(applicationRepositoryFactory);

		// InputValidatorFactory and ValidatorFactory each take only the pattern matcher instance.
		InputValidatorFactory inputValidatorFactory = InputValidatorFactory.create(PatternMatcherFactory.getInstance());
		this.validatorProvider = inputValidatorFactory;

		ValidatorFactory validatorFactory = ValidatorFactory.create(PatternMatcherFactory.getInstance());
		this.textValidatorProvider = validatorFactory;

		// Needs phoneProvider, validatorProvider and textValidatorProvider. The four use case
		// factories that follow all take this together with applicationServiceProvider.
		PersonalInfoValidatorFactory personalInfoValidatorFactory = PersonalInfoValidatorFactory.create(personalInfoRepositoryModule, phoneProvider, validatorProvider, textValidatorProvider);
		this.passportProvider = Ki.provider(personalInfoValidatorFactory);

		// This factory and the next three all take the same pair, applicationServiceProvider and
		// passportProvider.
		CheckVisaUseCaseFactory checkVisaUseCaseFactory = CheckVisaUseCaseFactory.create(applicationServiceProvider, passportProvider);
		this.passportFormProvider = checkVisaUseCaseFactory;

		PersonalInfoUseCaseFactory personalInfoUseCaseFactory = PersonalInfoUseCaseFactory.create(applicationServiceProvider, passportProvider);
		this.passportValidatorProvider = personalInfoUseCaseFactory;

		ApplicantDetailsUseCaseFactory applicantDetailsUseCaseFactory = ApplicantDetailsUseCaseFactory.create(applicationServiceProvider, passportProvider);
		this.passportOcrProvider = applicantDetailsUseCaseFactory;

		SubmissionUseCaseFactory submissionUseCaseFactory = SubmissionUseCaseFactory.create(applicationServiceProvider, passportProvider);
		this.submissionUseCaseProvider = submissionUseCaseFactory;

		// Reads passportProvider alone and backs ValidationViewModel.
		ValidatorFactory2 validatorFactory2 = ValidatorFactory2.create(passportProvider);
		this.passportDataProvider = validatorFactory2;

		// Built from profileUseCaseProvider and databaseProvider, and backs TravellerViewModel2.
		ApplicationUseCaseFactory applicationUseCaseFactory = ApplicationUseCaseFactory.create(profileUseCaseProvider, databaseProvider);
		this.personalRepoProvider = applicationUseCaseFactory;

		// tokenRepoProvider is shared by all five step view model bindings that follow.
		ApplicationDataSourceFactory applicationDataSourceFactory = ApplicationDataSourceFactory.create(applicationRepositoryModule, phoneProvider, validatorProvider, PatternMatcherFactory.getInstance());
		this.tokenRepoProvider = Ki.provider(applicationDataSourceFactory);

		// First of the five step bindings. Like the document selection binding, it also takes
		// countryProvider.
		TypeAndLocationViewModelFactory typeAndLocationViewModelFactory = TypeAndLocationViewModelFactory.create(contextProvider, tokenRepoProvider, countryProvider, databaseProvider);
		this.applicationRepoProvider2 = Ki.provider(typeAndLocationViewModelFactory);

		// Unlike the type and location and document selection bindings, the declaration,
		// conviction and domestic violence bindings take no countryProvider.
		TemporaryDeclarationViewModelFactory declarationViewModelFactory = TemporaryDeclarationViewModelFactory.create(contextProvider, tokenRepoProvider, databaseProvider);
		this.applicationUseCaseProvider = Ki.provider(declarationViewModelFactory);

		CriminalConvictionsViewModelFactory criminalConvictionsViewModelFactory = CriminalConvictionsViewModelFactory.create(contextProvider, tokenRepoProvider, databaseProvider);
		this.personalInfoUseCaseProvider = Ki.provider(criminalConvictionsViewModelFactory);

		ApplicationFragmentViewModelFactory fragmentViewModelFactory = ApplicationFragmentViewModelFactory.create(contextProvider, tokenRepoProvider, countryProvider, databaseProvider);
		this.applicationSubmitProvider = Ki.provider(fragmentViewModelFactory);

		DomesticViolenceViewModelFactory violenceViewModelFactory = DomesticViolenceViewModelFactory.create(contextProvider, tokenRepoProvider, databaseProvider);
		this.applicationLoadProvider = Ki.provider(violenceViewModelFactory);

		// The review binding reads profileUseCaseProvider and databaseProvider.
		ReviewViewModelFactory reviewViewModelFactory = ReviewViewModelFactory.create(profileUseCaseProvider, databaseProvider);
		this.travelAgentProvider = Ki.provider(reviewViewModelFactory);

		// The pending payment and summary factories receive the same five arguments, including the
		// DefaultFactory instance.
		PendingPaymentViewModelFactory pendingPaymentViewModelFactory = PendingPaymentViewModelFactory.create(clientProvider, dispatcherProvider, databaseProvider, DefaultFactory.getInstance(), databaseProvider);
		this.paymentProvider = Ki.provider(pendingPaymentViewModelFactory);

		ApplicationSummaryViewModelFactory summaryViewModelFactory = ApplicationSummaryViewModelFactory.create(clientProvider, dispatcherProvider, databaseProvider, DefaultFactory.getInstance(), databaseProvider);
		this.visaProvider = Ki.provider(summaryViewModelFactory);

		// Takes the step, review, payment and summary bindings that are also registered on their
		// own in the view model map, so all of them must be assigned before this line.
		ApplicationViewModelFactory applicationViewModelFactory = ApplicationViewModelFactory.create(contextProvider, databaseProvider, applicationRepoProvider2, applicationUseCaseProvider, personalInfoUseCaseProvider, applicationSubmitProvider, applicationLoadProvider, travelAgentProvider, paymentProvider, visaProvider);
		// Holds the factory itself, with no Ki.provider around it, unlike the update view model
		// field below.
		this.applicationViewModelProvider = applicationViewModelFactory;

		// Reuses five of the step bindings, leaving out review, payment and summary.
		UpdateApplicationViewModelFactory updateApplicationViewModelFactory = UpdateApplicationViewModelFactory.create(databaseProvider, applicationRepoProvider2, applicationUseCaseProvider, personalInfoUseCaseProvider, applicationSubmitProvider, applicationLoadProvider);
		// The update view model binding is stored through Ki.provider.
		this.updateApplicationViewModelProvider = Ki.provider(updateApplicationViewModelFactory);

		// View model classes mapped to the providers that create them.
		Kg.e viewModelsBuilder = Ko.EG()
				.d(RemoteConfigLoader2.class, RemoteConfigLoader2Factory.getInstance())
				.d(RemoteConfigLoader.class, RemoteConfigLoaderFactory.getInstance())
				.d(SettingsViewModel.class, presenterProvider)
				.d(RequestHolder.class, repositoryProvider)
				.d(ApplicationListViewModel3.class, cacheProvider)
				.d(TravellerViewModel4.class, storageProvider)
				.d(TravellerDetailsViewModel2.class, mapperProvider)
				.d(SearchViewModel.class, sessionProvider)
				.d(SuggestionViewModel.class, tokenProvider)
				.d(PersonalDetailsViewModel.class, countryListProvider)
				.d(SubmissionViewModel.class, applicationRepoProvider)
				.d(AgentVerifyViewModel.class, personalInfoRepoProvider)
				.d(TravellerDetailsViewModel.class, travellerDetailsProvider)
				.d(TravellerViewModel3.class, launcherProvider)
				.d(ScanViewModel.class, stateProvider)
				.d(CheckVisaUseCase.class, passportFormProvider)
				.d(TravellerCountryViewModel.class, passportValidatorProvider)
				.d(ApplicantDetailsUseCase.class, passportOcrProvider)
				.d(SubmissionUseCase.class, submissionUseCaseProvider)
				.d(ValidationViewModel.class, passportDataProvider)
				.d(TravellerViewModel2.class, personalRepoProvider)
				.d(ApplicationViewModel.class, applicationViewModelProvider)
				.d(CountrySelectionViewModel.class, applicationRepoProvider2)
				.d(TemporaryDeclarationViewModel.class, applicationUseCaseProvider)
				.d(ConvictionViewModel.class, personalInfoUseCaseProvider)
				.d(DocumentSelectionViewModel.class, applicationSubmitProvider)
				.d(DomesticViolenceViewModel.class, applicationLoadProvider)
				.d(TravellerViewModel.class, travelAgentProvider)
				.d(ApplicationListViewModel2.class, paymentProvider)
				.d(ApplicationListViewModel.class, visaProvider)
				.d(UpdateApplicationViewModel.class, updateApplicationViewModelProvider);
		// ViewModelProviderFactory receives only this map. A view model a screen asks for must
		// therefore be listed in the chain above to have a binding.
		this.viewModelsMapProvider = new Ko<>(viewModelsBuilder.cjy, (byte) 0);
		// Created once per component. Its only holder is viewModelFactoryProvider on the next
		// line.
		ViewModelProviderFactory viewModelProviderFactory = ViewModelProviderFactory.create(viewModelsMapProvider);
		// A single factory instance source that every member injector reads from.
		this.viewModelFactoryProvider = Ki.provider(viewModelProviderFactory);
	}

	/**
	 * Installs the screen-to-factory map on the application. The expected size of 36 equals the
	 * number of put() calls, so adding a screen should raise it. ImmutableMap.Builder.build()
	 * throws IllegalArgumentException on a duplicate key, so each screen class may appear only
	 * once. The second map passed to Kd.d is empty.
	 */
	@Override
	public final void inject(EtaApplication etaApplication) {
		// Builds the map from the Rt objects the constructor assigned, so inject() must follow
		// construction, and a later call overwrites androidInjector. Example: for a SplashActivity
		// the map yields splashProvider. Its get() returns a new SplashFactory, whose f() casts
		// the activity and returns a SplashMembers, and j() on that object writes
		// viewModelFactory.
		etaApplication.androidInjector = Kd.d(ImmutableMap.builderWithExpectedSize(36)
				.put(SplashActivity.class, splashProvider)
				.put(MainActivity.class, mainProvider)
				.put(TravellerListFragment.class, settingsProvider)
				.put(ApplicationListFragment.class, applicantProvider)
				.put(ApplicantListFragment.class, applicantListProvider)
				.put(SelectTravellerActivity.class, selectTravellerProvider)
				.put(SelectTravellerForContactUsActivity.class, selectTravellerContactProvider)
				.put(ETANoticeActivity.class, etaNoticeProvider)
				.put(SubmitActivity.class, submitProvider)
				.put(HelpActivity.class, helpProvider)
				.put(FaqCategoryActivity.class, faqCategoryProvider)
				.put(ContactActivity.class, contactProvider)
				.put(AgentRegistrationActivity.class, agentRegistrationProvider)
				.put(TravelAgentDetailsActivity.class, travelAgentDetailsProvider)
				.put(PersonalInfoActivity.class, personalInfoProvider)
				.put(ApplicantDetailsModalActivity.class, applicantModalProvider)
				.put(ApplicantDetailsActivity.class, applicantProvider2)
				.put(UpdateContactDetailsActivity.class, updateContactProvider)
				.put(AddressFragment2.class, addressFragment2Provider)
				.put(UpdateAliasActivity.class, updateAliasProvider)
				.put(PassportListFragment.class, passportListProvider)
				.put(AddressFragment.class, addressFragmentProvider)
				.put(PersonalInfoAddressFragment.class, personalInfoAddressProvider)
				.put(PostcodeFragment.class, postcodeProvider)
				.put(ConfirmPersonalInfoFragment.class, confirmPersonalInfoProvider)
				.put(ApplicationDetailsActivity.class, applicationDetailsProvider)
				.put(ApplicationActivity.class, applicationProvider2)
				.put(UpdateApplicationActivity.class, updateApplicationProvider)
				.put(EtaLocationFragment.class, etaLocationProvider)
				.put(TemporaryDeclarationFragment.class, temporaryDeclarationProvider)
				.put(ConvictionFragment.class, convictionProvider)
				.put(IntendedAddressFragment.class, intendedAddressProvider)
				.put(DomesticViolenceFragment.class, domesticViolenceProvider)
				.put(ReviewApplicationFragment.class, reviewApplicationProvider)
				.put(PendingPaymentFragment.class, pendingPaymentProvider)
				.put(VisaEligibilityFragment.class, visaEligibilityProvider).build(), ImmutableMap.of());
	}

	/**
	 * Factory for SplashActivity. Every factory below follows the same pattern: check the
	 * instance, then return a new members object.
	 */
	final class SplashFactory implements ApplicationParserCallback {
		/**
		 * Bound when component.new ran. Every factory and members class below keeps its component
		 * the same way.
		 */
		private ApplicationComponent component = ApplicationComponent.this;

		/**
		 * Private, yet the outer class can still call it. Only the splash Rt in the constructor
		 * creates one.
		 */
		private SplashFactory() {}

		/**
		 * The cast throws ClassCastException for any other screen class, and getClass() throws
		 * NullPointerException for null. A mismatched or null instance therefore fails here,
		 * before any field is set. The same holds for every f() below.
		 */
		@Override
		public final Ke f(Object instance) {
			((SplashActivity) instance).getClass();
			// A new members object on every f() call. Nothing from the instance is stored in it.
			return component.new SplashMembers();
		}
	}

	/**
	 * Casts the instance again in j() and sets only viewModelFactory. The field gets a fresh get()
	 * on every injection.
	 */
	final class SplashMembers implements ApplicationDispatcher {
		/**
		 * The only state the members object has. It is read in j() to reach
		 * viewModelFactoryProvider.
		 */
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			((SplashActivity) instance).viewModelFactory = component.viewModelFactoryProvider.get();
		}
	}

	/**
	 * Factory for MainActivity, with the same check-then-create shape as SplashFactory.
	 */
	final class MainFactory implements ApplicationCacheCallback {
		private ApplicationComponent component = ApplicationComponent.this;

		private MainFactory() {}

		@Override
		public final Ke f(Object instance) {
			((MainActivity) instance).getClass();
			// Returns MainMembers only after the MainActivity cast succeeds.
			return component.new MainMembers();
		}
	}

	/**
	 * Writes MainActivity.viewModelFactory and no other field.
	 */
	final class MainMembers implements ApplicationCache {
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			((MainActivity) instance).viewModelFactory = component.viewModelFactoryProvider.get();
		}
	}

	/**
	 * Factory for TravellerListFragment.
	 */
	final class ConfirmPersonalInfoFactory implements ApplicationRouterCallback {
		private ApplicationComponent component = ApplicationComponent.this;

		private ConfirmPersonalInfoFactory() {
		}

		@Override
		public final Ke f(Object instance) {
			((TravellerListFragment) instance).getClass();
			// Pairs TravellerListFragment with ConfirmPersonalInfoMembers. These names do not
			// match the screen, but the cast does.
			return component.new ConfirmPersonalInfoMembers();
		}
	}

	/**
	 * Writes TravellerListFragment.viewModelFactory. A ConfirmPersonalInfoFragment handed in here
	 * fails its cast.
	 */
	final class ConfirmPersonalInfoMembers implements ApplicationStore {
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			((TravellerListFragment) instance).viewModelFactory = component.viewModelFactoryProvider.get();
		}
	}

	/**
	 * Factory for ApplicationListFragment.
	 */
	final class PendingPaymentFactory implements ApplicationValidatorCallback {
		private ApplicationComponent component = ApplicationComponent.this;

		private PendingPaymentFactory() {
		}

		@Override
		public final Ke f(Object instance) {
			((ApplicationListFragment) instance).getClass();
			// Returns the ApplicationListFragment injector, despite the PendingPayment name.
			return component.new PendingPaymentMembers();
		}
	}

	/**
	 * Writes ApplicationListFragment.viewModelFactory only.
	 */
	final class PendingPaymentMembers implements ApplicationNavigator {
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			((ApplicationListFragment) instance).viewModelFactory = component.viewModelFactoryProvider.get();
		}
	}

	/**
	 * Factory for ApplicantListFragment.
	 */
	final class ApplicantListFactory implements ApplicantListBinding {
		private ApplicationComponent component = ApplicationComponent.this;

		private ApplicantListFactory() {
		}

		@Override
		public final Ke f(Object instance) {
			((ApplicantListFragment) instance).getClass();
			return component.new ApplicantListMembers();
		}
	}

	/**
	 * Writes ApplicantListFragment.viewModelFactory only.
	 */
	final class ApplicantListMembers implements ApplicantListInjector {
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			((ApplicantListFragment) instance).viewModelFactory = component.viewModelFactoryProvider.get();
		}
	}

	/**
	 * Factory for SelectTravellerActivity.
	 */
	final class SelectTravellerFactory implements ApplicationMapperCallback {
		private ApplicationComponent component = ApplicationComponent.this;

		private SelectTravellerFactory() {
		}

		@Override
		public final Ke f(Object instance) {
			((SelectTravellerActivity) instance).getClass();
			return component.new SelectTravellerMembers();
		}
	}

	/**
	 * Writes SelectTravellerActivity.viewModelFactory only.
	 */
	final class SelectTravellerMembers implements ApplicationFormatter {
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			((SelectTravellerActivity) instance).viewModelFactory = component.viewModelFactoryProvider.get();
		}
	}

	/**
	 * Factory for SelectTravellerForContactUsActivity. A SelectTravellerActivity passed here fails
	 * the cast, because the two are distinct classes.
	 */
	final class SelectTravellerContactUsFactory implements ApplicationDispatcherCallback {
		private ApplicationComponent component = ApplicationComponent.this;

		private SelectTravellerContactUsFactory() {
		}

		@Override
		public final Ke f(Object instance) {
			((SelectTravellerForContactUsActivity) instance).getClass();
			return component.new SelectTravellerContactUsMembers();
		}
	}

	/**
	 * Writes viewModelFactory on the contact-us traveller screen only.
	 */
	final class SelectTravellerContactUsMembers implements ApplicationMapper {
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			((SelectTravellerForContactUsActivity) instance).viewModelFactory = component.viewModelFactoryProvider.get();
		}
	}

	/**
	 * Factory for ETANoticeActivity.
	 */
	final class EtaNoticeFactory implements ApplicationLoader {
		private ApplicationComponent component = ApplicationComponent.this;

		private EtaNoticeFactory() {
		}

		@Override
		public final Ke f(Object instance) {
			((ETANoticeActivity) instance).getClass();
			return component.new EtaNoticeMembers();
		}
	}

	/**
	 * Writes ETANoticeActivity.viewModelFactory only.
	 */
	final class EtaNoticeMembers implements ApplicationValidator {
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			((ETANoticeActivity) instance).viewModelFactory = component.viewModelFactoryProvider.get();
		}
	}

	/**
	 * Factory for SubmitActivity.
	 */
	final class SubmitFactory implements ApplicationFormatterCallback {
		private ApplicationComponent component = ApplicationComponent.this;

		private SubmitFactory() {
		}

		@Override
		public final Ke f(Object instance) {
			((SubmitActivity) instance).getClass();
			return component.new SubmitMembers();
		}
	}

	/**
	 * Writes SubmitActivity.viewModelFactory only.
	 */
	final class SubmitMembers implements ApplicationParser {
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			((SubmitActivity) instance).viewModelFactory = component.viewModelFactoryProvider.get();
		}
	}

	/**
	 * Factory for HelpActivity. It is distinct from HelpFactory, which serves
	 * DomesticViolenceFragment.
	 */
	final class HelpActivityFactory implements ApplicationRepositoryCallback {
		private ApplicationComponent component = ApplicationComponent.this;

		private HelpActivityFactory() {
		}

		@Override
		public final Ke f(Object instance) {
			((HelpActivity) instance).getClass();
			return component.new HelpActivityMembers();
		}
	}

	/**
	 * Writes HelpActivity.viewModelFactory only.
	 */
	final class HelpActivityMembers implements ApplicationRepositoryInjector {
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			((HelpActivity) instance).viewModelFactory = component.viewModelFactoryProvider.get();
		}
	}

	/**
	 * Factory for FaqCategoryActivity.
	 */
	final class FaqCategoryFactory implements ApplicationSessionCallback {
		private ApplicationComponent component = ApplicationComponent.this;

		private FaqCategoryFactory() {
		}

		@Override
		public final Ke f(Object instance) {
			((FaqCategoryActivity) instance).getClass();
			return component.new FaqCategoryMembers();
		}
	}

	/**
	 * Writes FaqCategoryActivity.viewModelFactory only.
	 */
	final class FaqCategoryMembers implements ApplicationSession {
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			((FaqCategoryActivity) instance).viewModelFactory = component.viewModelFactoryProvider.get();
		}
	}

	/**
	 * Factory for ContactActivity.
	 */
	final class ContactFactory implements ApplicationPresenter {
		private ApplicationComponent component = ApplicationComponent.this;

		private ContactFactory() {
		}

		@Override
		public final Ke f(Object instance) {
			((ContactActivity) instance).getClass();
			return component.new ContactMembers();
		}
	}

	/**
	 * Writes ContactActivity.viewModelFactory only.
	 */
	final class ContactMembers implements ApplicationObserver {
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			((ContactActivity) instance).viewModelFactory = component.viewModelFactoryProvider.get();
		}
	}

	/**
	 * Factory for AgentRegistrationActivity.
	 */
	final class AgentRegistrationFactory implements AgentRegistrationBinding {
		private ApplicationComponent component = ApplicationComponent.this;

		private AgentRegistrationFactory() {
		}

		@Override
		public final Ke f(Object instance) {
			((AgentRegistrationActivity) instance).getClass();
			return component.new AgentRegistrationMembers();
		}
	}

	/**
	 * Writes AgentRegistrationActivity.viewModelFactory only.
	 */
	final class AgentRegistrationMembers implements ApplicationRouter {
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			((AgentRegistrationActivity) instance).viewModelFactory = component.viewModelFactoryProvider.get();
		}
	}

	/**
	 * Factory for TravelAgentDetailsActivity.
	 */
	final class TravelAgentDetailsFactory implements TravelAgentDetailsBinding {
		private ApplicationComponent component = ApplicationComponent.this;

		private TravelAgentDetailsFactory() {
		}

		@Override
		public final Ke f(Object instance) {
			((TravelAgentDetailsActivity) instance).getClass();
			return component.new TravelAgentDetailsMembers();
		}
	}

	/**
	 * Writes TravelAgentDetailsActivity.viewModelFactory only.
	 */
	final class TravelAgentDetailsMembers implements TravelAgentDetailsInjector {
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			((TravelAgentDetailsActivity) instance).viewModelFactory = component.viewModelFactoryProvider.get();
		}
	}

	/**
	 * Factory for PersonalInfoActivity.
	 */
	final class PersonalInfoFactory implements PersonalInfoEvents {
		private ApplicationComponent component = ApplicationComponent.this;

		private PersonalInfoFactory() {
		}

		@Override
		public final Ke f(Object instance) {
			((PersonalInfoActivity) instance).getClass();
			return component.new PersonalInfoActivityMembers();
		}
	}

	/**
	 * Besides viewModelFactory, PersonalInfoActivity gets a navigation helper.
	 * provideNavigationHelper is called once per injection.
	 */
	final class PersonalInfoActivityMembers implements PersonalInfoBinder {
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			// A single cast covers both writes that follow. If it fails, neither field is written.
			PersonalInfoActivity activity = (PersonalInfoActivity) instance;
			activity.viewModelFactory = component.viewModelFactoryProvider.get();
			// Runs after viewModelFactory is set. If provideNavigationHelper throws, the activity
			// keeps its new view model factory but no helper.
			activity.navigationHelper = NavigationHelperFactory.provideNavigationHelper(component.appModule);
		}
	}

	/**
	 * Factory for ApplicantDetailsModalActivity.
	 */
	final class ApplicantDetailsModalInjectorFactory implements ApplicationDependencyListener {
		private ApplicationComponent component = ApplicationComponent.this;

		private ApplicantDetailsModalInjectorFactory() {
		}

		@Override
		public final Ke f(Object instance) {
			((ApplicantDetailsModalActivity) instance).getClass();
			return component.new ApplicantDetailsModalInjector();
		}
	}

	/**
	 * Each injection builds a new AddPassportLauncher around the current profileUseCaseProvider
	 * value, and also sets viewModelFactory and the navigation helper.
	 */
	final class ApplicantDetailsModalInjector implements ApplicationDependencyProvider {
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			ApplicantDetailsModalActivity activity = (ApplicantDetailsModalActivity) instance;
			activity.viewModelFactory = component.viewModelFactoryProvider.get();
			// profileUseCaseProvider.get() runs before the AddPassportLauncher constructor. A
			// failure there leaves passportLauncher unset while viewModelFactory is already
			// written.
			activity.passportLauncher = new AddPassportLauncher(component.profileUseCaseProvider.get());
			activity.navigationHelper = NavigationHelperFactory.provideNavigationHelper(component.appModule);
		}
	}

	/**
	 * Despite its name, this factory is cast to and serves ApplicantDetailsActivity.
	 */
	final class ApplicantDetailsModalFactory implements PersonalInfoListener {
		private ApplicationComponent component = ApplicationComponent.this;

		private ApplicantDetailsModalFactory() {
		}

		@Override
		public final Ke f(Object instance) {
			((ApplicantDetailsActivity) instance).getClass();
			// Returns ApplicantDetailsInjector, the non-modal injector, despite the factory's
			// Modal name.
			return component.new ApplicantDetailsInjector();
		}
	}

	/**
	 * Sets the same three fields as the modal injector, in the same order.
	 */
	final class ApplicantDetailsInjector implements PersonalInfoComponent {
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			ApplicantDetailsActivity activity = (ApplicantDetailsActivity) instance;
			activity.viewModelFactory = component.viewModelFactoryProvider.get();
			// A new launcher is built on each injection, so two ApplicantDetailsActivity instances
			// never receive the same AddPassportLauncher object from here.
			activity.passportLauncher = new AddPassportLauncher(component.profileUseCaseProvider.get());
			activity.navigationHelper = NavigationHelperFactory.provideNavigationHelper(component.appModule);
		}
	}

	/**
	 * Factory for UpdateContactDetailsActivity.
	 */
	final class UpdateContactDetailsFactory implements PersonalInfoStore {
		private ApplicationComponent component = ApplicationComponent.this;

		private UpdateContactDetailsFactory() {
		}

		@Override
		public final Ke f(Object instance) {
			((UpdateContactDetailsActivity) instance).getClass();
			return component.new UpdateContactDetailsMembers();
		}
	}

	/**
	 * Writes UpdateContactDetailsActivity.viewModelFactory only.
	 */
	final class UpdateContactDetailsMembers implements PersonalInfoProvider {
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			((UpdateContactDetailsActivity) instance).viewModelFactory = component.viewModelFactoryProvider.get();
		}
	}

	/**
	 * Factory for PassportListFragment.
	 */
	final class PassportListFactory implements PersonalInfoEditor {
		private ApplicationComponent component = ApplicationComponent.this;

		private PassportListFactory() {
		}

		@Override
		public final Ke f(Object instance) {
			((PassportListFragment) instance).getClass();
			return component.new PassportListMembers();
		}
	}

	/**
	 * Writes PassportListFragment.viewModelFactory only. The passport launcher goes to other
	 * screens.
	 */
	final class PassportListMembers implements PersonalInfoRegistry {
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			((PassportListFragment) instance).viewModelFactory = component.viewModelFactoryProvider.get();
		}
	}

	/**
	 * Factory for UpdateAliasActivity.
	 */
	final class UpdateAliasFactory implements PersonalInfoAction {
		private ApplicationComponent component = ApplicationComponent.this;

		private UpdateAliasFactory() {
		}

		@Override
		public final Ke f(Object instance) {
			((UpdateAliasActivity) instance).getClass();
			return component.new UpdateAliasMembers();
		}
	}

	/**
	 * Writes UpdateAliasActivity.viewModelFactory only.
	 */
	final class UpdateAliasMembers implements PersonalInfoBuilder {
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			((UpdateAliasActivity) instance).viewModelFactory = component.viewModelFactoryProvider.get();
		}
	}

	/**
	 * Factory for AddressFragment2. Its injector also sets countryProvider.
	 */
	final class CountryProviderFactory implements PersonalInfoHandler {
		private ApplicationComponent component = ApplicationComponent.this;

		private CountryProviderFactory() {
		}

		@Override
		public final Ke f(Object instance) {
			((AddressFragment2) instance).getClass();
			// Returns the injector that, besides viewModelFactory, also writes countryProvider.
			return component.new CountryProviderMembers();
		}
	}

	/**
	 * countryProvider.get() is read on each injection, along with the view model factory.
	 */
	final class CountryProviderMembers implements PersonalInfoHost {
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			AddressFragment2 fragment = (AddressFragment2) instance;
			fragment.viewModelFactory = component.viewModelFactoryProvider.get();
			// Reads the same countryProvider field as the PersonalInfoAddress, IntendedAddress,
			// review and application details injectors.
			fragment.countryProvider = component.countryProvider.get();
		}
	}

	/**
	 * Factory for AddressFragment. Unlike AddressFragment2, its injector sets no countryProvider.
	 */
	final class ApplicantDetailsFactory implements PersonalInfoNavigator {
		private ApplicationComponent component = ApplicationComponent.this;

		private ApplicantDetailsFactory() {
		}

		@Override
		public final Ke f(Object instance) {
			((AddressFragment) instance).getClass();
			// Returns an injector for AddressFragment that writes viewModelFactory alone.
			return component.new ApplicantDetailsMembers();
		}
	}

	/**
	 * Writes AddressFragment.viewModelFactory. An AddressFragment2 instance fails this cast,
	 * because its own factory is CountryProviderFactory.
	 */
	final class ApplicantDetailsMembers implements PersonalInfoSubcomponent {
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			((AddressFragment) instance).viewModelFactory = component.viewModelFactoryProvider.get();
		}
	}

	/**
	 * Factory for PersonalInfoAddressFragment.
	 */
	final class PersonalInfoAddressFactory implements PersonalInfoObserver {
		private ApplicationComponent component = ApplicationComponent.this;

		private PersonalInfoAddressFactory() {
		}

		@Override
		public final Ke f(Object instance) {
			((PersonalInfoAddressFragment) instance).getClass();
			return component.new PersonalInfoAddressMembers();
		}
	}

	final class PersonalInfoAddressMembers implements PersonalInfoFeature {
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			// After this cast, both writes go to the same fragment, in the order viewModelFactory
			// then countryProvider.
			PersonalInfoAddressFragment fragment = (PersonalInfoAddressFragment) instance;
			fragment.viewModelFactory = component.viewModelFactoryProvider.get();
			// If countryProvider.get() throws, the fragment keeps viewModelFactory but has no
			// countryProvider.
			fragment.countryProvider = component.countryProvider.get();
		}
	}

	/**
	 * Factory for PostcodeFragment.
	 */
	final class FaqFactory implements PersonalInfoDelegate {
		private ApplicationComponent component = ApplicationComponent.this;

		private FaqFactory() {
		}

		@Override
		public final Ke f(Object instance) {
			((PostcodeFragment) instance).getClass();
			// Returns FaqMembers once the PostcodeFragment cast succeeds.
			return component.new FaqMembers();
		}
	}

	/**
	 * Writes PostcodeFragment.viewModelFactory only. It has no link to the FAQ category screen.
	 */
	final class FaqMembers implements PersonalInfoRouter {
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			((PostcodeFragment) instance).viewModelFactory = component.viewModelFactoryProvider.get();
		}
	}

	/**
	 * Factory for ConfirmPersonalInfoFragment.
	 */
	final class ConfirmPersonalInfoFragmentFactory implements PersonalInfoCallback {
		private ApplicationComponent component = ApplicationComponent.this;

		private ConfirmPersonalInfoFragmentFactory() {
		}

		@Override
		public final Ke f(Object instance) {
			((ConfirmPersonalInfoFragment) instance).getClass();
			return component.new ConfirmPersonalInfoFragmentMembers();
		}
	}

	/**
	 * Sets viewModelFactory and a new AddPassportLauncher, but no navigation helper.
	 */
	final class ConfirmPersonalInfoFragmentMembers implements PersonalInfoScreenComponent {
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			ConfirmPersonalInfoFragment fragment = (ConfirmPersonalInfoFragment) instance;
			fragment.viewModelFactory = component.viewModelFactoryProvider.get();
			// Unlike the two applicant details injectors, nothing here calls
			// provideNavigationHelper, so appModule is never read.
			fragment.passportLauncher = new AddPassportLauncher(component.profileUseCaseProvider.get());
		}
	}

	/**
	 * Factory for ApplicationDetailsActivity.
	 */
	final class ApplicationDetailsFactory implements ApplicationDetailsBinding {
		private ApplicationComponent component = ApplicationComponent.this;

		private ApplicationDetailsFactory() {
		}

		@Override
		public final Ke f(Object instance) {
			((ApplicationDetailsActivity) instance).getClass();
			return component.new ApplicationDetailsMembers2();
		}
	}

	/**
	 * ApplicationDetailsActivity is the only activity here that receives viewModelFactory, a
	 * navigation helper and countryProvider together.
	 */
	final class ApplicationDetailsMembers2 implements ApplicationDetailsInjector {
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			ApplicationDetailsActivity activity = (ApplicationDetailsActivity) instance;
			activity.viewModelFactory = component.viewModelFactoryProvider.get();
			// Here the navigation helper is written before countryProvider, whereas
			// ReviewApplicationMembers writes countryProvider first. The order shows only if one
			// of these calls throws partway.
			activity.navigationHelper = NavigationHelperFactory.provideNavigationHelper(component.appModule);
			activity.countryProvider = component.countryProvider.get();
		}
	}

	/**
	 * Factory for ApplicationActivity.
	 */
	final class ApplicationActivityFactory implements ApplicationActivityBinding {
		private ApplicationComponent component = ApplicationComponent.this;

		private ApplicationActivityFactory() {
		}

		@Override
		public final Ke f(Object instance) {
			((ApplicationActivity) instance).getClass();
			return component.new ApplicationActivityMembers();
		}
	}

	/**
	 * Two separate provideNavigationHelper calls fill uiNavigationHelper and navigationHelper, one
	 * call per field.
	 */
	final class ApplicationActivityMembers implements ApplicationActivityInjector {
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			ApplicationActivity activity = (ApplicationActivity) instance;
			activity.viewModelFactory = component.viewModelFactoryProvider.get();
			activity.uiNavigationHelper = NavigationHelperFactory.provideNavigationHelper(component.appModule);
			// Each field gets the result of its own call, so the two are the same object only if
			// provideNavigationHelper returns one.
			activity.navigationHelper = NavigationHelperFactory.provideNavigationHelper(component.appModule);
		}
	}

	/**
	 * Factory for UpdateApplicationActivity.
	 */
	final class UpdateApplicationFactory implements ApplicationDependencyCallback {
		private ApplicationComponent component = ApplicationComponent.this;

		private UpdateApplicationFactory() {
		}

		@Override
		public final Ke f(Object instance) {
			((UpdateApplicationActivity) instance).getClass();
			return component.new UpdateApplicationMembers();
		}
	}

	/**
	 * Writes UpdateApplicationActivity.viewModelFactory only, with no navigation helper, unlike
	 * ApplicationActivity.
	 */
	final class UpdateApplicationMembers implements ApplicationDependencyHolder {
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			((UpdateApplicationActivity) instance).viewModelFactory = component.viewModelFactoryProvider.get();
		}
	}

	/**
	 * Factory for EtaLocationFragment.
	 */
	final class EtaLocationFactory implements EtaLocationBinding {
		private ApplicationComponent component = ApplicationComponent.this;

		private EtaLocationFactory() {
		}

		@Override
		public final Ke f(Object instance) {
			((EtaLocationFragment) instance).getClass();
			return component.new EtaLocationMembers();
		}
	}

	/**
	 * Writes EtaLocationFragment.viewModelFactory only.
	 */
	final class EtaLocationMembers implements EtaLocationInjector {
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			((EtaLocationFragment) instance).viewModelFactory = component.viewModelFactoryProvider.get();
		}
	}

	/**
	 * Factory for TemporaryDeclarationFragment.
	 */
	final class TemporaryDeclarationFactory implements TemporaryDeclarationBinding {
		private ApplicationComponent component = ApplicationComponent.this;

		private TemporaryDeclarationFactory() {
		}

		@Override
		public final Ke f(Object instance) {
			((TemporaryDeclarationFragment) instance).getClass();
			return component.new TemporaryDeclarationMembers();
		}
	}

	/**
	 * Writes TemporaryDeclarationFragment.viewModelFactory only.
	 */
	final class TemporaryDeclarationMembers implements TemporaryDeclarationInjector {
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			((TemporaryDeclarationFragment) instance).viewModelFactory = component.viewModelFactoryProvider.get();
		}
	}

	/**
	 * Factory for ConvictionFragment.
	 */
	final class PersonalInfoInjectorFactory implements ConvictionBinding {
		private ApplicationComponent component = ApplicationComponent.this;

		private PersonalInfoInjectorFactory() {
		}

		@Override
		public final Ke f(Object instance) {
			((ConvictionFragment) instance).getClass();
			// Returns the conviction injector after the ConvictionFragment cast.
			return component.new PersonalInfoMembers();
		}
	}

	/**
	 * Writes ConvictionFragment.viewModelFactory only.
	 */
	final class PersonalInfoMembers implements ConvictionInjector {
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			((ConvictionFragment) instance).viewModelFactory = component.viewModelFactoryProvider.get();
		}
	}

	/**
	 * Factory for IntendedAddressFragment.
	 */
	final class IntendedAddressFactory implements IntendedAddressBinding {
		private ApplicationComponent component = ApplicationComponent.this;

		private IntendedAddressFactory() {
		}

		@Override
		public final Ke f(Object instance) {
			((IntendedAddressFragment) instance).getClass();
			return component.new IntendedAddressMembers();
		}
	}

	/**
	 * Of the application step fragments, this is the one whose injector also writes
	 * countryProvider.
	 */
	final class IntendedAddressMembers implements IntendedAddressInjector {
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			IntendedAddressFragment fragment = (IntendedAddressFragment) instance;
			fragment.viewModelFactory = component.viewModelFactoryProvider.get();
			// Runs after viewModelFactory. A throwing countryProvider.get() leaves only that field
			// unset.
			fragment.countryProvider = component.countryProvider.get();
		}
	}

	/**
	 * Factory for DomesticViolenceFragment.
	 */
	final class HelpFactory implements DomesticViolenceBinding {
		private ApplicationComponent component = ApplicationComponent.this;

		private HelpFactory() {
		}

		@Override
		public final Ke f(Object instance) {
			((DomesticViolenceFragment) instance).getClass();
			// Returns HelpMembers once the DomesticViolenceFragment cast succeeds.
			return component.new HelpMembers();
		}
	}

	/**
	 * Writes DomesticViolenceFragment.viewModelFactory only.
	 */
	final class HelpMembers implements DomesticViolenceInjector {
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			((DomesticViolenceFragment) instance).viewModelFactory = component.viewModelFactoryProvider.get();
		}
	}

	/**
	 * Factory for ReviewApplicationFragment.
	 */
	final class ReviewApplicationFactory implements ReviewApplicationBinding {
		private ApplicationComponent component = ApplicationComponent.this;

		private ReviewApplicationFactory() {
		}

		@Override
		public final Ke f(Object instance) {
			((ReviewApplicationFragment) instance).getClass();
			return component.new ReviewApplicationMembers();
		}
	}

	/**
	 * The review screen gets viewModelFactory, countryProvider and a navigation helper, in that
	 * order.
	 */
	final class ReviewApplicationMembers implements ReviewApplicationInjector {
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			ReviewApplicationFragment fragment = (ReviewApplicationFragment) instance;
			fragment.viewModelFactory = component.viewModelFactoryProvider.get();
			fragment.countryProvider = component.countryProvider.get();
			// The navigation helper comes last, so appModule is read only after both providers
			// have been queried.
			fragment.navigationHelper = NavigationHelperFactory.provideNavigationHelper(component.appModule);
		}
	}

	/**
	 * Factory for PendingPaymentFragment.
	 */
	final class PendingPaymentInjectorFactory implements PendingPaymentBinding {
		private ApplicationComponent component = ApplicationComponent.this;

		private PendingPaymentInjectorFactory() {
		}

		@Override
		public final Ke f(Object instance) {
			((PendingPaymentFragment) instance).getClass();
			return component.new PendingPaymentInjectorMembers();
		}
	}

	/**
	 * Sets viewModelFactory and a navigation helper.
	 */
	final class PendingPaymentInjectorMembers implements PendingPaymentInjector {
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			PendingPaymentFragment fragment = (PendingPaymentFragment) instance;
			fragment.viewModelFactory = component.viewModelFactoryProvider.get();
			// Calls provideNavigationHelper with the component's single appModule, the same module
			// every other injector uses.
			fragment.navigationHelper = NavigationHelperFactory.provideNavigationHelper(component.appModule);
		}
	}

	/**
	 * Factory for VisaEligibilityFragment.
	 */
	final class VisaEligibilityFactory implements ApplicationDependencyObserver {
		private ApplicationComponent component = ApplicationComponent.this;

		private VisaEligibilityFactory() {
		}

		@Override
		public final Ke f(Object instance) {
			((VisaEligibilityFragment) instance).getClass();
			return component.new VisaEligibilityMembers();
		}
	}

	/**
	 * Sets viewModelFactory and a navigation helper.
	 */
	final class VisaEligibilityMembers implements ApplicationDependencyRegistry {
		private ApplicationComponent component = ApplicationComponent.this;

		@Override
		public final void j(Object instance) {
			VisaEligibilityFragment fragment = (VisaEligibilityFragment) instance;
			fragment.viewModelFactory = component.viewModelFactoryProvider.get();
			// Written after viewModelFactory. A failure in provideNavigationHelper leaves the
			// fragment with a view model factory but no helper.
			fragment.navigationHelper = NavigationHelperFactory.provideNavigationHelper(component.appModule);
		}
	}

	/**
	 * Collects the application, the entry point and the data store before build2() creates the
	 * component. All three fields start as null.
	 */
	public static final class ComponentBuilder implements AppComponent.Builder {
		/**
		 * Set only through withDataModule and read only by build2().
		 */
		private PersonalInfoEntryPoint personalInfoEntryPoint;
		/**
		 * Set only through withConfigModule and read only by build2().
		 */
		private DataStore dataStore;
		/**
		 * Set only through withApplication. build2() passes it to the component as the last
		 * constructor argument.
		 */
		private Application application;

		/**
		 * Private. Outside code reaches it through the public byte constructor.
		 */
		private ComponentBuilder() {}

		// Entry point used by code outside this class.
		public ComponentBuilder(byte ignored) {
			// The byte argument is never read. This public constructor only delegates to the
			// private one.
			this();
		}

		/**
		 * The application, entry point and data store must all be set before this call. Each is
		 * checked by Kn.checkBuilderRequirement before the component is built. Every call creates
		 * new AppModule, PersonalInfoRepositoryModule and ApplicationRepositoryModule instances,
		 * so two builds share no module.
		 */
		@Override
		public final AppComponent build2() {
			// The three checks run in the order application, entry point, data store, before any
			// module is created.
			Kn.checkBuilderRequirement(application, Application.class);
			Kn.checkBuilderRequirement(personalInfoEntryPoint, PersonalInfoEntryPoint.class);
			Kn.checkBuilderRequirement(dataStore, DataStore.class);
			// A new component on each call, so its provider fields and screen Rt objects differ
			// from those of any earlier build.
			return new ApplicationComponent(
					new AppModule(),
					new PersonalInfoRepositoryModule(),
					new ApplicationRepositoryModule(),
					personalInfoEntryPoint,
					dataStore,
					application);
		}

		/**
		 * getClass() throws NullPointerException on null, so a null application fails here rather
		 * than in build2(). Calling the method again replaces the stored value, and it returns
		 * this so calls can be chained.
		 */
		@Override
		public final AppComponent.Builder withApplication(Application application) {
			// Called only for its null check. The returned Class is discarded.
			application.getClass();
			this.application = application;
			// Returning the builder lets the three setters be chained in any order before
			// build2().
			return this;
		}

		/**
		 * Takes the DataStore. As in the other setters, getClass() rejects null at once.
		 */
		@Override
		public final AppComponent.Builder withConfigModule(DataStore dataStore) {
			// Throws NullPointerException for null before dataStore is written, so a failed call
			// leaves any earlier value in place.
			dataStore.getClass();
			this.dataStore = dataStore;
			return this;
		}

		/**
		 * Takes the PersonalInfoEntryPoint. A null argument throws NullPointerException before the
		 * field is written.
		 */
		@Override
		public final AppComponent.Builder withDataModule(PersonalInfoEntryPoint personalInfoEntryPoint) {
			// Same null check as the other setters. A failed call keeps whatever entry point was
			// stored before.
			personalInfoEntryPoint.getClass();
			this.personalInfoEntryPoint = personalInfoEntryPoint;
			return this;
		}
	}
}
