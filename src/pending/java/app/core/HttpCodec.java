package app.core;

import java.io.InterruptedIOException;
import java.net.ProtocolException;

/**
 * Drives one exchange: write headers, optionally write a body, finish, then read response headers
 * and open the body. cancel aborts it.
 */
public interface HttpCodec {
  /**
   * Returns an output stream where the request body can be streamed.
   */
  Sink createRequestBody(Request request, long contentLength);

  void writeRequestHeaders(Request request) throws RequestException;

  /**
   * Pushes out buffered request data. Used before waiting for a 100-continue reply.
   */
  void flushRequest();

  /** Finish writing the request to the wire. */
  void finishRequest();

  /**
   * Read and return response headers.
   *
   * @param expectContinue true to attempt to read HTTP responses with statuses of 100. If
   *     calling with true returns null, this should be called again with false to get the
   *     actual response. A response of 100 should treated as an intermediate step rather than
   *     a proper response.
   */
  Response.Builder readResponseHeaders(boolean expectContinue)
          throws InterruptedIOException, ProtocolException, RouteException;

  ResponseBody openResponseBody(Response response);

  /** Cancel this stream. */
  void cancel();
}
