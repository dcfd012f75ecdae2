package app.core;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Requests of the downloaded-form engine: the configurations of a client (relative to the
 * configuration service), a form template and an intro screen image, each by its address.
 */
interface FormConfigApi {
    @GET
    Call<ConfigurationResponse> getConfiguration(@Url String path, @Query("lastUpdated") String lastUpdated, @Query("language") String language);

    @GET
    Call<ResponseBody> fetchFile(@Url String url);

    @GET
    Call<ResponseBody> fetchFileByName(@Url String name);
}
