/*
 * Gson-mapped biometric entry whose id, responseType and face fields are filled from the JSON keys
 * of the same names.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

final class Biometric implements Serializable {

        @SerializedName("id")
        String id;

        @SerializedName("responseType")
        String responseType;

        /**
         * Nested face data; string concatenation uses its own toString in this object's output.
         */
        @SerializedName("face")
        FaceInfo face;

        public Biometric() {
        }

        @Override
        public String toString() {
            return "Biometric{" +
                    "id='" + id + '\'' +
                    ", responseType='" + responseType + '\'' +
                    ", face=" + face +
                    '}';
        }
    }
