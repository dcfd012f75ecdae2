/*
 * Factory that builds a PersonalDetailsViewModel from a DeclarationLookup, a PassengerValidator
 * and an EmptyFactoryHolder, each resolved through a Provider2. create only stores the providers,
 * so nothing is built until get is called.
 */
package app.core;

public final class PjFactory implements Factory {
    private final Provider2<DeclarationLookup> declarationLookup;
    private final Provider2<PassengerValidator> passengerValidator;
    private final Provider2<EmptyFactoryHolder> emptyFactoryHolder;

    private PjFactory(Provider2<DeclarationLookup> declarationLookup, Provider2<PassengerValidator> passengerValidator, Provider2<EmptyFactoryHolder> emptyFactoryHolder) {
        this.declarationLookup = declarationLookup;
        this.passengerValidator = passengerValidator;
        this.emptyFactoryHolder = emptyFactoryHolder;
    }

    public static PjFactory create(Provider2<DeclarationLookup> declarationLookup, Provider2<PassengerValidator> passengerValidator, Provider2<EmptyFactoryHolder> emptyFactoryHolder) {
        return new PjFactory(declarationLookup, passengerValidator, emptyFactoryHolder);
    }

    @Override
    public final Object get() {
        // Every get asks all three providers again and returns a new view model; the arguments go
        // to the constructor in field order.
        DeclarationLookup declarationLookup = this.declarationLookup.get();
        PassengerValidator passengerValidator = this.passengerValidator.get();
        // The holder has no state, so a fresh one per call costs only an allocation.
        EmptyFactoryHolder emptyFactoryHolder = this.emptyFactoryHolder.get();
        return new PersonalDetailsViewModel(declarationLookup, passengerValidator, emptyFactoryHolder);
    }
}
