/*
 * ValueObserver that captures two dialog callbacks, two lists, a state object, the view model and
 * a navigator at construction. On each change it passes them, with the new value, to
 * ApplicationViewModel.onApplicationChecked.
 */
package app.core;

import aero.sita.tam.eta.features.application.presentation.ApplicationViewModel;

import java.util.List;

public final class ApplicationStateObserver implements ValueObserver {
    private DialogFactory.Callback firstCallback;
    private DialogFactory.Callback secondCallback;
    private List items;
    private Application2 state;
    private List secondItems;
    private ApplicationViewModel viewModel;
    private SingleLiveEvent navigator;

    public ApplicationStateObserver(DialogFactory.Callback firstCallback, DialogFactory.Callback secondCallback, List items, Application2 state, List secondItems, ApplicationViewModel viewModel, SingleLiveEvent navigator) {
        this.firstCallback = firstCallback;
        this.secondCallback = secondCallback;
        this.items = items;
        this.state = state;
        this.secondItems = secondItems;
        this.viewModel = viewModel;
        this.navigator = navigator;
    }

    @Override
    public final void onChanged(Object p8) {
        // The value is cast to VisaStatusHolder, so a non-null value of any other type throws
        // ClassCastException; null passes through the cast.
        ApplicationViewModel.onApplicationChecked(firstCallback, secondCallback, items, state, secondItems, viewModel, navigator, (VisaStatusHolder) p8);
    }
}
