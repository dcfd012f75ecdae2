/*
 * Contract for creating an InputConnection, which may return null.
 */
package app.core

import android.view.inputmethod.InputConnection

interface InputConnectionProvider {
    fun createInputConnection(): InputConnection?
}
