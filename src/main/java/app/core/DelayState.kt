/*
 * States a delay can be in: idle, finished, or waiting delayMillis.
 */
package app.core

sealed class DelayState {
    object Idle : DelayState()
    object Finished : DelayState()
    class Delay(val delayMillis: Long) : DelayState()
}
