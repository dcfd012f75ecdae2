/*
 * Resolves one image URL to a single Result<Bitmap> in the caller's collector, checking the cache
 * before the remote source. A bitmap fetched remotely is cached before it is emitted, and a null
 * URL or a null fetch gives a failure.
 */
package app.image.fetch

import android.graphics.Bitmap
import kotlinx.coroutines.flow.FlowCollector

/**
 * Coroutine that tries cache first, then remote.
 */
class ImageFetchCoroutine(
    private val loader: ImageLoader,
    private val imageUrl: String?,
) {

    suspend fun collectImage(flowCollector: FlowCollector<Result<Bitmap>>) {
        // Returning here skips the cache and the network, and below this check imageUrl is
        // smart-cast to non-null.
        imageUrl ?: run {
            flowCollector.emit(
                Result.failure(
                    IllegalArgumentException("Image URL not available"),
                ),
            )
            return
        }

        // 1️⃣ Try local cache first
        val cached = loader.cache.get(imageUrl)
        if (cached != null) {
            flowCollector.emit(Result.success(cached))
            return
        }

        // 2️⃣ Try remote fetch
        val remote = loader.remote.fetch(imageUrl)
        if (remote != null) {
            // The bitmap is stored before it is emitted, so later calls with this URL hit the
            // cache.
            loader.cache.put(imageUrl, remote)
            flowCollector.emit(Result.success(remote))
        } else {
            flowCollector.emit(
                Result.failure(
                    RuntimeException("Could not retrieve remote image"),
                ),
            )
        }
    }
}
