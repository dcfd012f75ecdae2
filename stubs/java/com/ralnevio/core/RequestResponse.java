/* Stand-in for the document-reader SDK's request/response block, which cannot be had: NativeWrapper only hands it between the native side and its callback. */
package com.ralnevio.core;

public class RequestResponse {
}
