/*
 * Creates Retrofit API objects for a given base URL. createService builds an OkHttp client through
 * createHttpClient, whose HeaderInterceptor stamps each request with the API key, device and SDK
 * headers and decodes gzip replies itself. Timeouts come from the shared AppSession instance,
 * which is created on demand from AppSession.context. Any exception while building the service is
 * caught and null is returned, so callers must check the result.
 */
package app.core;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import app.core.ResponseBody;
import okhttp3.internal.http.RealResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;
import okio.GzipSource;
import okio.Okio;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services whose client adds fixed headers to every request and gunzips every
 * gzip-encoded response body that has a content type.
 */
public final class ServiceFactory {
    public static <T> T createService(Context context, String str, String apiKey, Class<T> cls) {
        try {
            OkHttpClient httpClient = createHttpClient(context, apiKey);
            // Bodies are converted with Gson; baseUrl throws for a URL Retrofit rejects, such as
            // one whose path does not end in '/', and that case returns null below.
            return (T) new Retrofit.Builder()
                    .baseUrl(str)
                    .addConverterFactory(GsonConverterFactory.create(new Gson())).client(httpClient).build().create(cls);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    private static OkHttpClient createHttpClient(Context context, String apiKey) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // AppSession.instance must exist before its timeout is read, so it is built here if it has
        // not been created yet.
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        // One value, in seconds, is used for the read, connect and write timeouts; with retries
        // off, a failed connection is not attempted again.
        long timeout = AppSession.instance.timeout;
        return new OkHttpClient.Builder()
                .readTimeout(timeout, TimeUnit.SECONDS)
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .addInterceptor(new HeaderInterceptor(context, apiKey))
                .build();
    }

    final static class HeaderInterceptor implements Interceptor {
        private String apiKey;
        private Context context;

        public HeaderInterceptor(Context context, String str) {
            this.context = context;
            this.apiKey = str;
        }

        @Override
        public final Response intercept(Chain chain) throws IOException {
            String str = this.apiKey;
            // header replaces any header of the same name already on the request. The device id is
            // the session id without hyphens; e.g. ab-12-cd becomes ab12cd.
            Response proceed = chain.proceed(chain.request().newBuilder()
                    .header("X-apiKey", str)
                    .header("Accept", "application/json")
                    .header("Content-Type", "application/json")
                    .header("X-deviceId", AppSession.getSessionId().replaceAll("-", ""))
                    .header("X-sdkVersion", "3.20")
                    .header("X-device", "ANDROID")
                    .header("Accept-Encoding", "gzip;q=1.0,compress;q=0.5")
                    .build());

            ResponseBody body = proceed.body();
            // Unless the reply is gzip-encoded and its body has a content type, the response is
            // returned as received.
            Response build = proceed;
            // A body with a content type is read through gzip decoding when Content-Encoding
            // says gzip.
            if (!(body == null || body.contentType() == null)
                    && "gzip".equalsIgnoreCase(proceed.header("Content-Encoding"))) {
                // Decompress the body ourselves, since the encoding was requested manually
                GzipSource gzipSource = new GzipSource(body.source());
                // Content-Encoding and Content-Length are dropped because they describe the
                // compressed bytes; -1 marks the decoded length as unknown.
                build = proceed.newBuilder()
                        .headers(proceed.headers().newBuilder().removeAll("Content-Encoding")
                                .removeAll("Content-Length")
                                .build())
                        .body(new RealResponseBody(body.contentType().toString(), -1L,
                                Okio.buffer(gzipSource)))
                        .build();
            }
            return build;
        }
    }
}
