/* Stand-in for the commercial document-reader SDK, which cannot be had: a plain replacement with only the members the app calls. */
package com.ralnevio.documentreader.api.params;

import org.json.JSONObject;

public class ProcessParam {
    public String scenario;
    public String dateFormat;
    public Double timeout;
    public Double timeoutFromFirstDetect;
    public Double timeoutFromFirstDocType;
    public JSONObject customParams;
    public Boolean multipageProcessing;
    public int[] documentGroupFilter;
    public Boolean strictImageQuality;
    public Boolean debugSaveLogs;
    public Boolean debugSaveImages;
    public Boolean debugSaveCroppedImages;
    public ImageQA imageQA = new ImageQA();
    private boolean logs;

    public void setLogs(boolean logs) {
        this.logs = logs;
    }

    public boolean isLogEnable() {
        return logs;
    }
}
