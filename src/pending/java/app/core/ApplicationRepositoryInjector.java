/*
 * A BaseRouter subtype that declares no members of its own.
 */
package app.core;

public interface ApplicationRepositoryInjector extends BaseRouter {
}
