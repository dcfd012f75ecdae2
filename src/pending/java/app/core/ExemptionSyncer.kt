package app.core

object ExemptionSyncer {
    fun syncExemptionRecord(item: MediaItem) {
        val cfg = ApiConfig(
            item.title,
            item.clientId,
            item.baseUrl,
            item.endpoints,
            item.language,
            item.description,
            item.imageUrl,
            item.thumbnailUrl,
            item.timeout,
            true
        )

        // The config is set before setup() runs. Analytics is replaced only when the config
        // carries one.
        ExemptionRepository.setConfig(cfg)
        cfg.analytics?.let { ExemptionRepository.analytics = it }
        ExemptionRepository.setup()
    }
}
