package app.core

import java.io.Serializable

/**
 * Marks a data type as serializable.
 */
interface Persistable : Serializable
