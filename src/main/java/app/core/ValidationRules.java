/*
 * Contract with five boolean checks, for name, phone, email, postal and date strings.
 */
package app.core;

public interface ValidationRules {

    boolean checkName(String str);

    boolean checkPhone(String str);

    boolean checkEmail(String str);

    boolean checkPostal(String str);

    boolean checkDate(String str);
}
