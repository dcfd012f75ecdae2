/*
 * Persistable value holding one Long code; equality and hashing use only that code, the hash
 * folding its two 32-bit halves.
 */
package app.core

class CodeValue : Persistable {
    val code: Long = 0L

    override fun toString(): String = "CodeValue(code=$code)"

    override fun hashCode(): Int =  (code xor (code ushr 32)).toInt()

    override fun equals(other: Any?) = this === other || other is CodeValue && code == other.code
}
