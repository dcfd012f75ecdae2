/*
 * Serves a response body from values fixed at construction: a raw content-type string, a declared
 * length, and a BufferedSink returned as the source. The content type is parsed from the string on
 * every call rather than cached.
 */
package app.core;

public final class BufferedBody extends ResponseBody {
    private final String contentTypeValue;
    private final long length;
    private final BufferedSink bodySource;

    public BufferedBody(String contentTypeValue, long length, BufferedSink bodySource) {
        this.contentTypeValue = contentTypeValue;
        this.length = length;
        this.bodySource = bodySource;
    }

    @Override
    public final MediaType contentType() {
        // With no type string the body reports null rather than a default media type.
        if (this.contentTypeValue != null) {
            return MediaType.parse(this.contentTypeValue);
        }
        return null;
    }

    @Override
    public final long contentLength() {
        // Returned as given; nothing checks it against what the source actually holds.
        return this.length;
    }

    @Override
    public final BufferedSink source() {
        return this.bodySource;
    }
}
