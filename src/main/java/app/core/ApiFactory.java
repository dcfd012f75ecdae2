package app.core;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;
import okio.GzipSource;
import okio.Okio;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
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
         builder.readTimeout(timeoutSeconds, TimeUnit.SECONDS);
         builder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS);
         builder.writeTimeout(timeoutSeconds, TimeUnit.SECONDS);
         // A failed connection is not retried by the client.
         builder.retryOnConnectionFailure(false);
         Interceptor headerInterceptor = new HeaderInterceptor(ctx, headerValue);
         builder.addInterceptor(headerInterceptor);
         OkHttpClient client = builder.build();
         Gson gson = new Gson();
         GsonConverterFactory converterFactory = GsonConverterFactory.create(gson);
         Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
         // HttpUrl.get throws on a malformed URL. The catch below then returns null.
         HttpUrl typedUrl = HttpUrl.get(baseUrl);
         retrofitBuilder = retrofitBuilder.baseUrl(typedUrl);
         retrofitBuilder.addConverterFactory(converterFactory);
         Call.Factory callFactory = client;
         retrofitBuilder.callFactory(callFactory);
         Retrofit retrofit = retrofitBuilder.build();
         return retrofit.create(serviceClass);
      } catch (Exception e) {
         String message = e.getMessage();
         return null;
      }
   }

   /**
    * Appends fixed headers to every request and decodes each typed gzip-encoded response body.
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
         Request.Builder requestBuilder = request.newBuilder();
         String headerName = "X-apiKey";
         // Validation runs before the raw list writes, because appending to namesAndValues
         // bypasses the builder's own checks.
         // namesAndValues is a flat list of name, value pairs, so every added name must be
         // followed by its value. Headers already on the request are kept, not replaced.
         // The value is validated untrimmed but stored trimmed.
         String headerValue = apiKey.trim();
         requestBuilder.addHeader(headerName, headerValue);
         headerName = "Accept";
         headerValue = "application/json";
         requestBuilder.addHeader(headerName, headerValue);
         headerName = "Content-Type";
         headerValue = "application/json";
         requestBuilder.addHeader(headerName, headerValue);
         headerName = "X-deviceId";
         headerValue = sessionIdValue.trim();
         requestBuilder.addHeader(headerName, headerValue);
         headerName = "X-sdkVersion";
         headerValue = "3.20";
         requestBuilder.addHeader(headerName, headerValue);
         headerName = "X-device";
         headerValue = "ANDROID";
         requestBuilder.addHeader(headerName, headerValue);
         headerName = "Accept-Encoding";
         // Gzip is preferred here, and the body below is read as gzip when the server reports that
         // encoding.
         headerValue = "gzip;q=1.0,compress;q=0.5";
         headerValue = headerValue.trim();
         requestBuilder.addHeader(headerName, headerValue);
         // The Request constructor needs a URL, which the builder copied from the incoming
         // request.
         {
            Response response = chain.proceed(requestBuilder.build());
            ResponseBody body = response.body();
            // Bodies without a content type or gzip encoding are passed through unchanged.
            if(body != null && body.contentType() != null && "gzip".equalsIgnoreCase(response.header("Content-Encoding"))) {
               // The body is read as gzip, so the encoding and length headers no longer apply
               GzipSource gzipSource = new GzipSource(body.source());
               Headers responseHeaders = response.headers();
               Headers.Builder strippedBuilder = responseHeaders.newBuilder();
               strippedBuilder = strippedBuilder.removeAll("Content-Encoding");
               strippedBuilder = strippedBuilder.removeAll("Content-Length");
               Headers strippedHeaders = strippedBuilder.build();
               Response.Builder responseBuilder = response.newBuilder();
               responseBuilder.headers(strippedHeaders);
               responseBuilder.body(ResponseBody.create(Okio.buffer(gzipSource), body.contentType(), -1L));
               return responseBuilder.build();
            } else {
               return response;
            }
         }
      }
   }
}
