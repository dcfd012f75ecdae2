/*
 * Holds two int arrays and eight small int values between 0 and 5; every field is static and
 * non-final, so any code can reassign them.
 */
package app.core;

public final class StyleIds {

    public static final class AttrIds {

        public static int attrAd = 1;

        public static int attrAh = 0;

        public static int attrAi = 5;

        public static int attrAj = 2;

        public static int attrAl = 4;

        public static int attrAm = 3;

        public static int attrAq = 1;

        public static int attrAr = 0;
        /**
         * attrAe has six entries, so the values 0 to 5 are exactly its valid positions; attrAk,
         * with two entries, accepts only 0 and 1.
         */
        public static int[] attrAe = {2130969665, 2130969720, 2130969751, 2130969757, 2130969758, 2130969759};
        public static int[] attrAk = {2130969990, 2130969991};
    }
}
