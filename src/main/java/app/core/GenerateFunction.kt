/*
 * Adapts a no-argument producer into a one-argument function that ignores its argument.
 */
package app.core

class GenerateFunction<T>(private val nextFunction: () -> T) : (Any) -> T {
    override fun invoke(p1: Any): T {
        return nextFunction.invoke()
    }
}
