/*
 * Holds one stored form configuration: the server configuration object, its cid, the raw
 * last-update text with its parsed date, and the configuration id. ConfigCallback builds one per
 * downloaded configuration, passing null for an empty lastUpdate or cid and 0 for a missing id.
 */
package app.core;

import java.io.Serializable;
import java.util.Date;

public final class ConfigEntry implements Serializable {
    public Long idFormConfiguration;
    public Configuration configData;
    public String cid;
    public String lastUpdate;
    public Date lastUpdateDate;

    public ConfigEntry() {

    }

    public ConfigEntry(Configuration configData, String cid, String lastUpdate, Date lastUpdateDate, Long idFormConfiguration) {
        this.configData = configData;
        this.cid = cid;
        this.lastUpdate = lastUpdate;
        this.lastUpdateDate = lastUpdateDate;
        this.idFormConfiguration = idFormConfiguration;
    }

    @Override public final String toString() {
        return "Config{configData=" + this.configData + ", cid='" + this.cid + "', lastUpdate='" +
                this.lastUpdate + "', lastUpdateDate=" + this.lastUpdateDate +
                ", idFormConfiguration=" + this.idFormConfiguration + '}';
    }
}
