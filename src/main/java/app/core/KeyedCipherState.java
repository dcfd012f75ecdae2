package app.core;

/** State of a hidden-string decoding loop: the fields its callers keep between steps; nothing is decoded here. */
public final class KeyedCipherState {
    public int index;
    public int offset;

    public static char[] prepare(long key, char[] encoded, int offset) {
        throw ReflectionCache.hidden();
    }
}
