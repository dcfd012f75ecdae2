package app.core

class SuspendFunctions {

    // Reads the scope's current value; the Boolean argument is not used.
    private val receiveWithFlag: suspend (ams<Any?>, Boolean) -> Any? = { scope, _ ->
        scope.l()
    }

}
