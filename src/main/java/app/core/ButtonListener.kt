/*
 * Receives taps from DialogButtonsView's primary and secondary buttons.
 */
package app.core

interface ButtonListener {
    fun onPrimaryClick( )
    fun onSecondaryClick( )
}
