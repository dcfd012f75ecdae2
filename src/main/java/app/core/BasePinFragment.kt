package app.core

/**
 * Subclasses set listener in onAttach and clear it in onDetach.
 */
abstract class BasePinFragment : FragmentBase() {

    //region Instance variables

    /**
     * This gets notified of the primary workflow events as the status of
     * the pin-based-security activity.
     */
    internal var listener: PinFragmentListener? = null

    //endregion

    //region Lifecycle management

    override fun onDestroyView() {
        super.onDestroyView()
    }

    //endregion

    //region Inner

    /**
     * The interface used to communicate events back to the parent activity.
     */
    interface PinFragmentListener {
        fun onSecurityMethodSelected(method: SecurityMethod)

        fun onPinEntered()

        fun onPinCreated()
        fun onPinVerified()
        fun onPinRejected()

        fun onCancelRequested()

        /**
         * PinSetupFragment enables this as soon as a first PIN is held.
         */
        fun setNextEnabled(enabled: Boolean)
    }

    //endregion
}
