/*
 * Holds a one-element int array with a default index of zero into it.
 */
package app.core;

public final class ResourceIds2 {

    public static final
    class LayoutIds {

        public static final int defaultIndex = 0;
        public static final int[] layoutIdArray = new int[]{2130968576};
    }
}
