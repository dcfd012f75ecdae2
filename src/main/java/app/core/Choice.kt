package app.core

/**
 * Backend environments the app can run against. Here there is one: the backend replacement on
 * this machine's loopback port, whose addresses are settings read on each use (system properties
 * `eta.backend.url`, default http://127.0.0.1:8089/, and `eta.backend.clientId` /
 * `eta.backend.clientSecret` for the token grant).
 */
enum class Choice {
    LOCAL;

    val env: ApiConfig2
        get() = ApiConfig2(baseUrlField = backendUrl())

    val bshEnv: MediaItem
        get() = MediaItem(
            name,
            System.getProperty("eta.backend.clientId", ""),
            backendUrl().trimEnd('/'),
            backendUrl() + "token",
            "client_credentials",
            "",
            System.getProperty("eta.backend.clientSecret", ""),
            "",
            60L
        )

    companion object {
        fun current(): Choice = LOCAL

        fun currentName(): String = current().name
    }
}

/** The backend's address: the setting eta.backend.url, this machine's loopback port by default. */
fun backendUrl(): String = System.getProperty("eta.backend.url", "http://127.0.0.1:8089/")
