package app.core;

/**
 * Adds no members; only the type distinguishes it from BaseRouter.Callback.
 */
public interface ApplicationRepositoryCallback extends BaseRouter.Callback {
}
