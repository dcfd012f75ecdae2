/*
 * Holds fixed integer resource identifiers in two arrays and a set of small integer constants from
 * zero to five; every member is a public static final with no behaviour.
 */
package app.core;

public final class AppResources {
    public static final class StyleableIds {
        public static final int[] attrIds = new int[]{
                2130969233, 2130969256, 2130969275, 2130969279, 2130969280, 2130969281
        };
        public static final int[] extraIds = new int[]{
                2130969413, 2130969414
        };
        public static final int valueFive = 5;
        public static final int valueFour = 4;
        public static final int valueOne = 1;
        /**
         * Holds the same value as valueOne, just as valueZeroAlt repeats valueZero.
         */
        public static final int valueOneAlt = 1;
        public static final int valueThree = 3;
        public static final int valueTwo = 2;
        public static final int valueZero = 0;
        public static final int valueZeroAlt = 0;

    }
}
