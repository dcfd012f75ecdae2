/*
 * Sealed root with no members; direct subclasses must sit in this package and module.
 */
package app.core

sealed class BaseFlowConfig
