/*
 * Reads one value from a file through a serializer until the object is closed. After close sets a
 * flag in the scope state, any later read throws.
 */
package app.core

import java.io.FileNotFoundException
import okio.FileSystem
import okio.Path
import okio.buffer
import okio.use

open class FileReadTransaction<T>(
    protected val fileSystem: FileSystem,
    protected val path: Path,
    protected val serializer: amI<T>,
) : ams<T> {
    private val scopeState = amH()

    protected fun ensureOpen() {
        if (scopeState.dhE.get()) {
            throw IllegalStateException("This scope has already been closed.")
        }
    }

    override suspend fun l(): T {
        ensureOpen()

        return try {
            fileSystem.source(path).buffer().use { serializer.b(it) }
        } catch (ioException: FileNotFoundException) {
            if (fileSystem.exists(path)) {
                throw ioException
            }
            serializer.defaultValue
        }
    }

    override fun close() {
        scopeState.dhE.set(true)
    }
}
