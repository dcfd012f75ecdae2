/*
 * Payload that submitForm builds and posts. Gson writes each field under the key named in its
 * @SerializedName. uid is a random 15-character string made per submit, and submission is the
 * session's PostData with its supplemental location list. Fields that submitForm skips stay null.
 * toString lists all six fields.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * SubmitDict - Form submission payload with name, cid, locale, ver, uid, and submission data
 */

final class SubmitDict implements Serializable {
    
    @SerializedName("name")
    String name;
    
    @SerializedName("cid")
    String cid;
    
    @SerializedName("locale")
    String locale;
    
    @SerializedName("ver")
    String ver;
    
    /**
     * Set on every submit, unlike name, cid, locale and ver, which are copied only when non-empty.
     */
    @SerializedName("uid")
    String uid;
    
    @SerializedName("submission")
    PostData submission;
    
    SubmitDict() {
    }
    
    @Override
    public final String toString() {
        return "SubmitDict{" +
               "name='" + name + '\'' +
               ", cid='" + cid + '\'' +
               ", locale='" + locale + '\'' +
               ", ver='" + ver + '\'' +
               ", uid='" + uid + '\'' +
               ", submission=" + submission +
               '}';
    }
}
