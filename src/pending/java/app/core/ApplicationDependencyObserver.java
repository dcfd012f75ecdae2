package app.core;

/**
 * Adds no members; it inherits everything it offers from BaseRouter.Callback.
 */
public interface ApplicationDependencyObserver extends BaseRouter.Callback {
}
