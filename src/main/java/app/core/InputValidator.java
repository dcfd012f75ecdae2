package app.core;

import javax.inject.Inject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class InputValidator {

    private final RegexChecker validator;


    @Inject
    public InputValidator(RegexChecker regexChecker) {
        Intrinsics.checkNotNullParameter(regexChecker, "");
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

        if (str != null && !StringsKt.isBlank(str)) {
            Intrinsics.checkNotNullParameter(str, "");


            if (RegexChecker.Companion.matches(str, "[^0-9]")) {
                return false;
            }
        }
        return true;
    }


    /**
     * Null or blank returns false. Otherwise it is rejected when the "[^+0-9]" pattern matches.
     */
    public final boolean isValidPhone(String str) {
        boolean z = str != null && !StringsKt.isBlank(str);

        if (!z) {
            return z;
        }

        Intrinsics.checkNotNullParameter(str, "");


        if (RegexChecker.Companion.matches(str, "[^+0-9]")) {
            return false;
        }

        return true;
    }

    public final boolean isValidDigits(String str) {
        boolean z = str != null && !StringsKt.isBlank(str);

        if (!z) {
            return z;
        }

        Intrinsics.checkNotNullParameter(str, "");


        if (RegexChecker.Companion.matches(str, "[^0-9]")) {
            return false;
        }

        return true;
    }
}
