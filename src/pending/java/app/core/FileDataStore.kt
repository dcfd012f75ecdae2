/*
 * Creates file-backed storage connections for an absolute path that is produced lazily. It allows
 * one active connection per file across all instances of this class. The path is produced and
 * checked on first use. Each call to aJv records the path in a shared set, builds the corruption
 * handler and returns an amK. The amK's completion callback removes the path from the set again.
 */
package app.core

import okio.FileSystem
import okio.Path
import okio.Path.Companion.toPath

class FileDataStore<T>(
    private val fileSystem: FileSystem,
    private val serializer: amI<T>,
    private val corruptionHandler: (Path, FileSystem) -> amp = { path, _ -> amy(path.toString().toPath(true).toString()) },
    private val producePath: () -> Path
) : amu<T> {
    private val lazyPath = lazy {
        val filePath = producePath()

        // A relative path throws IllegalStateException; the check runs once, when the file is
        // first read.
        check(filePath.isAbsolute){"OkioStorage requires absolute paths, but did not get an absolute path from " +
                "producePath = $producePath, instead got $filePath"
        }

        filePath.toString().toPath(true)
    }

    private val file: Path by lazyPath

    override fun aJv(): amA<T> {
        val filePath = file.toString()
        synchronized(activeFilesLock) {
            // A second aJv call for the same path fails here until the first connection's
            // onComplete has run.
            check(!activeFiles.contains(filePath)) {
                "There are multiple DataStores active for the same file: $filePath. You should either " +
                        "maintain your DataStore as a singleton or confirm that there is no two DataStore's " +
                        "active on the same file (by confirming that the scope is cancelled)."
            }
            activeFiles.add(filePath)
        }

        // The handler is built only after the path has been recorded.
        val actualCorruptionHandler: amp = corruptionHandler(file, fileSystem)

        fun onComplete() {
            synchronized(activeFilesLock) {
                activeFiles.remove(file.toString())
            }
        }

        return amK(
            this.fileSystem,
            file,
            this.serializer,
            actualCorruptionHandler,
            ::onComplete,
        )
    }

    companion object {
        // Files that currently have an active store; guarded by activeFilesLock.
        private val activeFilesLock = amN()
        private val activeFiles = mutableSetOf<String>()
    }
}
