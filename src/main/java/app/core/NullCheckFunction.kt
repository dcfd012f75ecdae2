/*
 * Predicate function object that is true exactly when its argument is null.
 */
package app.core

object IsNullFunction : (Any?) -> Boolean {
    override fun invoke(p1: Any?): Boolean = p1 == null
}
