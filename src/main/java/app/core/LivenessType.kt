/*
 * Checks that a liveness type string is exactly "LIVE" or "SPOOF"; null and any other value give
 * false.
 */
package app.core

class LivenessType : BaseViewModel() {

    companion object {

        @JvmStatic
        fun isLiveOrSpoof(livenessType: String?): Boolean {
            return livenessType == "LIVE" || livenessType == "SPOOF"
        }
    }

}
