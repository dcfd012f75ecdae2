/*
 * Gson model of one configuration in the server reply, stored whole in the configuration table
 * through ConfigurationConverter; ConfigSyncCallback reads its id, cid, lastUpdate, template
 * summary and intro parameters.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public final class Configuration implements Serializable {
    @SerializedName("idFormConfiguration")
    Long idFormConfiguration;
    @SerializedName("cid")
    String cid;
    @SerializedName("lastUpdate")
    String lastUpdate;

    @SerializedName("formTemplateSummary")
    FormTemplateSummary formTemplateSummary;
    @SerializedName("parameters")
    List<Parameter> parameters;

    @Override
    public final String toString() {
        return "Configuration{idFormConfiguration=" + this.idFormConfiguration + ", cid='" + this.cid + '\'' + ", lastUpdate='" + this.lastUpdate + '\'' + ", formTemplateSummary=" + this.formTemplateSummary + ", parameters=" + this.parameters + '}';
    }


}
