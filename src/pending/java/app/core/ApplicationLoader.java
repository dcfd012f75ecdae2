/*
 * Inherits all its members from BaseRouter.Callback, adding none of its own.
 */
package app.core;

public interface ApplicationLoader extends BaseRouter.Callback {
}
