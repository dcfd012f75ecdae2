/*
 * Holds public fields that callers read and write between the steps of a character loop, beside
 * ten static methods over int arrays or single int values. Every method body is only throw
 * ReflectionCache.hidden(), so no call here completes or returns a value to its caller.
 */
package app.core;

/** State of a hidden-string decoding loop: the fields its callers keep between steps; nothing is decoded here. */
public final class BlockCipher {
    public int index;
    public int blockIndex;
    public int left;
    public int right;
    public int first;
    public int second;
    public int position;
    public char current;
    public int shift;

    /**
     * Callers must expect this to throw; the keys array passed in is neither read nor changed by
     * the body before the throw.
     */
    public static void keySchedule(int[] keys) {
        throw ReflectionCache.hidden();
    }

    public static int round(int half) {
        throw ReflectionCache.hidden();
    }

    public static void expandKey(int[] keys) {
        throw ReflectionCache.hidden();
    }

    public static int mix(int half) {
        throw ReflectionCache.hidden();
    }

    public static void prepareKey(int[] keys) {
        throw ReflectionCache.hidden();
    }

    public static int roundInput(int half) {
        throw ReflectionCache.hidden();
    }

    public static void shuffleKeys(int[] keys) {
        throw ReflectionCache.hidden();
    }

    public static void permuteKeys(int[] keys) {
        throw ReflectionCache.hidden();
    }

    public static void reverseKeys(int[] keys) {
        throw ReflectionCache.hidden();
    }

    public static int roundFunction(int half) {
        throw ReflectionCache.hidden();
    }
}
