package app.core

/**
 * The backend environment the app runs against, as [Choice] selects it. The only choice of this
 * build, LOCAL (the backend replacement on this machine), is not production.
 */
class AppEnvironment private constructor(private val choice: Choice) {
    fun isProduction(): Boolean = choice != Choice.LOCAL

    companion object {
        @JvmStatic
        fun getInstance(): AppEnvironment = AppEnvironment(Choice.current())
    }
}
