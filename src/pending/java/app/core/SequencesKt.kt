package app.core

/**
 * Returns a sequence that returns the values of this iterator.
 */
fun <T> Iterator<T>.asSequence(): Sequence<T> {
    val asSequence = object : Sequence<T> {
        // Every call returns this same iterator, so the sequence can be walked only once.
        override fun iterator(): Iterator<T> = this@asSequence
    }
    return ConstrainedOnceSequence(asSequence)
}

/**
 * Returns a sequence containing the specified values.
 */
fun <T> sequenceOf(vararg elements: T): Sequence<T> =
    if (elements.isEmpty()) EmptyIterable else ArraySequence(elements)

/**
 * Returns a single sequence of all elements from results of [transform] function being invoked on each element of original sequence.
 */
fun <T, R> Sequence<T>.flatMap(transform: (T) -> Iterator<R>): Sequence<R> = when (this) {
    is TransformingSequence<*, *> -> {
        // Unwraps a TransformingSequence so its transformer is applied in the flattening step
        // rather than stacked.
        val transforming = this as TransformingSequence<Any?, T>
        FlatteningSequence(transforming.sequence, transforming.transformer, transform)
    }
    else -> FlatteningSequence(this, IdentityFunction as (T) -> T, transform)
}

/**
 * Returns a sequence generated from [seed] by successive applications of the [nextFunction];
 * it is empty when [seed] is null.
 */
fun <T : Any> generate(seed: T?, nextFunction: (T) -> T?): Sequence<T> {
    // A null seed gives the shared empty sequence.
    if (seed == null) return EmptyIterable
    return GeneratorSequence({ seed }, nextFunction)
}
