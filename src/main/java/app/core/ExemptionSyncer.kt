/*
 * Copies a MediaItem's fields, with true as the last argument, into an ApiConfig. It then enables
 * ApiService with that config, takes over its analytics when present, and only then calls setup.
 */
package app.core

object ExemptionSyncer {
    fun syncExemptionRecord(item: MediaItem) {
        val cfg = ApiConfig(
            item.title,
            item.subtitle,
            item.url,
            item.author,
            item.language,
            item.description,
            item.imageUrl,
            item.thumbnailUrl,
            item.timeout,
            true
        )

        ApiService.enable(cfg)
        cfg.analytics?.let { ApiService.analytics = it }
        ApiService.setup()
    }
}
