/*
 * Stand-in for the root-detection interface of the app-protection SDK, which is not served. Only the
 * callback type that SecurityChecker hands to the SDK's (hidden) check exists; the check itself is
 * looked up through ReflectionCache and is not available, so the check fails as the code does.
 */
package app.core

object RootDetection {
    interface Callback {
        fun onResult(first: Int, second: Int)
    }
}
