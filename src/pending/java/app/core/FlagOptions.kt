/*
 * A Configurable holding a single mutable flag that defaults to true.
 */
package app.core

class FlagOptions(var flag: Boolean = true) : Configurable
