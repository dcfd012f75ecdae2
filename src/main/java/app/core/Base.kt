package app.core

/**
 * A service that the app registers with ServiceLocator at start.
 */
interface Base
