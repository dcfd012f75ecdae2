/*
 * Creates a new AddressViewModel each time get is called, built from four bkR sources held since
 * create. Context, Validator and CountryProvider go into the constructor. The
 * ApplicationRepository3 is injected afterwards through ApplicationFragmentInjector, so the view
 * model is complete only after that second step.
 */
package app.core;

import android.content.Context;

import app.core.aWV;
import app.core.bkR;

public final class IntendedAddressViewModelFactory implements aWV {

    private final bkR<Context> contextProvider;

    private final bkR<Validator> validatorProvider;

    private final bkR<CountryProvider> countryProviderProvider;

    private final bkR<ApplicationRepository3> dataProviderProvider;

    private IntendedAddressViewModelFactory(bkR<Context> context, bkR<Validator> validator, bkR<CountryProvider> countryProvider, bkR<ApplicationRepository3> applicationDataProvider) {
        this.contextProvider = context;
        this.validatorProvider = validator;
        this.countryProviderProvider = countryProvider;
        this.dataProviderProvider = applicationDataProvider;
    }

    public static IntendedAddressViewModelFactory create(bkR<Context> context, bkR<Validator> validator, bkR<CountryProvider> countryProvider, bkR<ApplicationRepository3> applicationDataProvider) {
        return new IntendedAddressViewModelFactory(context, validator, countryProvider, applicationDataProvider);
    }

    @Override
    public final Object get() {
        Context context = contextProvider.get();
        Validator validator = validatorProvider.get();
        CountryProvider countryProvider = countryProviderProvider.get();
        AddressViewModel viewModel = new AddressViewModel(context, validator, countryProvider);
        // This compiles only because AddressViewModel is an ApplicationFragmentViewModel. The
        // field is assigned after construction, so the constructor cannot use it.
        ApplicationFragmentInjector.setApplicationDataProvider(viewModel, dataProviderProvider.get());
        return viewModel;
    }
}
