/*
 * A table description for Gson and Java serialization: headers, id, text, an add-row label and a
 * row limit.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

final class TableData implements Serializable {

  @SerializedName("addRowLabel")
  String addRowLabel;

  @SerializedName("headers")
  List<TableHeader> headers;

  @SerializedName("id")
  String id;

  @SerializedName("text")
  String text;

  /**
   * Starts at -1. Gson keeps this value when the JSON has no "limit" key, because the class has a
   * no-arg constructor.
   */
  @SerializedName("limit")
  int limit = -1;

  @Override
  public final String toString() {
    return "Table{"
        + "addRowLabel='"
        + addRowLabel
        + '\''
        + ", id='"
        + id
        + '\''
        + ", text='"
        + text
        + '\''
        + ", headers="
        + headers
        + ", limit='"
        + limit
        + '\''
        + '}';
  }
}
