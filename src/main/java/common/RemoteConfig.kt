package common

import app.core.ConfigKey2
import app.core.JsonStore

/** Remote config values by their key, as the app's config store holds them (the key's default when unset). */
object RemoteConfig {
    fun getInt(key: String): Int =
        JsonStore.get(ConfigKey2.values().first { it.key == key }) as Int
}
