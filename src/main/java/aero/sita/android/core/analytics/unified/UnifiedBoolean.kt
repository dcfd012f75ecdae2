/*
 * Tri-state flag whose value gives the integer form of each state.
 */
package aero.sita.android.core.analytics.unified

enum class UnifiedBoolean(val value: Int) { NO(0), YES(1), NA(2) }
