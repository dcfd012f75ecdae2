package app.core;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class ApiFactory {
   /**
    * Builds a Retrofit service that uses the session's timeout, the header interceptor and Gson
    * conversion. Any exception during setup returns null, so callers must handle null.
    */
   public static <S> S createService(Context ctx, String baseUrl, String headerValue, Class<S> serviceClass) {
      try {
         (new HttpLoggingInterceptor()).setLevel(HttpLoggingInterceptor.Level.BODY);
         // Creates the shared session on first use so its timeout can be read.
         if(BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
         }

         long timeoutSeconds = BookingSession.instance.timeoutSeconds;
         OkHttpClient.Builder builder = new OkHttpClient.Builder();
         // One value serves as the read, connect and write timeout.
         builder.readTimeout = HttpHelper.checkDuration("timeout", timeoutSeconds, TimeUnit.SECONDS);
         builder.connectTimeout = HttpHelper.checkDuration("timeout", timeoutSeconds, TimeUnit.SECONDS);
         builder.writeTimeout = HttpHelper.checkDuration("timeout", timeoutSeconds, TimeUnit.SECONDS);
         // A failed connection is not retried by the client.
         builder.retryOnConnectionFailure = false;
         Interceptor headerInterceptor = new HeaderInterceptor(ctx, headerValue);
         builder.interceptors.add(headerInterceptor);
         OkHttpClient client = new OkHttpClient(builder);
         Gson gson = new Gson();
         GsonConverterFactory converterFactory = new GsonConverterFactory(gson);
         Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
         Utils.checkNotNull(baseUrl, "baseUrl == null");
         // HttpUrl.get throws on a malformed URL. The catch below then returns null.
         HttpUrl typedUrl = HttpUrl.get(baseUrl);
         retrofitBuilder = retrofitBuilder.baseUrl(typedUrl);
         Utils.checkNotNull(converterFactory, "factory == null");
         retrofitBuilder.converterFactories.add(converterFactory);
         Call.Factory callFactory = (Call.Factory)Utils.checkNotNull(client, "client == null");
         Utils.checkNotNull(callFactory, "factory == null");
         retrofitBuilder.callFactory = callFactory;
         Retrofit retrofit = retrofitBuilder.build();
         return retrofit.create(serviceClass);
      } catch (Exception e) {
         String message = e.getMessage();
         return null;
      }
   }

   /**
    * Appends fixed headers to every request and decodes each typed response body as gzip.
    */
   static final class HeaderInterceptor implements Interceptor {
      private Context context;
      private String apiKey;

      public HeaderInterceptor(Context context, String apiKey) {
         this.context = context;
         this.apiKey = apiKey;
      }

      @Override
      public final Response intercept(Interceptor.Chain chain) throws IOException {
         String apiKey = this.apiKey;
         // Dashes are stripped before the session id is sent as X-deviceId, so "ab-cd" becomes
         // "abcd".
         String sessionIdValue = BookingSession.getSessionId();
         sessionIdValue = sessionIdValue.replaceAll("-", "");
         Request request = chain.request();
         Request.Builder requestBuilder = new Request.Builder(request);
         Headers.Builder headersBuilder = requestBuilder.headers;
         String headerName = "X-apiKey";
         // Validation runs before the raw list writes, because appending to namesAndValues
         // bypasses the builder's own checks.
         Headers.checkName(headerName);
         Headers.checkValue(apiKey, headerName);
         // namesAndValues is a flat list of name, value pairs, so every added name must be
         // followed by its value. Headers already on the request are kept, not replaced.
         headersBuilder.namesAndValues.add(headerName);
         List<String> headerList = headersBuilder.namesAndValues;
         // The value is validated untrimmed but stored trimmed.
         String headerValue = apiKey.trim();
         headerList.add(headerValue);
         headersBuilder = requestBuilder.headers;
         headerName = "Accept";
         Headers.checkName(headerName);
         headerValue = "application/json";
         Headers.checkValue(headerValue, headerName);
         headersBuilder.namesAndValues.add(headerName);
         List<String> headerList1 = headersBuilder.namesAndValues;
         headerValue = "application/json";
         headerList1.add(headerValue);
         headersBuilder = requestBuilder.headers;
         headerName = "Content-Type";
         Headers.checkName(headerName);
         headerValue = "application/json";
         Headers.checkValue(headerValue, headerName);
         headersBuilder.namesAndValues.add(headerName);
         headersBuilder.namesAndValues.add(headerValue);
         headersBuilder = requestBuilder.headers;
         headerName = "X-deviceId";
         Headers.checkName(headerName);
         Headers.checkValue(sessionIdValue, headerName);
         headersBuilder.namesAndValues.add(headerName);
         List<String> headerListDeviceId = headersBuilder.namesAndValues;
         headerValue = sessionIdValue.trim();
         headerListDeviceId.add(headerValue);
         headersBuilder = requestBuilder.headers;
         headerName = "X-sdkVersion";
         Headers.checkName(headerName);
         headerValue = "3.20";
         Headers.checkValue(headerValue, headerName);
         headersBuilder.namesAndValues.add(headerName);
         headersBuilder.namesAndValues.add(headerValue);
         headersBuilder = requestBuilder.headers;
         headerName = "X-device";
         Headers.checkName(headerName);
         headerValue = "ANDROID";
         Headers.checkValue(headerValue, headerName);
         headersBuilder.namesAndValues.add(headerName);
         headersBuilder.namesAndValues.add(headerValue);
         headersBuilder = requestBuilder.headers;
         headerName = "Accept-Encoding";
         // Gzip is preferred here, and the body below is read as gzip whatever encoding the server
         // reports.
         headerValue = "gzip;q=1.0,compress;q=0.5";
         Headers.checkName(headerName);
         headerValue = headerValue.trim();
         Headers.checkValue(headerValue, headerName);
         headersBuilder.namesAndValues.add(headerName);
         headersBuilder.namesAndValues.add(headerValue);
         // The Request constructor needs a URL, which the builder copied from the incoming
         // request.
         if(requestBuilder.url == null) {
            throw new IllegalStateException("url == null");
         } else {
            Response response = chain.proceed(new Request(requestBuilder));
            ResponseBody body = response.body;
            // Bodies without a content type are passed through unchanged.
            if(body != null && body.contentType() != null) {
               // The body is read as gzip, so the encoding and length headers no longer apply
               GzipSource gzipSource = new GzipSource(body.source());
               Headers responseHeaders = response.headers;
               Headers.Builder strippedBuilder = new Headers.Builder();
               String[] namesAndValues = responseHeaders.namesAndValues;
               Collections.addAll(strippedBuilder.namesAndValues, namesAndValues);
               strippedBuilder = strippedBuilder.removeAll("Content-Encoding");
               strippedBuilder = strippedBuilder.removeAll("Content-Length");
               Headers strippedHeaders = new Headers(strippedBuilder);
               long contentLength = body.contentLength();
               Response.Builder responseBuilder = new Response.Builder(response);
               // A fresh builder is filled because the response builder takes a Headers.Builder
               // rather than Headers.
               Headers.Builder copiedHeaders = new Headers.Builder();
               Collections.addAll(copiedHeaders.namesAndValues, strippedHeaders.namesAndValues);
               responseBuilder.headers = copiedHeaders;
               responseBuilder.body = new RealResponseBody(body.contentType().toString(), contentLength, Okio.buffer(gzipSource));
               return responseBuilder.build();
            } else {
               return response;
            }
         }
      }
   }
}
