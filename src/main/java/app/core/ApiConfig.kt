package app.core

/**
 * Settings of one backend environment for the ktor clients (ApiService, TokenManager): where the
 * API and its token endpoint live, the client-credentials grant, timeouts and logging.
 */
data class ApiConfig(
    val name: String = "",
    val clientId: String = "",
    val baseUrl: String = "",
    val tokenUrl: String? = null,
    val grantType: String = "client_credentials",
    val scope: String = "",
    val clientSecret: String = "",
    val apiVersion: String = "",
    val timeoutSeconds: Long = 60L,
    val isProduction: Boolean = true,
    val analytics: AnalyticsLogger? = null
)
