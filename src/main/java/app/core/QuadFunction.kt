package app.core

/**
 * Combines the latest values of four sources into one.
 */
fun interface QuadFunction<A, B, C, D, E> {
    operator fun invoke(first: A, second: B, third: C, fourth: D): E
}
