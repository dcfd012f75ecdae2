/*
 * Turns a caller's request into one ready for the network, and the network's response back into
 * one for the caller, as one step of an interceptor chain. It fills in the body, Host, Connection,
 * Accept-Encoding, Cookie and User-Agent headers the caller left out, and hands the rewritten
 * request to chain.proceed2. The response headers then go to HttpHeaders.receiveHeaders along with
 * the cookie jar. When this step alone asked for gzip and the server used it, the response body is
 * wrapped in a GzipSource and the headers that describe the compressed form are dropped.
 */
package app.core;

import java.util.Collections;
import java.util.List;

public final class BridgeInterceptor implements Interceptor {
  private final CookieJar cookieJar;

  public BridgeInterceptor(CookieJar cookieJar) {
    this.cookieJar = cookieJar;
  }

  @Override public final Response intercept(Interceptor.Chain chain) {

    Request userRequest = chain.request();
    Request.Builder requestBuilder = new Request.Builder(userRequest);
    RequestBody body = userRequest.body;
    if (body != null) {
      MediaType contentType = body.contentType();
      if (contentType != null) {
        String s = contentType.toString();
        requestBuilder.headers.set("Content-Type", s);
      }

      long contentLength = body.contentLength();
      // A length of -1 marks an unknown length, so the body is sent chunked; the two headers are
      // never kept together, so setting one removes the other.
      if (contentLength != -1) {
        String s = Long.toString(contentLength);
        requestBuilder.headers.set("Content-Length", s);
        requestBuilder.headers.removeAll("Transfer-Encoding");
      } else {
        requestBuilder.headers.set("Transfer-Encoding", "chunked");
        requestBuilder.headers.removeAll("Content-Length");
      }
    }

    // Host, Connection and User-Agent are only defaults: a value the caller already set is left in
    // place.
    if (Headers.get(userRequest.headers.namesAndValues, "Host") == null) {
      String hostValue = HttpHelper.hostHeader(userRequest.url, false);
      requestBuilder.headers.set("Host", hostValue);
    }

    if (Headers.get(userRequest.headers.namesAndValues, "Connection") == null) {
      requestBuilder.headers.set("Connection", "Keep-Alive");
    }

    // If we add an "Accept-Encoding: gzip" header field we're responsible for also decompressing
    // the transfer stream.
    boolean transparentGzip = false;
    // A Range set by the caller also blocks gzip, so range requests go out without it.
    if (Headers.get(userRequest.headers.namesAndValues, "Accept-Encoding") == null
        && Headers.get(userRequest.headers.namesAndValues, "Range") == null) {
      transparentGzip = true;
      requestBuilder.headers.set("Accept-Encoding", "gzip");
    }

    List<Cookie> cookies = cookieJar.loadForRequest();
    if (!cookies.isEmpty()) {
      StringBuilder builder = new StringBuilder();
      // Cookies join as name=value pairs separated by "; ", so a=1 and b=2 give "a=1; b=2"; an
      // empty list adds no Cookie header.
      for (int i = 0, size = cookies.size(); i < size; i++) {
        if (i > 0) {
          builder.append("; ");
        }
        Cookie cookie = cookies.get(i);
        builder.append(cookie.name)
            .append('=')
            .append(cookie.value);
      }
      String cookie = builder.toString();
      requestBuilder.headers.set("Cookie", cookie);
    }

    if (Headers.get(userRequest.headers.namesAndValues, "User-Agent") == null) {
      requestBuilder.headers.set("User-Agent", "okhttp/3.12.3");
    }
    if (requestBuilder.url == null) throw new IllegalStateException("url == null");
    Response networkResponse = chain.proceed2(new Request(requestBuilder));

    HttpHeaders.receiveHeaders(cookieJar, userRequest.url, networkResponse.headers);

    Response.Builder responseBuilder = new Response.Builder(networkResponse);
    // The response reports the caller's original request, not the rewritten one.
    responseBuilder.request = userRequest;
    if (transparentGzip
        && "gzip".equalsIgnoreCase(Headers.get(networkResponse.headers.namesAndValues, "Content-Encoding"))
        && HttpHeaders.hasBody(networkResponse)) {
      GzipSource responseBody = new GzipSource(networkResponse.body.source());
      Headers.Builder headersBuilder = new Headers.Builder();
      Collections.addAll(headersBuilder.namesAndValues, networkResponse.headers.namesAndValues);
      // Content-Encoding and Content-Length describe the compressed bytes, so both are removed,
      // and the new body length is -1, meaning unknown.
      Headers strippedHeaders = new Headers(headersBuilder
          .removeAll("Content-Encoding")
          .removeAll("Content-Length"));
      Headers.Builder responseHeaders = new Headers.Builder();
      Collections.addAll(responseHeaders.namesAndValues, strippedHeaders.namesAndValues);
      responseBuilder.headers = responseHeaders;
      String contentType = Headers.get(networkResponse.headers.namesAndValues, "Content-Type");
      responseBuilder.body = new BufferedBody(contentType, -1L, Okio.buffer(responseBody));
    }

    return responseBuilder.build();
  }
}
