package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.google.android.gms.tasks.RuntimeExecutionException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.ralnevio.documentreader.api.CustomDbDownloadService;
import com.ralnevio.documentreader.api.CustomDocumentReader;
import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 5: a newer document database found by the update check is downloaded by the database service
 * from the server the description names (a local server here), checked by its hash and kept for the
 * reader, which is then started again (and refused, for want of a licence). With the Application of the
 * manifest; the update check runs behind the reader's licence, so the test begins at the completion the
 * scanner registers for it (DatabaseUpdateCallback), and the service is the one that completion starts.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUpdateTest {
    private static final byte[] DATABASE = "document database 2026.12".getBytes(StandardCharsets.UTF_8);
    private HttpServer server;
    private final List<Throwable> errors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/db.dat", exchange -> {
            exchange.sendResponseHeaders(200, DATABASE.length);
            exchange.getResponseBody().write(DATABASE);
            exchange.close();
        });
        server.start();
        // The reader is one per process: drop a database an earlier test left in its folder.
        if (DocumentReader.Instance().applicationPath != null) {
            new File(DocumentReader.Instance().applicationPath, "update/db.dat").delete();
        }
        ReporterDelegate.delegate = new ScreenCallbacks() {
            @Override public void dispatchEvent(AnalyticsKey key, Object obj) { }
            @Override public String getScreenName() { return null; }
            @Override public String getScreenTitle() { return null; }
            @Override public void onActivityStarted(Activity activity, ActivityListener listener) { }
            @Override public void onSaveState(AnalyticsEvent event, Bundle bundle) { }
            @Override public void onTimeout(long value) { }
            // The start's push token request fails here (no messaging service): only the reader's errors count.
            @Override public void onError(Throwable throwable) { if (!(throwable instanceof RuntimeExecutionException)) errors.add(throwable); }
        };
    }

    @After
    public void tearDown() {
        server.stop(0);
        ReporterDelegate.delegate = null;
    }

    @Test
    public void newerDatabaseIsDownloadedAndKeptForTheReader() throws Exception {
        DocumentScanner scanner = update(sha256(DATABASE));

        File applicationPath = new File(DocumentReader.Instance().applicationPath);
        assertArrayEquals(DATABASE, Files.readAllBytes(new File(applicationPath, "update/db.dat").toPath()));
        assertEquals("Initialized: false\nCurrent DB: null\nTarget DB: 2026.12\n", scanner.describeState());
        assertEquals("License is empty", errors.get(errors.size() - 1).getCause().getMessage());
    }

    @Test
    public void downloadWithAnotherHashIsNotKept() throws Exception {
        update(sha256("another file".getBytes(StandardCharsets.UTF_8)));

        File applicationPath = new File(DocumentReader.Instance().applicationPath);
        assertFalse(new File(applicationPath, "update/db.dat").exists());
        assertEquals(9, ((DocumentReaderException) errors.get(0)).getErrorCode());
    }

    private DocumentScanner update(String hash) throws Exception {
        BaseApplication app = ApplicationProvider.getApplicationContext();
        String description = new JSONObject().put("id", "SITA").put("version", "2026.12")
                .put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/db.dat")
                .put("hash_sha", hash).toString();
        DocumentScanner scanner = new DocumentScanner();
        CustomDocumentReader reader = new CustomDocumentReader();
        // What the update check reports behind the licence: an update to database 2026.12 is due.
        new DocumentScanner.DatabaseUpdateCallback(scanner, reader, app, description)
                .onPrepareCompleted(true, new DocumentReaderException(2, "2026.12"));

        Intent started = null;
        long end = System.currentTimeMillis() + 10_000;
        while ((started == null || !started.getComponent().getClassName().equals(CustomDbDownloadService.class.getName()))
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedService();
            Thread.sleep(10);
        }
        assertEquals(CustomDbDownloadService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(CustomDbDownloadService.class, started).create().startCommand(0, 1);
        while (!scanner.describeState().equals("Initialized: false\nCurrent DB: null\nTarget DB: 2026.12\n") || errors.isEmpty()) {
            assertTrue("no answer from the database service", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return scanner;
    }

    private static String sha256(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) hex.append(String.format("%02x", b & 0xff));
        return hex.toString();
    }
}
