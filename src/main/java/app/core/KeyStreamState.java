package app.core;

/** State of a hidden-string decoding loop: the fields its callers keep between steps; nothing is decoded here. */
public final class KeyStreamState {
    public int index;
    public char value;
    public int rotation;
    public char current;
    public char key;
}
