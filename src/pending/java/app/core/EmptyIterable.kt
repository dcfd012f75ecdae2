package app.core

/**
 * One shared instance stands for every empty sequence; its iterator never yields.
 */
object EmptyIterable : DropTakeSequence<Nothing> {

    override fun iterator(): Iterator<Nothing> = emptyList<Nothing>().iterator()

    // Returns this empty sequence for any count.
    override fun pf(n: Int): Sequence<Nothing> = EmptyIterable

}
