/*
 * Walks a request through a list of interceptors, with one chain object per step. Each proceed2
 * builds a new chain positioned one interceptor further and calls the interceptor at the current
 * position with it, so the response comes back up through every earlier interceptor. The
 * connection, codec, stream allocation, call and timeouts pass unchanged to each new chain. Once a
 * codec is present, network interceptors must keep the host and port and call proceed exactly
 * once, and null responses or responses without a body are rejected.
 */
package app.core;

import java.util.List;

public final class RealInterceptorChain implements Interceptor.Chain {
  private final List<Interceptor> interceptors;
  final StreamAllocation streamAllocation;
  public final RealConnection connection;
  final HttpCodec httpCodec;
  /**
   * Position of the interceptor this chain invokes when proceed2 is called.
   */
  private final int index;
  public final Request request;
  final CallFactory eventListener;
  final Call call;
  private final int connectTimeout;
  private final int readTimeout;
  private final int writeTimeout;
  /**
   * Number of proceed2 calls made on this chain; the chain that created it reads the count after
   * intercept returns.
   */
  private int calls;

  public RealInterceptorChain(List<Interceptor> interceptors, RealConnection connection,
      HttpCodec httpCodec, StreamAllocation streamAllocation, int index, Request request, CallFactory eventListener, Call call,
      int connectTimeout, int readTimeout, int writeTimeout) {
    this.interceptors = interceptors;
    this.streamAllocation = streamAllocation;
    this.connection = connection;
    this.httpCodec = httpCodec;
    this.index = index;
    this.request = request;
    this.eventListener = eventListener;
    this.call = call;
    this.connectTimeout = connectTimeout;
    this.readTimeout = readTimeout;
    this.writeTimeout = writeTimeout;
  }

  @Override public final Connection connection() {
    return connection;
  }

  @Override public final int connectTimeoutMillis() {
    return connectTimeout;
  }

  @Override public final int readTimeoutMillis() {
    return readTimeout;
  }

  @Override public final int writeTimeoutMillis() {
    return writeTimeout;
  }

  @Override public final Request request() {
    return request;
  }

  @Override public final Response proceed2(Request request) {
    return proceedInternal(request, connection, httpCodec, streamAllocation);
  }


  public final Response proceedInternal(Request request,
      RealConnection connection,
      HttpCodec httpCodec,
      StreamAllocation streamAllocation) {
    // The interceptor at the last position must answer without proceeding, since no interceptor
    // follows it.
    if (index >= interceptors.size()) throw new AssertionError();

    // The count is raised before the checks, so a second call on a chain that holds a codec fails
    // the check that follows.
    calls++;
    // If we already have a stream, confirm that the incoming request will use it.
    if (this.httpCodec != null && !this.streamAllocation.sameHostAndPort(request.url)) {
      throw new IllegalStateException("network interceptor " + interceptors.get(index - 1)
          + " must retain the same host and port");
    }
    // If we already have a stream, confirm that this is the only call to chain.proceed().
    if (this.httpCodec != null && calls > 1) {
      throw new IllegalStateException("network interceptor " + interceptors.get(index - 1)
          + " must call proceed() exactly once");
    }

    // The chain at index 0, for example, runs interceptors[0] and gives it this new chain at index
    // 1, whose call count starts at 0.
    RealInterceptorChain next = new RealInterceptorChain(
        interceptors, connection, httpCodec, streamAllocation,
        index + 1, request, eventListener, call, connectTimeout, readTimeout, writeTimeout);
    Interceptor interceptor = interceptors.get(index);
    Response response = interceptor.intercept(next);

    // Confirm that an interceptor which expects a downstream stream also calls proceed().
    if (httpCodec != null && index + 1 < interceptors.size() && next.calls != 1) {
      throw new IllegalStateException("network interceptor " + interceptor
          + " must call proceed() exactly once");
    }

    // Confirm that the intercepted response isn't null.
    if (response == null) {
      throw new NullPointerException("interceptor " + interceptor + " returned null");
    }

    if (response.body == null) {
      throw new IllegalStateException("interceptor " + interceptor
          + " returned a response with no body");
    }


    return response;
  }
}
