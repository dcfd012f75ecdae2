package app.core

object SdkFacade
{
    /**
     * Clearing required data
     */
    fun initialize()
    {
        PrefsCache.clearLastUpdated()
    }
}
