/*
 * Gson body of the configuration request; ConfigSyncCallback acts on success, errorMessage and
 * configurations, while authorisedAPI and cid are read only by toString.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

final class ConfigurationResponse implements Serializable {
    /**
     * success false together with a non-empty errorMessage is the only case in which an error is
     * recorded from the body.
     */
    @SerializedName("success")
    boolean success;
    @SerializedName("authorisedAPI")
    private boolean authorisedAPI;
    @SerializedName("cid")
    private String cid;
    @SerializedName("errorMessage")
    String errorMessage;
    @SerializedName("configurations")
    List<Configuration> configurations;

    @Override
    public final String toString() {
        return "ConfigurationResponse{success=" + this.success + ", authorisedAPI=" + this.authorisedAPI + ", cid='" + this.cid + '\'' + ", errorMessage='" + this.errorMessage + '\'' + ", configurations=" + this.configurations + '}';
    }
}
