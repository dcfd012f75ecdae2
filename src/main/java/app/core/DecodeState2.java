package app.core;

/** State of a hidden-string decoding loop: the fields its callers keep between steps; nothing is decoded here. */
public final class DecodeState2 {
    public int index;
    public char value;
    public int length;
    public char current;
    public int position;
    public char currentChar;
}
