package app.core

import androidx.fragment.app.Fragment

/** Base of the app's own fragments (PIN screens, face capture): an AndroidX fragment. */
abstract class FragmentBase : Fragment()
