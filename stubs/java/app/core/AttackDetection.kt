/*
 * Stand-in for the attack-detection interface of the app-protection SDK, which is not served. Only the
 * listener type that SecurityChecker hands to the SDK's (hidden) checks exists; the checks themselves
 * are looked up through ReflectionCache and are not available, so they fail as the code does.
 */
package app.core

object AttackDetection {
    fun interface AttackListener {
        fun onAttackDetected()
    }
}
