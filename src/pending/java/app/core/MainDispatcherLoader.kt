/*
 * Chooses the main coroutine dispatcher once, on first use of this object, from the
 * MainDispatcherFactory implementations it can load. It falls back to a MissingDispatcher.
 */
package app.core

import java.util.ServiceLoader
import kotlinx.coroutines.internal.MainDispatcherFactory

internal object MainDispatcherLoader {
    /**
     * When the system property is absent, this is true, which selects FastServiceLoader.
     */
    private val FAST_SERVICE_LOADER_ENABLED = SystemProperties.systemProp(
        "kotlinx.coroutines.fast.service.loader"
    )?.toBoolean() ?: true

    @JvmField
    val dispatcher: MainDispatcher = loadMainDispatcher()

    private fun loadMainDispatcher(): MainDispatcher = try {
        val factories = if (FAST_SERVICE_LOADER_ENABLED) {
            FastServiceLoader.loadMainDispatcherFactory()
        } else {
            ServiceLoader.load(
                MainDispatcherFactory::class.java,
                MainDispatcherFactory::class.java.classLoader
            ).iterator().asSequence().toList()
        }
        // The factory with the highest loadPriority is tried with the whole list. Having no
        // factories gives MissingDispatcher(null, null), and any throwable is kept in the
        // MissingDispatcher instead of escaping.
        factories.maxByOrNull { it.loadPriority }?.tryCreateDispatcher(factories)
            ?: MissingDispatcher(null, null)
    } catch (e: Throwable) {
        MissingDispatcher(e, null)
    }
}
