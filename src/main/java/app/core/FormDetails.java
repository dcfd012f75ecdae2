/*
 * An immutable triple of name, version and locale with value semantics. equals compares all three
 * null-safely through Kotlin's Intrinsics.areEqual, and hashCode combines them with multiplier 31,
 * so equal instances hash alike.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class FormDetails {
    public final String name;
    public final String version;
    public final String locale;

    public FormDetails(String name, String version, String locale) {
        this.name = name;
        this.version = version;
        this.locale = locale;
    }

    public String toString() {
        return "FormDetails(name=" + this.name + ", version=" + this.version + ", locale=" + this.locale + ")";
    }

    /**
     * Computes (h(name)*31 + h(version))*31 + h(locale), with null counting as 0; with all three
     * null, the result is 0.
     */
    public int hashCode() {
        String field = this.name;
        int result = (field != null ? field.hashCode() : 0) * 31;
        field = this.version;
        result = (result + (field != null ? field.hashCode() : 0)) * 31;
        field = this.locale;
        return result + (field != null ? field.hashCode() : 0);
    }

    public boolean equals(Object other) {
        // The same instance returns true at once.
        if (this != other) {
            if (other instanceof FormDetails) {
                FormDetails details = (FormDetails) other;
                if (Intrinsics.areEqual(this.name, details.name) && Intrinsics.areEqual(this.version, details.version) && Intrinsics.areEqual(this.locale, details.locale)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
