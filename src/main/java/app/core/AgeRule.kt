package app.core

/**
 * Age-based rule applied to control which documents/faces are acceptable.
 */
sealed class AgeRule : Rule {

    companion object {

        /**
         * Checks the subject's age against a minimum, using the server date.
         *
         * @param dateOfBirth date of birth
         * @param minAge The minimum age of the subject
         *
         * @return true if the subject is AT LEAST the required age
         */
        @JvmStatic
        fun isAtLeastAge(dateOfBirth: String?, minAge: Int): Boolean {
            // With no server date or no date of birth the check returns false rather than assuming
            // an age.
            if (!ServerTimeHolder.hasDate() || dateOfBirth == null) {
                return false
            }
            // An unparseable date of birth, or a difference that cannot be computed, also gives
            // false.
            val dob = DateParser.parse(dateOfBirth) ?: return false
            val difference = DateDifference.between(dob, ServerTimeHolder.getDate()) ?: return false
            // Inclusive: years equal to minAge passes, e.g. minAge 18 accepts 18.
            return difference.years >= minAge
        }

        /**
         * Checks the subject's age against a maximum, using the server date.
         *
         * @param dateOfBirth date of birth
         * @param maxAge The maximum age of the subject
         *
         * @return true if the subject is AT MOST the required age
         */
        @JvmStatic
        fun isAtMostAge(dateOfBirth: String?, maxAge: Int): Boolean {
            // Same rule as isAtLeastAge, so missing input fails both checks and never passes
            // either.
            if (!ServerTimeHolder.hasDate() || dateOfBirth == null) {
                return false
            }
            val dob = DateParser.parse(dateOfBirth) ?: return false
            val difference = DateDifference.between(dob, ServerTimeHolder.getDate()) ?: return false
            // Inclusive: maxAge 65 accepts years 65 but rejects 66.
            return difference.years <= maxAge
        }
    }

    /**
     * Applied around the min age allowed for subjects in face capture.
     *
     * @param minAge The minimum age the subject must be.
     */
    data class FaceCaptureMinAgeRule(val minAge: Int) : AgeRule()

    /**
     * A face matcher rule type which rejects subjects that are too old.
     */
    class FaceMatcherMaxAgeRule protected constructor() : AgeRule() {
        /**
         * maxAge starts at 0 and is mutable; Java sees a plain field with no getter or setter.
         */
        @JvmField
        var maxAge: Int = 0

        override fun toString(): String = "FaceMatcherMaxAgeRule(maxAge=$maxAge)"

        override fun hashCode(): Int = maxAge.hashCode()

        // Any two instances of this type are considered equal.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is FaceMatcherMaxAgeRule
        }
    }

    /**
     * A face matcher rule type which rejects subjects that are too young.
     */
    class FaceMatcherMinAgeRule protected constructor() : AgeRule() {
        /**
         * minAge starts at 0 and is mutable; Java sees a plain field with no getter or setter.
         */
        @JvmField
        var minAge: Int = 0

        override fun toString(): String = "FaceMatcherMinAgeRule(minAge=$minAge)"

        override fun hashCode(): Int = minAge.hashCode()

        // Any two instances of this type are considered equal.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is FaceMatcherMinAgeRule
        }
    }
}
