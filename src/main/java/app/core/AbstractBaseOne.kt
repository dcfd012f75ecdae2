package app.core

/**
 * Sealed with no members; subclasses must share this module and package.
 */
internal sealed class AbstractBaseOne
