package app.core;

import java.net.ProtocolException;

/**
 * Last interceptor: writes the request through the codec and reads the response, never calling
 * proceed.
 */
public final class CallServerInterceptor implements Interceptor {
  private final boolean forWebSocket;

  public CallServerInterceptor(boolean forWebSocket) {
    this.forWebSocket = forWebSocket;
  }

  @Override public final Response intercept(Interceptor.Chain chain) {
    try {
      RealInterceptorChain realChain = (RealInterceptorChain) chain;
      HttpCodec httpCodec = realChain.httpCodec;
      RealConnection connection = realChain.connection;
      StreamAllocation streamAllocation = realChain.streamAllocation;
      StreamAllocation streamAllocation1 = streamAllocation;
      Request request = realChain.request;

      // Taken before the headers are written, so it covers the whole exchange.
      long sentRequestMillis = System.currentTimeMillis();
      Call call = realChain.call;
      CallFactory callFactory = realChain.eventListener;
      httpCodec.writeRequestHeaders(request);
      call = realChain.call;
      callFactory = realChain.eventListener;

      Response.Builder responseBuilder = null;
       String method = request.method;
      // GET and HEAD never send a body, even when one is attached.
      if (!(method.equals("GET") || method.equals("HEAD"))
          && request.body != null) {

        // If there's a "Expect: 100-continue" header on the request, wait for a "HTTP/1.1 100
        // Continue" response before transmitting the request body. If we don't get that, return what
        // we did get (such as a 4xx response) without ever transmitting the request body.
        if ("100-continue".equalsIgnoreCase(Headers.get(request.headers.namesAndValues, "Expect"))) {
          httpCodec.flushRequest();
           call = realChain.call;
           callFactory = realChain.eventListener;
          responseBuilder = httpCodec.readResponseHeaders(true);
        }

        if (responseBuilder == null) {
          // Write the request body if the "Expect: 100-continue" expectation was met.
           call = realChain.call;
           callFactory = realChain.eventListener;
          // The counting sink tallies bytes as the body is streamed into the codec's request sink.
          Sink requestBodyOut = httpCodec.createRequestBody(request, request.body.contentLength());
          CountingSink countingSink = new CountingSink(requestBodyOut);
          BufferedSink bufferedRequestBody = Okio.buffer(countingSink);
          request.body.writeTo(bufferedRequestBody);
          // Closing flushes the buffered bytes and ends the request body stream.
          bufferedRequestBody.close();
           call = realChain.call;
           callFactory = realChain.eventListener;
          long bytesWritten = countingSink.bytesWritten;
        } else if (!connection.isMultiplexed()) {
          // If the "Expect: 100-continue" expectation wasn't met, prevent the HTTP/1 connection from
          // being reused. Otherwise we're still obligated to transmit the request body to leave the
          // connection in a consistent state.
          connection.noNewStreams();
        }
      }

      // Runs on every path, including when the body was skipped after an early response.
      httpCodec.finishRequest();

      if (responseBuilder == null) {
         call = realChain.call;
         callFactory = realChain.eventListener;
        responseBuilder = httpCodec.readResponseHeaders(false);
      }

      responseBuilder.request = request;
      responseBuilder.handshake = connection.route().handshake;
      responseBuilder.sentRequestAtMillis = sentRequestMillis;
      responseBuilder.receivedResponseAtMillis = System.currentTimeMillis();

      Response response = responseBuilder.build();
      int code = response.code;
      // An unexpected 100 is discarded and the headers are read again. Only one such retry is
      // made.
      if (code == 100) {
        // server sent a 100-continue even though we did not request one.
        // try again to read the actual response
        responseBuilder = httpCodec.readResponseHeaders(false);

        responseBuilder.request = request;
        responseBuilder.handshake = connection.route().handshake;
        responseBuilder.sentRequestAtMillis = sentRequestMillis;
        responseBuilder.receivedResponseAtMillis = System.currentTimeMillis();

        response = responseBuilder.build();
        code = response.code;
      }

       call = realChain.call;
       callFactory = realChain.eventListener;


      // A 101 upgrade for a WebSocket gets the shared empty body instead of one opened from the
      // codec.
      if (forWebSocket && code == 101) {
        Response.Builder responseBuilder2 = new Response.Builder(response);
        responseBuilder2.body = HttpHelper.EMPTY_RESPONSE;
        response = responseBuilder2.build();
      } else {
        Response.Builder responseBuilder2 = new Response.Builder(response);
        responseBuilder2.body = httpCodec.openResponseBody(response);
        response = responseBuilder2.build();
      }

      // A close from either side stops this connection from carrying further streams.
      if ("close".equalsIgnoreCase(Headers.get(response.request.headers.namesAndValues, "Connection"))
              || "close".equalsIgnoreCase(Headers.get(response.headers.namesAndValues, "Connection"))) {
        connection.noNewStreams();
      }

      // 204 and 205 must carry no body. For example, a 204 with Content-Length 5 throws.
      if ((code == 204 || code == 205) && response.body.contentLength() > 0) {
        StringBuilder builder = new StringBuilder();
        throw new ProtocolException(
                builder.append("HTTP ").append(code).append(" had non-zero Content-Length: ")
                        .append(response.body.contentLength()).toString());
      }

      return response;
    } catch (Throwable thrown) {
      // Checked exceptions leave unchanged as unchecked throws, since intercept declares none.
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows checked exceptions without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is erased, so the original throwable is thrown as is. The return type only lets
    // callers write throw.
    throw (T) thrown;
  }

  static final class CountingSink extends ForwardingSink {
    long bytesWritten;

    CountingSink(Sink delegate) {
      super(delegate);
    }

    /**
     * The count grows only after the delegate returns, so a failed write is not counted.
     */
    @Override public final void write(Buffer2 source, long byteCount) {
      super.write(source, byteCount);
      bytesWritten += byteCount;
    }
  }
}
