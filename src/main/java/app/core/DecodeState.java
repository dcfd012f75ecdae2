package app.core;

/** State of a hidden-string decoding loop: the fields its callers keep between steps; nothing is decoded here. */
public final class DecodeState {
    public int index;
    public char value;
    public int seed;
    public int shift;
    public char current;
    public int rotation;
    public int offset;
    public char previous;
    public int count;
    public int key;
    public int position;
    public char currentChar;
    public char previousChar;
    public int step;

    public static char[] prepare(long key, char[] encoded, int offset) {
        throw ReflectionCache.hidden();
    }
}
