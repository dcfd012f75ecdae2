/*
 * Saves a successful intro screen download into the app's private "IntroScreens" directory on a
 * new thread. After a complete save, it removes the configuration's form id from the stored
 * "tutorial_show_for_forms" set. The supplied callback runs in three cases: when the status is not
 * 2xx, when the request fails, and when the worker thread reaches its end. Each of these paths
 * calls it once.
 */
package app.core;

import okhttp3.ResponseBody;

import retrofit2.Response;

import retrofit2.Call;

import retrofit2.Callback;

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

final class IntroDownloadCallback implements Callback<ResponseBody> {
   final Configuration configuration;
   final String fileName;
   final Context context;
   final Callback2 callback;

   IntroDownloadCallback(Context context, String fileName, Configuration configuration, Callback2 callback) {
      this.context = context;
      this.fileName = fileName;
      this.configuration = configuration;
      this.callback = callback;
   }

   @Override
   public final void onResponse(Call<ResponseBody> request, final Response<ResponseBody> response) {
      int code;
      // Only 2xx codes start the save. For example, 204 is saved, while 304 or 404 goes straight
      // to the callback.
      if((code = response.code()) >= 200 && code < 300) {
         (new Thread(new Runnable() {
            @Override
            public final void run() {
               ResponseBody body = response.body();
               InputStream input = null;
               OutputStream output = null;
               File file = null;
               boolean saved = false;
               try {
                  // getDir creates the folder if needed. The folder name must match the one
                  // IntroScreenLoader reads from.
                  File introScreensFolder = (new ContextWrapper(context)).getDir("IntroScreens", 0);
                  // The thread policy is set on the calling thread, which here is the new worker
                  // thread.
                  StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                  // Non-alphanumeric characters are stripped, using the same rule as
                  // IntroScreenLoader.getIntroScreenFile, so the loader can find the file later.
                  // For example, "intro_1.png" becomes "intro1png".
                  file = new File(introScreensFolder, fileName != null ? fileName.replaceAll("[^A-Za-z0-9]", "") : null);
                  byte[] buffer = new byte[4096];
                  if(body == null) {
                     throw new IOException("Empty response body");
                  }
                  input = body.source().inputStream();
                  output = new FileOutputStream(file);
                  int read;
                  // Copies in chunks of up to 4096 bytes until read returns -1 at the end of the
                  // body.
                  while((read = input.read(buffer)) != -1) {
                     output.write(buffer, 0, read);
                  }

                  output.flush();
                  // Set only after the full copy and flush, so any earlier IOException leaves it
                  // false.
                  saved = true;
               } catch (IOException e) {
                  // An IO error removes the partial file and skips the preference update, but the callback still runs.
                  e.getMessage();
               } finally {
                  try {
                     if(input != null) {
                        input.close();
                     }

                     if(output != null) {
                        output.close();
                     }
                  } catch (IOException e) {
                     e.getMessage();
                  }
               }

               // This runs after the finally block has closed both streams.
               if(!saved && file != null) {
                  file.delete();
               }

               if(saved && configuration != null) {
                  Long idFormConfiguration = configuration.idFormConfiguration;
                  if(idFormConfiguration != null) {
                     // Removes this form from the stored set of tutorial forms
                     try {
                        // The editor is committed only when the set actually holds this form id.
                        SharedPreferences.Editor editor = BookingSession.context.getSharedPreferences("mpc_lib_Db_Shared_Preference", Context.MODE_PRIVATE).edit();
                        Set<String> stringSet = BookingSession.context.getSharedPreferences("mpc_lib_Db_Shared_Preference", Context.MODE_PRIVATE).getStringSet("tutorial_show_for_forms", new HashSet<String>());
                        // Ids are stored as decimal strings, so id 42 is matched as "42".
                        if(stringSet != null && stringSet.contains(String.valueOf(idFormConfiguration))) {
                           // The set is copied before removal because the set returned by
                           // getStringSet must not be modified in place.
                           Set<String> updatedSet = new HashSet<>(stringSet);
                           updatedSet.remove(String.valueOf(idFormConfiguration));
                           editor.putStringSet("tutorial_show_for_forms", updatedSet);
                           editor.apply();
                        }
                     } catch (Exception e) {
                        e.getMessage();
                     }
                  }
               }

               // This runs on the worker thread, not on the thread that delivered the response.
               callback.call();
            }
         })).start();
      } else {
         this.callback.call();
      }
   }

   @Override
   public final void onFailure(Call<ResponseBody> request, Throwable error) {
      // The error message is read but not used. The callback still runs so the caller can
      // continue.
      String message = error.getMessage();
      this.callback.call();
   }
}
