package app.core;

/** State of a hidden-string decoding loop: the fields its callers keep between steps; nothing is decoded here. */
public final class CipherState2 {
    public int index;
    public int position;
    public int pos;
    public char firstChar;
    public char secondChar;
    public int firstRow;
    public int firstColumn;
    public int secondRow;
    public int secondColumn;
    public char charA;
    public char charB;
    public int rowOne;
    public int colOne;
    public int rowTwo;
    public int colTwo;
}
