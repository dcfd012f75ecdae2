package app.core;

/**
 * Declares no members; its whole contract is the one inherited from BaseRouter.
 */
public interface ApplicationNavigator extends BaseRouter {
}
