/*
 * Gson-mapped airport with a name, city, code, state and time zone. It is exposed through
 * SearchableItem by name and code, and sorted by a city-and-state address string.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

final class Airport implements Serializable, Comparable, SearchableItem {
        @SerializedName("name")
        String name;

        @SerializedName("city")
        String city;

        @SerializedName("code")
        String code;

        @SerializedName("state")
        private String state;

        @SerializedName("timeZone")
        String timeZone;

        public Airport(String name, String city, String code, String state, String timeZone) {
            this.name = name;
            this.city = city;
            this.code = code;
            this.state = state;
            this.timeZone = timeZone;
        }

        /**
         * Leaves every field null until it is set directly.
         */
        public Airport() {

        }

        @Override
        public final String getName() {
            return name;
        }

        /**
         * Joins city and state with ", " only when both pass CommonUtils.isNotEmpty. City Austin
         * with state TX gives "Austin, TX", state alone gives "TX", and neither gives an empty
         * string, never null.
         */
        public final String getAddress() {
            String addr = "";
            if (CommonUtils.isNotEmpty(city)) {
                addr = city;
            }
            if (CommonUtils.isNotEmpty(state)) {
                if (!addr.isEmpty()) addr += ", ";
                addr += state;
            }
            return addr;
        }

        @Override
        public final String getCode() {
            return code;
        }

        /**
         * Sorts by the address string rather than by name or code, so two airports in the same
         * city and state compare as 0. The argument must be an Airport.
         */
        @Override
        public final int compareTo(Object o) {
            Airport other = (Airport) o;
            if (getAddress() != null && other.getAddress() != null) {
                return getAddress().compareTo(other.getAddress());
            }
            return -1;
        }

        @Override
        public String toString() {
            return "Airport{" +
                    "name='" + name + '\'' +
                    ", city='" + city + '\'' +
                    ", code='" + code + '\'' +
                    ", state='" + state + '\'' +
                    ", timeZone='" + timeZone + '\'' +
                    '}';
        }
    }
