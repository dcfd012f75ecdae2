package app.core

/**
 * store is a plain HashMap with a public setter and no synchronization.
 */
object ConfigStore {

    // Instance of configuration store
    var store = HashMap<String, Any?>( )

    /**
     * String values go through toInt(), which throws NumberFormatException on non-numeric text.
     * Only a missing key or another type yields thenReturn.
     */
    fun getInt( forKey: String, thenReturn: Int ): Int {
        // Read object
        val result: Any? = store[ forKey ]

        // Handle by type
        return when ( result ) {
            // Return int value
            is Int -> result
            // Parse string value
            is String -> result.toInt( )
            // Do nothing
            else -> thenReturn
        }
    }

    /**
     * Get int value for specified key.
     *
     * @param forKey configuration store key to read
     *
     * @return valid int value for selected key
     */
    fun getInt( forKey: String ): Int {
        // Gives -1 when the key is missing or holds neither an Int nor a String.
        return getInt( forKey, -1 )
    }

    fun getString( forKey: String, thenReturn: String ): String {
        // Read object
        val result: Any? = store[ forKey ]

        // Handle by type
        return when ( result ) {
            // Return original string
            is String -> result
            // Do nothing
            else -> thenReturn
        }
    }

    /**
     * Get string value for specified key.
     *
     * @param forKey configuration store key to read
     *
     * @return valid string value for selected key
     */
    fun getString( forKey: String ): String {
        // Gives an empty string when the key is missing or not a String.
        return getString( forKey, "" )
    }

    /**
     * A String counts as true only if it equals "true", ignoring case. Missing keys and other
     * types give false.
     */
    fun getBoolean( forKey: String ): Boolean {
        // Read object
        val result: Any? = store[ forKey ]

        // Bind by type
        return when ( result ) {
            // Return original boolean
            is Boolean -> result
            // Parse string value
            is String -> result.toBoolean( )
            else -> false
        }
    }

    /**
     * Get double value for specified key and default value.
     *
     * @param forKey configuration store key to read
     * @param thenReturn default double value
     *
     * @return valid double value for selected key
     */
    fun getDouble( forKey: String, thenReturn: Double ): Double {
        // Read object
        val result: Any? = store[ forKey ]

        // Bind by type
        return when ( result ) {
            // Return original double
            is Double -> result
            // Parse string value
            is String -> result.toDouble( )
            else -> thenReturn
        }
    }
}
