/* Stand-in for the commercial document-reader SDK, which cannot be had: a plain replacement with only the members the app calls. */
package com.ralnevio.documentreader.api.results;

import org.json.JSONObject;

public class DocReaderDocumentsDatabase {
    public String databaseID;
    public String version;
    public String date;
    public String databaseDescription;

    public static DocReaderDocumentsDatabase fromJson(String json) {
        if (json == null) return null;
        try {
            JSONObject object = new JSONObject(json);
            DocReaderDocumentsDatabase database = new DocReaderDocumentsDatabase();
            database.databaseID = object.optString("id", null);
            database.version = object.optString("version", null);
            database.date = object.optString("export_date", null);
            database.databaseDescription = object.optString("description", null);
            return database;
        } catch (Exception e) {
            return null;
        }
    }
}
