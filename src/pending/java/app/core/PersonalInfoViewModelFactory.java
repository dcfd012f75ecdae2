/*
 * Provider that returns a new PersonalInfoViewModel for each get(), built from an
 * ApplicationDetailsRepository resolved through its Lazy at call time. create is the only public
 * way to obtain the factory.
 */
package app.core;

public final class PersonalInfoViewModelFactory implements Provider {

    public static PersonalInfoViewModelFactory create(Lazy<ApplicationDetailsRepository> session) {
        return new PersonalInfoViewModelFactory(session);
    }

    @Override
    public Object get() {
        ApplicationDetailsRepository s = sessionProvider.get();
        return new PersonalInfoViewModel(s);
    }

    private PersonalInfoViewModelFactory(Lazy<ApplicationDetailsRepository> session) {
        this.sessionProvider = session;
    }

    private final Lazy<ApplicationDetailsRepository> sessionProvider;
}
