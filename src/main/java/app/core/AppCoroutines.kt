package app.core

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/**
 * Context on which the face source's backend calls run and report.
 */
object AppCoroutines {
    fun context(): CoroutineContext = Dispatchers.IO
}
