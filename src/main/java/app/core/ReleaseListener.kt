/*
 * Callback interface with one no-argument method, onRelease.
 */
package app.core

interface ReleaseListener {
    fun onRelease()
}
