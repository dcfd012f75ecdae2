/*
 * Handles the reply to a file download request. For a 2xx status it copies the body on a new
 * thread into a file in the app's private IntroScreens directory and deletes that file if the copy
 * did not finish. On success it also removes the configured form id from the
 * tutorial_show_for_forms set in shared preferences. Non-2xx replies, transport failures and the
 * finished copy all end by calling refreshable.refresh.
 */
package app.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.StrictMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import app.core.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A callback responsible for downloading and saving the requested intro screen file.
 */
final class DownloadCallback implements Callback<ResponseBody> {

    private final Context context;
    private final String fileName;
    private final ConfigData configData;
    private final Refreshable refreshable;

    DownloadCallback(Context context, String filename, ConfigData configData, Refreshable refreshable) {
        this.context = context;
        this.fileName = filename;
        this.configData = configData;
        this.refreshable = refreshable;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
        int code = response.code();
        // Only 2xx codes are handled as a file; any other status skips the copy and just
        // refreshes.
        if (200 <= code && code < 300) {
            // The copy runs on its own thread, so in this branch refresh is called from that
            // thread and not from the thread that delivered the callback.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    InputStream inputStream = null;
                    OutputStream outputStream = null;
                    File introScreenFile = null;
                    boolean saved = false;

                    try {
                        ContextWrapper cw = new ContextWrapper(context);
                        File directory = cw.getDir("IntroScreens", Context.MODE_PRIVATE);

                        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                                .permitAll().build();
                        StrictMode.setThreadPolicy(policy);

                        // Keeps only ASCII letters and digits, which drops dots and path
                        // separators; e.g. intro-screen_2.png becomes introscreen2png.
                        String formattedFileName = fileName != null ? fileName.replaceAll("[^A-Za-z0-9]", "") : null;
                        introScreenFile = new File(directory, formattedFileName);

                        byte[] fileReader = new byte[4096];

                        ResponseBody body = response.body();
                        if (body == null) {
                            throw new IOException("Empty response body");
                        }
                        inputStream = body.source().inputStream();
                        outputStream = new FileOutputStream(introScreenFile);

                        // Copies in 4096-byte chunks until read returns -1 at the end of the
                        // stream.
                        while (true) {
                            int read = inputStream.read(fileReader);

                            if (read == -1) {
                                break;
                            }

                            outputStream.write(fileReader, 0, read);
                        }

                        outputStream.flush();
                        // Set only after the whole body is written and flushed; any IOException
                        // before this leaves it false.
                        saved = true;

                    } catch (IOException e) {
                        e.getMessage();
                    } finally {
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }

                            if (outputStream != null) {
                                outputStream.close();
                            }
                        } catch (IOException e) {
                            e.getMessage();
                        }
                    }

                    // A failed or partial copy is deleted, so only complete downloads stay in the
                    // directory.
                    if (!saved && introScreenFile != null) {
                        introScreenFile.delete();
                    }

                    try {
                        if (saved && configData != null && configData.idFormConfiguration != null) {
                            // Reads and writes the preferences through AppSession.context rather
                            // than the context given to the constructor.
                            SharedPreferences.Editor editor = AppSession.context.getSharedPreferences("mpc_lib_Db_Shared_Preference", 0).edit();
                            Set<String> sharedPrefs = AppSession.context.getSharedPreferences("mpc_lib_Db_Shared_Preference", 0)
                                    .getStringSet("tutorial_show_for_forms", new HashSet<String>());

                            // The id is removed only when it is present; e.g. with the set
                            // {"7","9"} and id 7, {"9"} is stored, and an id that is absent writes
                            // nothing.
                            if (sharedPrefs != null && sharedPrefs.contains(String.valueOf(configData.idFormConfiguration))) {
                                // The returned set must not be modified, so store an edited copy
                                Set<String> updatedPrefs = new HashSet<>(sharedPrefs);
                                updatedPrefs.remove(String.valueOf(configData.idFormConfiguration));
                                editor.putStringSet("tutorial_show_for_forms", updatedPrefs);
                                editor.apply();
                            }
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }

                    refreshable.refresh();
                }
            }).start();
        } else {
            refreshable.refresh();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        t.getMessage();
        // A failed request also refreshes, so the caller is not left waiting.
        refreshable.refresh();
    }
}
