package app.core

/**
 * Enum type that defines two types of responses to a question.
 */
enum class ResponseType(val rawResponseType: String) {

    /**
     * User selects a boolean YES or NO
     */
    YES_NO("yes-no"),

    /**
     * User selects from options
     */
    OPTIONS("options");


    /**
     * This empty companion gives companion extension functions something to attach to.
     */
    companion object
}
