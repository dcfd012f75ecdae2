/*
 * Passes the Boolean it is invoked with to onEnabledChanged, which ignores it.
 */
package app.core

object InitCallback : (Boolean) -> Unit {
  override fun invoke(value: Boolean) {
    onEnabledChanged(value)
  }

  fun onEnabledChanged(enabled: Boolean) {}
}
