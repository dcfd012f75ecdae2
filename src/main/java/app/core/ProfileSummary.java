/*
 * A serializable holder for one profile id, read from the JSON key "id" and shown by toString.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProfileSummary implements Serializable {

  @SerializedName("id")
  String id;

  @Override public String toString() {
    return "Profile{" +
        "id='" + id + '\'' +
        '}';
  }
}
