package app.core

/** The installed app as the device names it. */
object AppInfo {
    fun getDisplayName(): String = BaseApplication.requireInstance().let {
        it.applicationInfo.loadLabel(it.packageManager).toString()
    }
}
