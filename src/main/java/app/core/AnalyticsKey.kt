package app.core

/**
 * Key of a value reported with ScreenCallbacks.dispatchEvent; its toString() names the key.
 */
interface AnalyticsKey
