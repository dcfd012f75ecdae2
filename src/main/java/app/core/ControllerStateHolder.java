/*
 * ViewModel that keeps a TravellerDao in a public final field. Passing null to the constructor
 * makes the Kotlin parameter check throw.
 */
package app.core;

import androidx.lifecycle.ViewModel;

import javax.inject.Inject;

import kotlin.jvm.internal.Intrinsics;

public final class ControllerStateHolder extends ViewModel {
    public final TravellerDao store;

    @Inject
    public ControllerStateHolder(TravellerDao applicantRepository) {
        Intrinsics.checkNotNullParameter(applicantRepository, "");
        this.store = applicantRepository;
    }
}
