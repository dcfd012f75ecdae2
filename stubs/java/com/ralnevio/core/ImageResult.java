/* Stand-in for the document-reader SDK's image container type, which cannot be had: NativeWrapper only passes it to and from its native methods. */
package com.ralnevio.core;

public class ImageResult {
}
