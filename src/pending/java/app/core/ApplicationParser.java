package app.core;

/**
 * Declares no members of its own; everything it offers comes from BaseRouter.
 */
public interface ApplicationParser extends BaseRouter {
}
