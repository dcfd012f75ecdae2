/*
 * Holds one form template response as Gson maps it, with each field bound to the JSON key of the
 * same name; Serializable lets it be passed or stored as a whole.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class FormTemplate implements Serializable {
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

    @Override
    public final String toString() {
        // Lists every field for logging and wraps the string fields in quotes; null values print
        // as null.
        return "Template{template='" + this.template + "', success=" + this.success + ", authorisedAPI=" + this.authorisedAPI + ", updateAvailable=" + this.updateAvailable + ", cid='" + this.cid + "', errorMessage='" + this.errorMessage + "', lastUpdate='" + this.lastUpdate + "', idFormTemplate=" + this.idFormTemplate + ", name='" + this.name + "', ver='" + this.ver + "', latestVer='" + this.latestVer + "', locale='" + this.locale + "', adapter='" + this.adapter + "', expiry='" + this.expiry + "'}";
    }
}
