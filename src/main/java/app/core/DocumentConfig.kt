package app.core

/**
 * Sealed with no members; subclasses must share this module and package.
 */
sealed class DocumentConfig
