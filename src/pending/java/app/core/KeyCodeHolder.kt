/*
 * Keeps the current KeyCodeState in a Mutable state cell compared by EqualityPolicy, and exposes
 * its code through CodeHolder.
 */
package app.core

class KeyCodeHolder(initialCode: KeyCodeState, private val onStateChange: (KeyCodeState) -> Boolean) : CodeHolder {
    private val codeState = Mutable.mutableStateOf(initialCode, EqualityPolicy)

    override val code: Int
        get() = codeState.value.code

    fun setCode(newCode: KeyCodeState) {
        codeState.value = newCode
    }
}
