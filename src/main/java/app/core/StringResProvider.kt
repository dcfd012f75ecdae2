/*
 * Requires implementers to expose a read-only, nullable Int named stringRes.
 */
package app.core

internal interface StringResProvider {
  val stringRes: Int?
}
