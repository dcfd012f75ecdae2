/*
 * Checks whether a phone number assembled from a country code, an area code and a local number is
 * valid, using an injected phone number utility.
 */
package app.core;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import javax.inject.Inject;

import kotlin.jvm.internal.Intrinsics;

public final class PhoneValidator {
  private final PhoneNumberUtil phoneUtil;

  @Inject
  public PhoneValidator(PhoneNumberUtil phoneNumberUtil) {
    Intrinsics.checkNotNullParameter(phoneNumberUtil, "");
    this.phoneUtil = phoneNumberUtil;
  }

  public final boolean isValid(String areaCode, String number, String countryCode) {
        boolean valid = false;
        try {
            PhoneNumberUtil phoneNumberUtil = phoneUtil;
            String str = countryCode != null ? countryCode : "";
            StringBuilder sb = new StringBuilder();
            if (areaCode == null) {
                areaCode = "";
            }
            StringBuilder append = sb.append(areaCode);
            if (number == null) {
                number = "";
            }
            // The pieces join as countryCode + areaCode + number, with each null becoming empty,
            // so "+1", "650" and "5550100" give "+16505550100". Because the default region is
            // null, the string must start with an international prefix to parse, and any parse
            // failure yields false.
            valid = phoneNumberUtil.isValidNumber(phoneNumberUtil.parse(str + append.append(number).toString(), null));
        } catch (NumberParseException ignored) {
        }
        return valid;
    }
}
