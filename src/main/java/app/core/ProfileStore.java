package app.core;

/**
 * The application-scoped component held by the sessions (ComponentFactory.createProfileStore builds it);
 * the form engine only keeps or clears the reference.
 */
public interface ProfileStore {
}
