/*
 * Gson-mapped airline with a name and a code, exposed through SearchableItem and sorted by name.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

final class Airline implements Serializable, Comparable, SearchableItem {
        @SerializedName("airlineName")
        String airlineName;

        @SerializedName("airlineCode")
        String airlineCode;

        /**
         * Orders by airlineName only. The argument must be an Airline or the cast throws, and a
         * null airlineName on this object throws a NullPointerException.
         */
        @Override
        public final int compareTo(Object o) {
            Airline aCompare = (Airline) o;
            return this.airlineName.compareTo(aCompare.airlineName);
        }

        /**
         * Both fields are stored as given, without null checks.
         */
        public Airline (String airlineName, String airlineCode) {
            this.airlineName = airlineName;
            this.airlineCode = airlineCode;
        }

        @Override
        public String toString() {
            return "Airline{" +
                    "airlineName='" + airlineName + '\'' +
                    ", airlineCode='" + airlineCode + '\'' +
                    '}';
        }

        @Override
        public final String getCode() {
            return airlineCode;
        }

        @Override
        public final String getName() {
            return airlineName;
        }
    }
