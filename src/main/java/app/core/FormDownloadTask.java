/*
 * Downloads one form template and keeps it in the local database. A caller sets
 * formTemplateSummary, then hands callback to a Retrofit call. A successful response with a body
 * is read as text into a Form built from the summary's id, cid and version. That Form is written
 * with insertOrReplace. A non-2xx status or missing body reports the startup_failed_1 string,
 * while a failed body read or transport failure reports the exception's message.
 */
package app.core;

import android.content.Context;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Downloads the template of one form (formTemplateSummary.url) and stores it with its id, cid and
 * version in the form table, replacing an older copy. The listener hears of the outcome once.
 */
final class FormDownloadTask {
    final Context context;
    final DownloadListener listener;
    /**
     * Must be set before the call completes, because onResponse reads its idFormTemplate, cid and
     * ver; a null summary there throws.
     */
    FormTemplateSummary formTemplateSummary;

    final Callback<ResponseBody> callback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                listener.onError(context.getString(R.string.startup_failed_1));
                return;
            }
            try {
                FormTemplateSummary summary = formTemplateSummary;
                Form form = new Form(summary.idFormTemplate, summary.cid, null, body.string(), summary.ver);
                // The database session is created lazily from BookingSession.context on first use
                // and kept in the static field for every later write.
                if (BookingSession.dbHelper == null) {
                    BookingSession.dbHelper = new DatabaseMaster(BookingSession.context).createSession();
                }
                BookingSession.dbHelper.formDao.insertOrReplace(form);
                listener.onSuccess();
            } catch (IOException e) {
                listener.onError(e.getMessage());
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            listener.onError(t.getMessage());
        }
    };

    FormDownloadTask(Context context, DownloadListener listener) {
        this.context = context;
        this.listener = listener;
    }
}
