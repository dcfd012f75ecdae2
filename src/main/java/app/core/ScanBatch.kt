/*
 * Holds a batch of ItemRecord entries with its expected size and offset.
 */
package app.core

data class ScanBatch (
    val entries: List<ItemRecord> = emptyList(),
    var expectedSize: Int = 0,
    var offset: Int = 0
) {
    /**
     * Returns false for an empty batch, even when expectedSize is 0.
     */
    val isComplete: Boolean
        get() = entries.isNotEmpty() && entries.size == expectedSize
}
