/*
 * Validates the mrzLine3 identifier of a travel document against the rule instance: a manual-entry
 * rule checks length and a field pattern, while a country rule applies that country's national-ID
 * format. For a country rule, isValid finds the CountryCode entry by its three-letter code and
 * gates on identifier length. It then combines the companion's positional helpers (digit runs,
 * gender parity, birth-date prefix, century markers) with the country's checksum (mod 31, Luhn,
 * mod 11 or a mod-11 letter). The helpers keep no state, and any exception inside the country
 * checks is logged through ErrorReporter and yields false.
 */
package app.core

sealed class IdentityRules: Rule {

    fun isValid(document: TravelDocument2): Boolean {
        return when (this) {
            is ManualEntryRule -> {
                // A null mrzLine3 becomes empty, which fails the non-empty check; 2_0 below is
                // simply 20, the same cap as the length test.
                val mrz = document.mrzLine3.orEmpty()
                (mrz.isNotEmpty() && mrz.length <= 20) && FieldValidator.isValidField(
                    mrz,
                    FieldValidator.alnumPattern2,
                    2_0,
                    true
                )
            }
            is CountryRule -> {
                val mrz: String = document.mrzLine3.orEmpty()
                val gender: String? = document.gender
                // An unknown code gives null, which sends the result to the acceptEmpty or true
                // branches below instead of any format check.
                val countryCode: CountryCode? =
                    CountryCode.values().firstOrNull { it.countryCode == this.countryCode }
                return when {
                    // Parsed as (countryCode == null) == mrz.isNotEmpty(), so an unknown country
                    // with an identifier, or a known country without one, returns acceptEmpty.
                    countryCode == null == mrz.isNotEmpty() -> this.acceptEmpty
                    // Only reached for an unknown country with an empty identifier.
                    countryCode == null -> true
                    else -> {
                        // Denmark, Finland and Sweden also accept an identifier one character shorter
                        if (mrz.isNotEmpty() && (countryCode.length == mrz.length
                                    ||
                                    (CountryCode.DENMARK == countryCode && countryCode.length - 1 == mrz.length) ||
                                    (CountryCode.FINLAND == countryCode && countryCode.length - 1 == mrz.length) ||
                                    (CountryCode.SWEDEN == countryCode && countryCode.length - 1 == mrz.length))
                        ) {
                            // Index errors from short strings and a null or non-numeric birth year
                            // throw inside this block; they are logged and the method falls
                            // through to false.
                            try {
                                // Branches use return to leave isValid directly; Denmark and
                                // Finland return only on success and otherwise fall through to the
                                // final false.
                                when (this.countryCode) {
                                    CountryCode.DENMARK.countryCode -> {
                                        // Both Danish forms need the first six characters to equal
                                        // the birth date as DDMMYY, e.g. 1990-01-31 expects
                                        // 310190.
                                        if (matchesBirthDate(
                                                mrz,
                                                document.dateOfBirth,
                                                DateFormat2.DDMMYY
                                            ) &&
                                            when {
                                                // Ten characters: positions 1-6 digits, 7-10 digits
                                                // or all 'X', and position 10 either fits the gender
                                                // parity or is 'X'.
                                                mrz.length == 10 -> {
                                                    (matchesGender(mrz, gender, 10) || 'X' == mrz[9]) &&
                                                            (isDigits(mrz, 7, 10) || isXFiller(
                                                                mrz,
                                                                7,
                                                                10
                                                            )) &&
                                                            isDigits(mrz, 1, 6)
                                                }
                                                // Eleven characters add a '-' at position 7, e.g.
                                                // 010190-1235 for a male born 1990-01-01: digits
                                                // 1235 and an odd final digit 5.
                                                mrz.length == 11 -> {
                                                    (matchesGender(mrz, gender, 11) || 'X' == mrz[10]) &&
                                                            (isDigits(mrz, 8, 11) ||
                                                                    isXFiller(
                                                                        mrz,
                                                                        8,
                                                                        11
                                                                    )) &&
                                                            '-' == mrz[6] &&
                                                            isDigits(mrz, 1, 6)
                                                }
                                                else -> {
                                                    false
                                                }
                                            }
                                        ) return true
                                    }
                                    CountryCode.FINLAND.countryCode -> {
                                        if (matchesBirthDate(
                                                mrz,
                                                document.dateOfBirth,
                                                DateFormat2.DDMMYY
                                            ) &&
                                            when {
                                                // Eleven characters: a century sign at position 7,
                                                // gender parity at position 10, digits at 8-10 and a
                                                // mod-31 check character at position 11.
                                                mrz.length == 11 -> {
                                                    matchesCenturySign(
                                                        mrz,
                                                        document.dateOfBirth
                                                    ) &&
                                                            matchesGender(
                                                                mrz,
                                                                gender,
                                                                10
                                                            ) &&
                                                            isDigits(
                                                                mrz,
                                                                8,
                                                                10
                                                            ) &&
                                                            isValidMod31Ending(
                                                                NationalIdChecks,
                                                                mrz
                                                            )
                                                }
                                                // Ten characters have no century sign, so the check
                                                // character sits at position 10 and gender parity at
                                                // position 9.
                                                mrz.length == 10 -> {
                                                    isDigits(mrz, 7, 9) &&
                                                            matchesGender(
                                                                mrz,
                                                                gender,
                                                                9
                                                            ) &&
                                                            NationalIdChecks.isValidMod31(
                                                                mrz,
                                                                10
                                                            )
                                                }
                                                else -> {
                                                    false
                                                }
                                            }
                                        ) return true
                                    }
                                    // Requires all 12 characters: birth date as YYMMDD in the
                                    // first six and digits throughout.
                                    CountryCode.MALAYSIA.countryCode -> {
                                        return (matchesBirthDate(
                                            mrz,
                                            document.dateOfBirth,
                                            DateFormat2.YYMMDD
                                        ) &&
                                                isDigits(mrz, 1, 12))
                                    }
                                    // No birth-date or checksum test here, only eleven digits with
                                    // gender parity at position 9.
                                    CountryCode.NORWAY.countryCode -> {
                                        return (matchesGender(mrz, gender, 9) &&
                                                isDigits(mrz, 1, 11))
                                    }
                                    CountryCode.SWEDEN.countryCode -> {
                                        when {
                                            // Ten characters: gender parity at position 9 and a
                                            // Luhn check digit at position 10, e.g. 8112189876.
                                            mrz.length == 10 -> {
                                                return matchesGender(mrz, gender, 9) && isValidLuhn(mrz, 10)
                                            }
                                            // Eleven characters carry '-' or '+' at position 7,
                                            // which isValidLuhn skips, and the check digit at
                                            // position 11.
                                            mrz.length == 11 -> {
                                                return (matchesGender(mrz, gender, 10) &&
                                                        ('-' == mrz[6] || '+' == mrz[6]) &&
                                                        isValidLuhn(mrz, 11))
                                            }
                                            else -> return false
                                        }
                                    }
                                    // Nine characters: a century letter first, digits at 2-8 and a
                                    // check letter at position 9.
                                    CountryCode.SINGAPORE.countryCode -> {
                                        return (matchesCenturyLetter(mrz, document.dateOfBirth) &&
                                                isDigits(mrz, 2, 8) &&
                                                isValidMod11Letter(mrz))
                                    }
                                    // Ten characters: a letter, gender parity at position 2 and
                                    // eight digits.
                                    CountryCode.TAIWAN.countryCode -> {
                                        return (Character.isLetter(mrz[0]) &&
                                                matchesGender(mrz, gender, 2) &&
                                                isDigits(mrz, 3, 10))
                                    }
                                    // Nine digits whose weighted sum must be divisible by 11.
                                    CountryCode.NETHERLANDS.countryCode -> {
                                        return (isDigits(mrz, 1, 9) &&
                                                isValidMod11(mrz))
                                    }

                                    else -> {
                                        false
                                    }

                                }
                            } catch (e: Exception) {
                                ErrorReporter.errorLogger?.logError(e)
                            }
                        }
                        // Reached when the length gate fails, a Danish or Finnish check fails, or
                        // the try block threw.
                        false
                    }

                }
            }
        }
    }

    /**
     * Selects a country format by three-letter code; acceptEmpty decides the result when the code
     * lookup and the identifier's presence disagree, as isValid shows.
     */
    data class CountryRule(
        val countryCode: String,
        val acceptEmpty: Boolean
    ):IdentityRules() {
        /**
         * Replaces the generated data-class string with short labels for both fields.
         */
        override fun toString(): String = "d(e=$countryCode, b=$acceptEmpty)"
    }

    data class ManualEntryRule(
        val issuingStateCode: String,
    ):IdentityRules()


    /**
     * length is the expected full identifier length; Denmark, Finland and Sweden also pass the
     * gate at length - 1.
     */
    enum class CountryCode(val countryCode: String, val length: Int) {
        DENMARK("DNK", 11),
        MALAYSIA("MYS", 12),
        FINLAND("FIN", 11),
        NORWAY( "NOR", 11),
        SWEDEN( "SWE", 11),
        SINGAPORE("SGP", 9),
        TAIWAN("TWN", 10),
        NETHERLANDS("NLD",9 )
    }

    /**
     * Order of day, month and two-digit year in an identifier's first six characters, as read by
     * matchesBirthDate.
     */
    enum class DateFormat2 {
        DDMMYY,
        YYMMDD
    }


    /**
     * Helpers with no state; positions are 1-based and ranges inclusive, except where a method
     * indexes the string directly.
     */
    companion object NationalIdChecks {


        /**
         * Maps a remainder 0-30 to 0-9, then the letters A to Y without G, I, O and Q; other
         * values give null, which matches no character.
         */
        private fun mod31Char(i: Int): Char? = when (i) {
            0 -> '0'
            1 -> '1'
            2 -> '2'
            3 -> '3'
            4 -> '4'
            5 -> '5'
            6 -> '6'
            7 -> '7'
            8 -> '8'
            9 -> '9'
            10 -> 'A'
            11 -> 'B'
            12 -> 'C'
            13 -> 'D'
            14 -> 'E'
            15 -> 'F'
            16 -> 'H'
            17 -> 'J'
            18 -> 'K'
            19 -> 'L'
            20 -> 'M'
            21 -> 'N'
            22 -> 'P'
            23 -> 'R'
            24 -> 'S'
            25 -> 'T'
            26 -> 'U'
            27 -> 'V'
            28 -> 'W'
            29 -> 'X'
            30 -> 'Y'
            else -> null
        }

        fun isValidMod31(s: String, i: Int): Boolean {
            // i is the 1-based position of the check character; it is upper-cased so lower-case
            // letters also pass.
            val checkChar = Character.toUpperCase(s[i - 1])
            if (checkChar !in '0'..'9' && checkChar !in 'A'..'Y') {
                return false
            }
            // Weights start at 100 000 000 and shrink by ten for every character that takes part
            var weight = 100_000_000
            var sum = 0
            s.forEachIndexed { index, c ->
                if (index != i - 1 && !(i == 11 && index == 6)) {
                    sum += Character.getNumericValue(c) * weight
                    weight /= 10
                }
            }
            // E.g. 131052-308T: 131052308 % 31 = 25, which maps to 'T'.
            return mod31Char(sum % 31) == checkChar
        }


        /**
         * Checks 1-based positions i to i2 inclusive; an empty range gives true and a range past
         * the end throws.
         */
        fun isDigits(s: String, i: Int, i2: Int): Boolean = s
            .subSequence(i - 1, i2)
            .all {
                it.isDigit()
            }


        /**
         * Reads the digit at 1-based position i: "M" needs an odd digit and "F" an even one; a
         * null or other gender, or a non-digit, gives false.
         */
        fun matchesGender(s: String, s2: String?, i: Int): Boolean = try {
            Character
                .getNumericValue(s[i - 1])
                .let {
                    when (s2) {
                        "M" -> it == 1 || it == 3 || it == 5 || it == 7 || it == 9
                        "F" -> it == 0 || it == 2 || it == 4 || it == 6 || it == 8
                        else -> false
                    }
                }
        } catch (e: Exception) {
            // Out-of-range positions end here, are logged and give false.
            ErrorReporter.errorLogger?.logError(e)
            false
        }

        /**
         * i2 is the 1-based check-digit position; multipliers alternate 2, 1, 2 from the first
         * counted digit, and the digits of each product are added.
         */
        fun isValidLuhn(s: String, i2: Int): Boolean {
            var i = 2
            var i3 = 0
            for ((i4, c) in s.withIndex()) {
                // The check digit and, for 11 characters, the separator at index 6 are not
                // counted.
                if (i4 != i2 - 1 && !(i2 == 11 && i4 == 6)) {
                    val i5 = Character.getNumericValue(c) * i
                    i3 = i3 + (i5 % 10) + (i5 / 10)
                    i = when (i) {
                        1 -> 2
                        2 -> 1
                        else -> 0
                    }
                }
            }
            // E.g. 8112189876: the products give 7+1+2+2+2+8+9+8+5 = 44, and (10 - 4) % 10 = 6,
            // the last digit.
            return (10 - (i3 % 10)) % 10 == Character.getNumericValue(s[i2 - 1])
        }

        /**
         * Uses the same inclusive 1-based range as isDigits, but every character must be 'X'.
         */
        fun isXFiller(s: String, i: Int, i2: Int): Boolean = s
            .subSequence(i - 1, i2)
            .all { char ->
                'X' == char
            }


        /**
         * Checks the mod-31 character at position 11 of the 11-character Finnish form.
         */
        fun isValidMod31Ending(nationalIdChecks: NationalIdChecks, it: String): Boolean =
            nationalIdChecks.isValidMod31(it, 11)


        fun matchesCenturySign(
            s: String,
            s2: String?,
        ): Boolean = try {
            // The century sign is the seventh character, and the year is the first four characters
            // of the birth date.
            val char = s[6]
            // A null birth date becomes the text null, whose toInt throws; that and any short
            // input are logged and give false.
            s2?.subSequence(0, 4)
                .toString()
                .toInt()
                .let { int ->
                    when {
                        // Expects '+' for the 1800s, '-' for the 1900s and 'A' for the 2000s;
                        // years outside 1800-2099 give false.
                        int in 1800..1899 -> {
                            '+' == char
                        }
                        int in 1900..1999 -> {
                            '-' == char
                        }
                        else -> int in 2000..2099 && 'A' == char
                    }
                }
        } catch (e: Exception) {
            ErrorReporter.errorLogger?.logError(e)
            false
        }


        /**
         * Compares the identifier's first six characters with the two-digit year, month and day
         * cut from the ISO birth date at fixed offsets.
         */
        fun matchesBirthDate(
            s: String,
            s2: String?,
            fifthRule: DateFormat2,
        ): Boolean = run {
            // s2 is an ISO date (yyyy-MM-dd)
            val year = s2?.subSequence(2, 4)
            val month = s2?.subSequence(5, 7)
            val day = s2?.subSequence(8, 10)

            when (fifthRule) {
                DateFormat2.DDMMYY -> {
                    val idYear = s.subSequence(4, 6)
                    val idMonth = s.subSequence(2, 4)
                    val idDay = s.subSequence(0, 2)
                    // String.subSequence yields a String here, so == compares the text.
                    idYear == year && idMonth == month && idDay == day
                }

                DateFormat2.YYMMDD -> {
                    val idYear = s.subSequence(0, 2)
                    val idMonth = s.subSequence(2, 4)
                    val idDay = s.subSequence(4, 6)
                    idYear == year && idMonth == month && idDay == day
                }
            }
        }


        /**
         * Takes the year from the first four birth-date characters: 2000 or later needs 'T' first
         * and earlier years need 'S'; a null or non-numeric year throws to the caller.
         */
        fun matchesCenturyLetter(s: String, s2: String?): Boolean {
            val year = s2?.subSequence(0, 4)
                .toString().toInt()
            return if (year >= 2000) 'T' == s[0]
            else if (year < 2000) 'S' == s[0] else false
        }


        /**
         * Weights 2, 7, 6, 5, 4, 3, 2 apply to indices 1-7, so the first and ninth characters stay
         * out of the sum.
         */
        fun isValidMod11Letter(s: String): Boolean {

            var i2 = 0
            s.forEachIndexed { index, it ->
                if (index != -1 && index != 8 && index > 0 && index <= 7) {
                    i2 += (when (index) {
                        1, 7 -> 2
                        2 -> 7
                        3 -> 6
                        4 -> 5
                        5 -> 4
                        6 -> 3
                        else -> 0
                    }) * Character.getNumericValue(it)
                }
            }

            // A 'T' prefix adds 4 before the remainder is mapped to J, Z, I, H, G, F, E, D, C, B,
            // A for 0-10.
            i2 = (if (s[0] == 'T') i2 + 4 else i2) % 11
            return when (i2) {
                0 -> 'J'
                1 -> 'Z'
                2 -> 'I'
                3 -> 'H'
                4 -> 'G'
                5 -> 'F'
                6 -> 'E'
                7 -> 'D'
                8 -> 'C'
                9 -> 'B'
                10 -> 'A'
                else -> null
            }
                .let {
                    // E.g. S1234567D: 2+14+18+20+20+18+14 = 106, and 106 % 11 = 7, giving 'D'.
                    it == s[8]
                }
        }

        /**
         * Weights run from 9 down to 2 for indices 0-7 and are -1 for index 8; characters past
         * index 8 add nothing.
         */
        fun isValidMod11(
            s: String,
        ): Boolean {
            var i2 = 0

            // mapIndexed is used only for its side effect on i2; its result is discarded.
            s.mapIndexed { index, it ->
                if (index >= 0 && index <= 8)
                    when (index) {
                        0 -> 9
                        1 -> 8
                        2 -> 7
                        3 -> 6
                        4 -> 5
                        5 -> 4
                        6 -> 3
                        7 -> 2
                        8 -> -1
                        else -> 0
                    }
                        .times(Character.getNumericValue(it))
                        .let { calc ->
                            i2 += calc
                        }

            }

            // E.g. 111222333: 9+8+7+12+10+8+9+6-3 = 66, which is divisible by 11, so it is valid.
            return i2.rem(11) == 0
        }
    }
}
