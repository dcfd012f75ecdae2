/*
 * Holds a form template response as Gson maps it, with each field bound to the JSON key of the
 * same name, and the class is Serializable. Code in the package reads cid, errorMessage,
 * idFormTemplate, success, template and ver directly. The other fields are private and appear only
 * through toString.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class TemplateInfo implements Serializable {
    @SerializedName("adapter")
    private String adapter;

    @SerializedName("authorisedAPI")
    private boolean authorisedAPI;

    @SerializedName("cid")
    String cid;

    @SerializedName("errorMessage")
    String errorMessage;

    @SerializedName("expiry")
    private String expiry;

    /**
     * This field is boxed, so it stays null when the JSON has no idFormTemplate key, whereas the
     * primitive flags default to false.
     */
    @SerializedName("idFormTemplate")
    Long idFormTemplate;

    @SerializedName("lastUpdate")
    private String lastUpdate;

    @SerializedName("latestVer")
    private String latestVer;

    @SerializedName("locale")
    private String locale;

    @SerializedName("name")
    private String name;

    @SerializedName("success")
    boolean success;

    @SerializedName("template")
    String template;

    @SerializedName("updateAvailable")
    private boolean updateAvailable;

    @SerializedName("ver")
    String ver;

    /**
     * Prints every field, prefixed with Template rather than the class name.
     */
    @Override public final java.lang.String toString() {
        return "Template{template='"
                + template
                + '\''
                + ", success="
                + success
                + ", authorisedAPI="
                + authorisedAPI
                + ", updateAvailable="
                + updateAvailable
                + ", cid='"
                + cid
                + '\''
                + ", errorMessage='"
                + errorMessage
                + '\''
                + ", lastUpdate='"
                + lastUpdate
                + '\''
                + ", idFormTemplate="
                + idFormTemplate
                + ", name='"
                + name
                + '\''
                + ", ver='"
                + ver
                + '\''
                + ", latestVer='"
                + latestVer
                + '\''
                + ", locale='"
                + locale
                + '\''
                + ", adapter='"
                + adapter
                + '\''
                + ", expiry='"
                + expiry
                + '\''
                + '}';
    }
}
