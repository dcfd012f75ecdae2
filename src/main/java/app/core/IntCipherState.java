package app.core;

/** State of a hidden-string decoding loop: the fields its callers keep between steps; nothing is decoded here. */
public final class IntCipherState {
    public int index;
    public int left;
    public int right;

    public static void reverseKeys(int[] keys) {
        throw ReflectionCache.hidden();
    }

    public static int mix(int half) {
        throw ReflectionCache.hidden();
    }
}
