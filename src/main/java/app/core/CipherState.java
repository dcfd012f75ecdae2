/*
 * Carries sixteen public fields that callers keep between the steps of a loop, beside six static
 * methods. Each method body is only throw ReflectionCache.hidden(), so none of them returns a
 * value.
 */
package app.core;

/** State of a hidden-string decoding loop: the fields its callers keep between steps; nothing is decoded here. */
public final class CipherState {
    public int index;
    public char first;
    public char second;
    public int firstRow;
    public int firstColumn;
    public int secondRow;
    public int secondColumn;
    public int position;
    public int cursor;
    public int blockIndex;
    public char firstChar;
    public char secondChar;
    public int key;
    public int offset;
    public int left;
    public int right;

    /**
     * None of the four char[] methods yields an array; their key, encoded and offset arguments go
     * unused before the throw.
     */
    public static char[] prepare(long key, char[] encoded, int offset) {
        throw ReflectionCache.hidden();
    }

    public static char[] decrypt(long key, char[] encoded, int offset) {
        throw ReflectionCache.hidden();
    }

    public static char[] expand(long key, char[] encoded, int offset) {
        throw ReflectionCache.hidden();
    }

    public static char[] initialize(long key, char[] encoded, int offset) {
        throw ReflectionCache.hidden();
    }

    public static void reverseKeys(int[] keys) {
        throw ReflectionCache.hidden();
    }

    public static int roundFunction(int half) {
        throw ReflectionCache.hidden();
    }
}
