package app.core;

/** State of a hidden-string decoding loop: the fields its callers keep between steps; nothing is decoded here. */
public final class CharState {
    public int index;
    public char current;
    public int shift;
    public char value;
    public int left;
    public int right;
}
