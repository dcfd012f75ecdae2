/* Stand-in for the commercial document-reader SDK, which cannot be had: a plain replacement with only the members the app calls. */
package com.ralnevio.documentreader.api;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnevio.documentreader.api.results.DocumentReaderResults;

/** The SDK's chip-reading screen: the app's screens extend it and hear the end of a read in onRfidReadingFinished. */
public class RfidActivity extends AppCompatActivity {
    /** Main-thread handler the screens post their timeouts to. */
    protected static final Handler HANDLER = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(android.R.layout.simple_list_item_1);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        performCustomization();
    }

    protected void performCustomization() {
    }

    /** The read is over: its results go to the reader and to the registered completion, and the screen closes. */
    public void onRfidReadingFinished(DocumentReaderResults results) {
        DocumentReader.Instance().onRfidFinished(results);
        finish();
    }
}
