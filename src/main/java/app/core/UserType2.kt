/*
 * Enum with a single constant whose value is the key user_type.
 */
package app.core

enum class UserType2 constructor(@JvmField internal val value: String) {
    USER_TYPE("user_type");
}
