package app.core;

public final class InputValidator {

    private final RegexChecker validator;


    @Rs
    public InputValidator(RegexChecker regexChecker) {
        TE.a(regexChecker, "");
        this.validator = regexChecker;
    }

    /**
     * str3 and str2 are required and checked first. str is optional: null or blank is accepted,
     * anything else faces the digits pattern.
     */
    public final boolean isValidInput(String str, String str2, String str3) {


        if (!isValidPhone(str3)) {
            return false;
        }

        if (!isValidDigits(str2)) {
            return false;
        }

        if (str != null && !UJ.isBlank(str)) {
            TE.a(str, "");


            if (RegexChecker.matches(str, "[^0-9]")) {
                return false;
            }
        }
        return true;
    }


    /**
     * Null or blank returns false. Otherwise it is rejected when the "[^+0-9]" pattern matches.
     */
    public final boolean isValidPhone(String str) {
        boolean z = str != null && !UJ.isBlank(str);

        if (!z) {
            return z;
        }

        TE.a(str, "");


        if (RegexChecker.matches(str, "[^+0-9]")) {
            return false;
        }

        return true;
    }

    public final boolean isValidDigits(String str) {
        boolean z = str != null && !UJ.isBlank(str);

        if (!z) {
            return z;
        }

        TE.a(str, "");


        if (RegexChecker.matches(str, "[^0-9]")) {
            return false;
        }

        return true;
    }
}
