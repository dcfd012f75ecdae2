package com.belvaza.facecapture;

/**
 * Plain mutable holder. Fields are public and start at 0.
 */
public class Rectangle {
    /** X */
    public int x;
    /** Y */
    public int y;
    /** Width of rectangle */
    public int width;
    /** Height of rectangle */
    public int height;
}
