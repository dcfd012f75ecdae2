/*
 * Two user kinds, which Gson writes by constant name: Traveller or Agent.
 */
package app.core

enum class UserType {
    Traveller,
    Agent
}
