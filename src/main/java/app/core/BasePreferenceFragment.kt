package app.core

import androidx.preference.PreferenceFragmentCompat

/**
 * Base of the app's preference screens (the settings tab and the about screen): a
 * [PreferenceFragmentCompat] whose subclasses load their preferences and handle their clicks.
 */
abstract class BasePreferenceFragment : PreferenceFragmentCompat()
