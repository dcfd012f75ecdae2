/*
 * A label and content pair with an enabled flag; equality and hash cover all three fields.
 */
package app.core

class LabeledContent(
    val label: String,
    val content: String,
    var enabled: Boolean = false
) {

    override fun toString(): String {
        return "LabeledContent(label=" + label +
                ", content=" + content +
                ", enabled=" + enabled +
                ")"
    }

    /**
     * Computes 31·(31·hash(label) + hash(content)) + (1 if enabled, else 0). Since enabled is
     * mutable, flipping it changes the hash and equality, so don't change an instance while it
     * sits in a hash-based set or map.
     */
    override fun hashCode(): Int {
        var result = label.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + (if (enabled) 1 else 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LabeledContent) return false
        if (label != other.label) return false
        if (content != other.content) return false
        if (enabled != other.enabled) return false
        return true
    }
}
