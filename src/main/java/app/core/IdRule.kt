/*
 * Validates the identity string in an IdDocument's mrz field by a rule chosen through the subtype.
 * A CountryIdRule looks up its Country by code, settles the cases where mrz presence and country
 * recognition disagree, and checks the length. It then runs that country's chain of IdChecks
 * helpers: date slices compared with issuedOn, gender parity digits, digit-only ranges, century
 * signs and checksum characters. A ManualEntryRule caps the length at 20 and defers to
 * MrzValidator. The helpers keep no state; some catch and report their own exceptions, and
 * validate's try block catches the rest in the country branches, which then end as false.
 */
package app.core

/**
 * Each variant's check lives in the shared validate method, which switches on the runtime subtype.
 */
sealed class IdRule : Rule
{
    // mandatory is returned as the result whenever the presence of an mrz string disagrees with
    // whether countryCode names a known Country.
    data class CountryIdRule(
        val countryCode: String,
        val mandatory: Boolean
    ) : IdRule()

    data class ManualEntryRule(
private val issuingStateCode: String
    ) : IdRule() {


    }

    // Returns true as soon as a branch's checks pass, and false otherwise.
    fun validate(iDocument: IdDocument) : Boolean
    {
        when (this)
        {
            is CountryIdRule ->
            {
                val mrzValue = iDocument.mrz
                val idNo = iDocument.number
                val dob = iDocument.issuedOn
                // Codes are distinct in Country, so at most one entry matches; a code not in the
                // enum leaves selected null.
                val selected = Country.values().firstOrNull { it.countryCode == this.countryCode }
                //If mrz presence doesn't fit the country
                if (selected != null == mrzValue.isNullOrEmpty())
                {
                    // Reached for a known country with an empty mrz, or an unknown code with a
                    // non-empty one; the flag is returned as given, so mandatory true yields true
                    // here.
                    return this.mandatory
                }
                // Only an unknown code with an empty mrz gets here, and it is accepted; past this
                // line selected is non-null and mrz is non-empty.
                if (selected == null)
                    return true
                // Denmark, Finland and Sweden also accept one character fewer than Country.length,
                // the form without the index-6 separator, so DNK takes 11 or 10 characters; the
                // other countries need the exact length.
                if(!mrzValue.isNullOrEmpty())
                {
                    //check mrz length
                    if(selected.length == mrzValue.length ||
                        //check denmark length
                        (Country.DENMARK == selected && selected.length - 1 == mrzValue.length) ||
                        //check finland length
                        (Country.FINLAND == selected && selected.length - 1 == mrzValue.length) ||
                        (Country.SWEDEN == selected && selected.length - 1 == mrzValue.length))
                    {
                        // Index and parse errors from the helpers land in the catch, go to
                        // ReporterDelegate when a delegate is set, and end at return false.
                        try
                        {
                            // A branch whose checks fail falls out of this when to the final
                            // return false.
                            when(this.countryCode)
                            {
                                Country.DENMARK.countryCode->
                                {
                                    // The first six characters must equal issuedOn's day, month
                                    // and two-digit year, e.g. "010190" for "1990-01-01".
                                    if (checkBirthDate(
                                            mrzValue,
                                            dob,
                                            DateFormat2.DDMMYY
                                        )
                                    )
                                    {
                                        when (mrzValue.length) {
                                            //Denmark Validation Check
                                            (Country.DENMARK.length - 1) -> {
                                                // Ten-character form: indexes 0–5 digits, indexes
                                                // 6–9 all digits or all 'X', and index 9 either 'X'
                                                // or passing checkGenderDigit with idNo as its
                                                // gender argument.
                                                if ((checkGenderDigit(
                                                        mrzValue,
                                                        idNo,
                                                        10
                                                    ) || 'X' == mrzValue[9])
                                                    && (allDigits(
                                                        mrzValue,
                                                        7,
                                                        10
                                                    ) || allPlaceholders(
                                                        mrzValue,
                                                        7,
                                                        10
                                                    )) && allDigits(mrzValue, 1, 6)
                                                ) {
                                                    return true
                                                }
                                            }
                                            //Denmark Validation Check
                                            Country.DENMARK.length -> {
                                                // Eleven-character form: the same checks shifted one
                                                // place right past the '-' at index 6, so indexes
                                                // 7–10 hold the digits or placeholders and index 10
                                                // the gender digit.
                                                if ((checkGenderDigit(
                                                        mrzValue,
                                                        idNo,
                                                        11
                                                    ) || 'X' == mrzValue[10]) && (allDigits(
                                                        mrzValue,
                                                        8,
                                                        11
                                                    ) || allPlaceholders(
                                                        mrzValue,
                                                        8,
                                                        11
                                                    )) && '-' == mrzValue[6] && allDigits(
                                                        mrzValue,
                                                        1,
                                                        6
                                                    )
                                                ) {
                                                    return true
                                                }
                                            }
                                        }
                                    }
                                }
                                //Malaysia Validation Check
                                Country.MALAYSIA.countryCode->
                                {
                                    // Malaysia needs exactly 12 characters, a YYMMDD prefix
                                    // matching issuedOn, and a digit in every position.
                                    if (checkBirthDate(mrzValue, dob,
                                        DateFormat2.YYMMDD)
                                        && allDigits(mrzValue, 1, Country.MALAYSIA.length))
                                    {
                                        return true
                                    }
                                }
                                Country.FINLAND.countryCode->
                                {
                                    //check fin length
                                    if (checkBirthDate(mrzValue, dob, DateFormat2.DDMMYY)
                                        && (when(mrzValue.length)
                                        {
                                            // Ten-character form: indexes 6–8 digits, index 8
                                            // gender parity, and index 9 the checkModulo31
                                            // character computed from indexes 0–8.
                                            Country.FINLAND.length-1 ->
                                            {
                                                allDigits(mrzValue, 7, Country.FINLAND.length-2)
                                                        && checkGenderDigit(mrzValue, idNo, Country.FINLAND.length-2)
                                                        && checkModulo31(mrzValue, Country.FINLAND.length-1)

                                            }

                                            // Eleven-character form: index 6 holds the century
                                            // sign for issuedOn's year, indexes 7–9 are digits
                                            // with index 9 as gender digit, and index 10 is the
                                            // checkModulo31 character with index 6 skipped;
                                            // "131052-308T" gives 131052308 % 31 = 25, which maps
                                            // to 'T'.
                                            Country.FINLAND.length ->
                                                checkCenturySign(mrzValue, dob)
                                                    && checkGenderDigit(mrzValue, idNo, Country.FINLAND.length - 1)
                                            && allDigits(mrzValue, 8, Country.FINLAND.length - 1)
                                                    && checkLastDigit(IdChecks, mrzValue)
                                            else -> false
                                        }))
                                    {
                                        return true
                                    }
                            }
                                Country.NORWAY.countryCode ->
                                {
                                    // Norway needs exactly 11 digits, with index 8 (position 9)
                                    // passing the gender parity check.
                                    if (checkGenderDigit(mrzValue, idNo, Country.NORWAY.length - 2)
                                        && allDigits(mrzValue, 1, Country.NORWAY.length))
                                    {
                                        return true
                                    }
                                }

                                Country.SWEDEN.countryCode ->
                                {
                                    val res = when(mrzValue.length)
                                    {
                                        // Eleven-character form: gender digit at index 9, '-' or
                                        // '+' at index 6, and the checkModulo10 digit at index 10
                                        // computed over the other nine.
                                        Country.SWEDEN.length ->
                                        {
                                            checkGenderDigit(mrzValue, idNo, Country.SWEDEN.length-1)
                                            && (mrzValue[6] == '-' || mrzValue[6] == '+')
                                            && checkModulo10(mrzValue, Country.SWEDEN.length)
                                        }
                                        // Ten-character form: gender digit at index 8 and the
                                        // checkModulo10 digit at index 9 computed over indexes
                                        // 0–8.
                                        Country.SWEDEN.length-1 ->
                                        {
                                            checkGenderDigit(mrzValue, idNo, Country.SWEDEN.length-2)
                                            && checkModulo10(mrzValue, Country.SWEDEN.length-1)
                                        }
                                        else -> false
                                    }
                                    if (res)
                                    {
                                        return true
                                    }
                                }
                                // Singapore needs exactly 9 characters, a first letter of 'T' or
                                // 'S' chosen by issuedOn's year, and a check letter at index 8; a
                                // null or non-numeric issuedOn year throws in checkSingaporeLetter
                                // and is caught below.
                                Country.SINGAPORE.countryCode ->
                                {
                                    // Only indexes 1 to 7 are checked for digits here. The letter
                                    // at index 8 is checked by checkModulo11Letter.
                                    if (checkSingaporeLetter(mrzValue, dob)
                                        && allDigits(mrzValue, 2, Country.SINGAPORE.length-1)
                                        && checkModulo11Letter(mrzValue)
                                    )
                                    {
                                        return true
                                    }
                                }
                                // Taiwan needs exactly 10 characters: a letter at index 0, a
                                // gender parity digit at index 1 and digits at indexes 2–9.
                                Country.TAIWAN.countryCode ->
                                {
                                    if (Character.isLetter(mrzValue[0])
                                        && checkGenderDigit(mrzValue, idNo, 2)
                                        && allDigits(mrzValue, 3, Country.TAIWAN.length)
                                    )
                                    {
                                        return true
                                    }
                                }
                                // Netherlands needs exactly 9 digits whose weighted sum passes
                                // checkModulo11Sum.
                                Country.NETHERLANDS.countryCode ->
                                {
                                    if (allDigits(mrzValue,1,Country.NETHERLANDS.length)
                                        && checkModulo11Sum(mrzValue)
                                    ) {
                                        return true
                                    }
                                }
                            }
                        }
                        catch (e: Exception)
                        {
                            ReporterDelegate.delegate?.onError(e)
                        }
                    }
                 }
                return false
            }

            is ManualEntryRule ->
            {
                val mrzValue = iDocument.mrz
                // Null or empty input is rejected before the length cap and the pattern check.
                if (mrzValue.isNullOrEmpty()) { return false }
                // Manual entries are limited to 20 characters
                if (mrzValue.length > 20) { return false }
                return MrzValidator.isValidPattern(mrzValue,MrzValidator.personalNumberPattern,20,true)
            }

        }
    }

    // Stateless helpers for the country branches; position, startIndex and endIndex are 1-based,
    // and endIndex is inclusive.
    companion object IdChecks
    {
        // position is 1-based, so position 10 reads index 9; gender must be exactly "M" or "F",
        // any other value including null gives false, and an out-of-range position is reported and
        // gives false.
        fun checkGenderDigit(mrzValue: String, gender: String?, position: Int): Boolean {
            try {
                // Odd digits mark male, even digits mark female
                val digit = Character.getNumericValue(mrzValue[position - 1])
                // Letters give numeric values of 10 or more and '-' gives -1, so any non-digit
                // character fails both lists.
                return when (gender) {
                    "M" -> digit == 1 || digit == 3 || digit == 5 || digit == 7 || digit == 9
                    "F" -> digit == 0 || digit == 2 || digit == 4 || digit == 6 || digit == 8
                    else -> false
                }
            }
            catch (e: Exception)
            {
                ReporterDelegate.delegate?.onError(e)
            }
            return false
        }

        // Compares the first six characters of mrzValue with the two-digit year, month and day of
        // issuedOn. A null issuedOn makes every part null, so the result is false.
        fun checkBirthDate(mrzValue: String, issuedOn: String?, format: DateFormat2): Boolean {
            // issuedOn is expected as yyyy-MM-dd
            val year = issuedOn?.subSequence(2, 4)
            val month = issuedOn?.subSequence(5, 7)
            val day = issuedOn?.subSequence(8, 10)
            // With issuedOn "1990-01-01" the parts are "90", "01" and "01", so DDMMYY expects mrz
            // to start "010190" and YYMMDD "900101"; an issuedOn shorter than ten characters or an
            // mrz shorter than six throws an index exception to the caller.
            return when (format) {
                DateFormat2.DDMMYY -> {
                    val mrzYear = mrzValue.subSequence(4, 6)
                    val mrzMonth = mrzValue.subSequence(2, 4)
                    val mrzDay = mrzValue.subSequence(0, 2)
                    mrzYear == year && mrzMonth == month && mrzDay == day
                }
                DateFormat2.YYMMDD -> {
                    val mrzYear = mrzValue.subSequence(0, 2)
                    val mrzMonth = mrzValue.subSequence(2, 4)
                    val mrzDay = mrzValue.subSequence(4, 6)
                    mrzYear == year && mrzMonth == month && mrzDay == day
                }
            }
        }

        // Covers positions startIndex through endIndex inclusive, so allDigits(s, 7, 10) tests
        // indexes 6–9; an empty range returns true and a range past the end throws.
        fun allDigits(
            s: String,
            startIndex: Int,
            endIndex: Int
        ): Boolean {
            return s.subSequence(startIndex - 1, endIndex).all { it.isDigit() }
        }

        // length is the 1-based position of the check character; the other characters, minus index
        // 6 when length is 11, are folded into a decimal number, and its remainder mod 31 picks
        // the expected character.
        fun checkModulo31(mrzValue: String, length: Int): Boolean {
            // Remainders 0–9 map to digits and 10–30 to letters without G, I, O, Q and Z, so a
            // check character of G, I, O or Q passes the range guard below yet never matches.
            val modulo31: (Int) -> Char? = { remainder ->
                when (remainder) {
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
            }
            val expectedChecksum = mrzValue[length - 1].uppercaseChar()
            // The character was upper-cased first, so a lowercase check letter is accepted.
            if (expectedChecksum in '0'..'9' || expectedChecksum in 'A'..'Y') {
                var sum = 0
                // Starting at 10^8 gives nine weighted places, so nine included digits form that
                // exact nine-digit number, any later characters get weight 0, and the largest sum,
                // 999999999, still fits in an Int.
                var weight = 100000000
                var i = 0
                for (char in mrzValue) {
                    // Skips the check character itself and, in the 11-character form, the
                    // separator at index 6.
                    if (i != length - 1 && (length != 11 || i != 6)) {
                        sum += Character.getNumericValue(char) * weight
                        weight /= 10
                    }
                    i++
                }
                val result = modulo31(sum % 31)
                if (result != null && result == expectedChecksum) {
                    return true
                }
            }
            return false
        }


        // Reads the sign at index 6 and the four-digit year from issuedOn; a null issuedOn becomes
        // the string "null" and fails parsing, which is reported and gives false, as does any year
        // outside 1800–2099.
        fun checkCenturySign(mrzValue: String, issuedOn: String?): Boolean {
            try {
                val centurySign = mrzValue[6]
                val year = Integer.parseInt(issuedOn?.subSequence(0, 4).toString())
                return when (year) {
                    in 1800..1899 -> centurySign == '+'
                    in 1900..1999 -> centurySign == '-'
                    in 2000..2099 -> centurySign == 'A'
                    else -> false
                }
            }
            catch (e: Exception)
            {
                ReporterDelegate.delegate?.onError(e)
            }
            return false
        }

        // Fixes length at 11, so the character at index 10 is checked and index 6 is skipped;
        // validate passes the companion itself as checks.
        fun checkLastDigit(
            checks: IdChecks,
            mrzValue: String
        ): Boolean {
            return checks.checkModulo31(mrzValue, 11)

        }


        // The first four characters of issuedOn are parsed as the year: 2000 or later needs 'T',
        // earlier needs 'S'; nothing is caught here, so a null issuedOn or non-numeric year throws
        // NumberFormatException to the caller.
        fun checkSingaporeLetter(mrzValue: String, issuedOn: String?): Boolean {
            val year = Integer.parseInt(issuedOn?.subSequence(0, 4).toString())
            val firstChar = mrzValue[0]
            return if (year >= 2000) {
                firstChar == 'T'
            } else {
                year < 2000 && firstChar == 'S'
            }
        }



        // Same 1-based inclusive range as allDigits, but every character must be 'X'.
        fun allPlaceholders(
            s: String,
            startIndex: Int,
            endIndex: Int
        ): Boolean {
            return s.subSequence(startIndex - 1, endIndex).all { it == 'X' }
        }


        // Weights 2,7,6,5,4,3,2 apply to indexes 1–7, a leading 'T' adds 4, and the sum mod 11
        // picks the letter to compare with index 8; "S1234567D" gives 2+14+18+20+20+18+14 = 106,
        // and 106 % 11 = 7 maps to 'D'.
        fun checkModulo11Letter(s: String): Boolean {
            var nameWeight = 0
            val weights = arrayOf(2, 7, 6, 5, 4, 3, 2)
            for ((i, c) in s.withIndex()) {
                if (i != -1 && i != 8 && i > 0 && i <= weights.size) {
                    nameWeight += Character.getNumericValue(c) * weights[i - 1]
                }
            }
            val checkLetter: Char? = when ((if (s[0] == 'T') nameWeight + 4 else nameWeight) % 11) {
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
            // s[8] throws for strings shorter than nine characters; validate calls this only at
            // length 9.
            return checkLetter != null && checkLetter == s[8]
        }


        // Weights 9 down to 2 apply to indexes 0–7 and -1 to index 8, and the sum must be
        // divisible by 11; "111222333" gives 9+8+7+12+10+8+9+6-3 = 66, which passes. Characters
        // past index 8 are ignored.
        fun checkModulo11Sum(s: String): Boolean
        {
            var nameWeight = 0
            val weights = arrayOf(9, 8, 7, 6, 5, 4, 3, 2, -1)
            for ((i, c) in s.withIndex()) {
                if (i in 0..8) {
                    nameWeight += Character.getNumericValue(c) * weights[i]
                }
            }
            return nameWeight % 11 == 0
        }

        // length is the 1-based position of the check digit; each other character, minus index 6
        // when length is 11, is multiplied by weights alternating 2,1 and the product's digits are
        // added, so 9*2 = 18 adds 9. "811218-9876" sums to 44, so it needs check digit 6.
        fun checkModulo10(
            s: String,
            length: Int
        ): Boolean {
            var nameWeight = 0
            var weight = 2
            var i = 0
            for (c in s)
            {
                if (i != length - 1 && (length != 11 || i != 6))
                {
                    val product = weight * Character.getNumericValue(c)
                    nameWeight += product / 10 + product % 10
                    // The weight flips only on included characters, so the skipped separator does
                    // not shift the 2,1 pattern.
                    weight = if (weight == 2) 1 else 2
                }
                i++
            }
            // The outer % 10 turns a sum ending in 0 into check digit 0 instead of 10.
            return Character.getNumericValue(s[length-1]) == (10 - nameWeight % 10) % 10
        }
    }
// length is the full expected mrz length, and validate also accepts length - 1 for DENMARK,
// FINLAND and SWEDEN; CountryIdRule.countryCode is matched against countryCode.
enum class Country(val countryCode: String, val length: Int)
{
    DENMARK("DNK", 11),
    MALAYSIA("MYS", 12),
    FINLAND("FIN", 11),
    NORWAY("NOR", 11),
    SWEDEN("SWE", 11),
    SINGAPORE("SGP", 9),
    TAIWAN("TWN", 10),
    NETHERLANDS("NLD", 9)
}
}

/**
 * Chooses which slices of the first six mrz characters checkBirthDate reads as day and year; the
 * month is read from indexes 2–3 in both.
 */
enum class DateFormat2 {
    DDMMYY,
    YYMMDD
}
