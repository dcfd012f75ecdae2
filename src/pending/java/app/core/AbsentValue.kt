/*
 * Singleton subclass of amx constructed with -1.
 */
package app.core

object AbsentValue : amx<Any>(-1)
