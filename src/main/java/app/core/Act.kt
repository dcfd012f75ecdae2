package app.core

/**
 * A callback that takes one result.
 */
typealias Act<T> = (T) -> Unit
