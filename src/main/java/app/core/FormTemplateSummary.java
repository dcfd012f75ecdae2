/*
 * Gson-mapped, Serializable summary of a form template: nine fields bound to JSON keys, a toString
 * printing them, and equals and hashCode over the same nine fields, so equal objects share a hash
 * code.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FormTemplateSummary implements Serializable {
    /**
     * Each field takes the JSON key named in its annotation; a key missing from the input leaves
     * the field null.
     */
    @SerializedName("cid")
    String cid;
    @SerializedName("name")
    String name;
    @SerializedName("ver")
    String ver;
    @SerializedName("locale")
    String locale;
    @SerializedName("url")
    String url;
    @SerializedName("expiry")
    String expiry;
    @SerializedName("apiKey")
    String apiKey;
    @SerializedName("idFormTemplate")
    Long idFormTemplate;
    @SerializedName("minimumSDK")
    private String minimumSDK;

    public FormTemplateSummary() {
    }

    /**
     * Prints all nine fields; null ones appear as the text null.
     */
    public String toString() {
        return "FormTemplateSummary{cid='" + this.cid + '\'' + ", name='" + this.name + '\'' + ", ver='" + this.ver + '\'' + ", locale='" + this.locale + '\'' + ", url='" + this.url + '\'' + ", expiry='" + this.expiry + '\'' + ", apiKey='" + this.apiKey + '\'' + ", idFormTemplate=" + this.idFormTemplate + ", minimumSDK='" + this.minimumSDK + '\'' + '}';
    }

    /**
     * Compares field by field in declaration order and stops at the first difference; two nulls
     * count as equal, a null and a non-null do not. Only instances of this class or a subclass can
     * be equal.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FormTemplateSummary)) {
            return false;
        }
        FormTemplateSummary that = (FormTemplateSummary) o;
        if (this.cid != null ? !this.cid.equals(that.cid) : that.cid != null) {
            return false;
        }
        if (this.name != null ? !this.name.equals(that.name) : that.name != null) {
            return false;
        }
        if (this.ver != null ? !this.ver.equals(that.ver) : that.ver != null) {
            return false;
        }
        if (this.locale != null ? !this.locale.equals(that.locale) : that.locale != null) {
            return false;
        }
        if (this.url != null ? !this.url.equals(that.url) : that.url != null) {
            return false;
        }
        if (this.expiry != null ? !this.expiry.equals(that.expiry) : that.expiry != null) {
            return false;
        }
        if (this.apiKey != null ? !this.apiKey.equals(that.apiKey) : that.apiKey != null) {
            return false;
        }
        if (this.idFormTemplate != null ? !this.idFormTemplate.equals(that.idFormTemplate) : that.idFormTemplate != null) {
            return false;
        }
        // The last field decides the result directly: equal minimumSDK values, or both null,
        // return true.
        if (this.minimumSDK != null) {
            if (this.minimumSDK.equals(that.minimumSDK)) {
                return true;
            }
        } else if (that.minimumSDK == null) {
            return true;
        }
        return false;
    }

    /**
     * 31-based hash over the nine fields in equals order, null counting as 0 and int overflow
     * wrapping. Example: all fields null gives 0; only cid set with hash h gives h times 31 to the
     * eighth, wrapped to int.
     */
    public int hashCode() {
        int result;
        int hashCode;
        // Stays 0 when minimumSDK is null, so the last field then adds nothing.
        int i = 0;
        if (this.cid != null) {
            result = this.cid.hashCode();
        } else {
            result = 0;
        }
        // i2 and hashCode take turns as the running total and the next field's hash.
        int i2 = result * 31;
        if (this.name != null) {
            hashCode = this.name.hashCode();
        } else {
            hashCode = 0;
        }
        hashCode = (i2 + hashCode) * 31;
        if (this.ver != null) {
            i2 = this.ver.hashCode();
        } else {
            i2 = 0;
        }
        i2 = (hashCode + i2) * 31;
        if (this.locale != null) {
            hashCode = this.locale.hashCode();
        } else {
            hashCode = 0;
        }
        hashCode = (i2 + hashCode) * 31;
        if (this.url != null) {
            i2 = this.url.hashCode();
        } else {
            i2 = 0;
        }
        i2 = (hashCode + i2) * 31;
        if (this.expiry != null) {
            hashCode = this.expiry.hashCode();
        } else {
            hashCode = 0;
        }
        hashCode = (i2 + hashCode) * 31;
        if (this.apiKey != null) {
            i2 = this.apiKey.hashCode();
        } else {
            i2 = 0;
        }
        i2 = (hashCode + i2) * 31;
        if (this.idFormTemplate != null) {
            hashCode = this.idFormTemplate.hashCode();
        } else {
            hashCode = 0;
        }
        hashCode = (i2 + hashCode) * 31;
        if (this.minimumSDK != null) {
            i = this.minimumSDK.hashCode();
        }
        return hashCode + i;
    }
}
