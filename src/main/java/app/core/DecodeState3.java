package app.core;

/** State of a hidden-string decoding loop: the fields its callers keep between steps; nothing is decoded here. */
public final class DecodeState3 {
    public int index;
    public int offset;
    public int pos;
    public char current;
    public char previous;
    public int count;
    public int position;

    public static char[] prepare(long key, char[] encoded, int offset) {
        throw ReflectionCache.hidden();
    }
}
