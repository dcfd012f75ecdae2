/*
 * Tests the document database update. The backend serves a database description and file, and a
 * download service fetches the file, checks its SHA-256 hash and writes it to update/db.dat under
 * the reader's application path. Services are built with Robolectric and started directly. Their
 * replies arrive as Messages on a main-looper Handler, which the tests poll for up to 10 seconds.
 * Errors reported through the analytics delegate are collected so tests can check the reader's
 * refusal or the hash failure. One test serves the file from a local HTTP server that ignores
 * ranges, with a partial file and saved download state already present.
 */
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
import com.ralnevio.documentreader.api.DbDownloadService;
import com.ralnevio.documentreader.api.CustomDocumentReader;
import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import backend.TestBackend;
import kotlin.Pair;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * A newer document database found by the update check is downloaded by the database service
 * from the server the description names (the backend replacement's database server), checked by its
 * hash and kept for the reader, which is then started again (and refused, for want of a licence). With
 * the Application of the manifest; the update check runs behind the reader's licence, so the test begins
 * at the completion the scanner registers for it (DatabaseUpdateCallback), and the service is the one
 * that completion starts. The description is the one the database server gives, as the app's settings
 * (REGULA_DB) hold it.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUpdateTest {
    /**
     * The file content served for database id SITA. Downloads are compared with it byte for byte.
     */
    private static final byte[] DATABASE = "document database 2026.12".getBytes(StandardCharsets.UTF_8);
    private String base;
    /**
     * Filled by onError in setUp, and read by the tests and by the polling loop in update.
     */
    private final List<Throwable> errors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        base = TestBackend.INSTANCE.getServer().getUrl();
        // Registers version 2026.12 of the SITA database with the backend so the backend can
        // describe and serve it under that id.
        TestBackend.INSTANCE.getServer().getDocumentDatabases().put("SITA", new Pair<>("2026.12", DATABASE));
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
        // Clears the registered databases and the delegate so later tests start without them.
        TestBackend.INSTANCE.getServer().getDocumentDatabases().clear();
        ReporterDelegate.delegate = null;
    }

    @Test
    public void newerDatabaseIsDownloadedAndKeptForTheReader() throws Exception {
        DocumentScanner scanner = update(null);

        File applicationPath = new File(DocumentReader.Instance().applicationPath);
        assertArrayEquals(DATABASE, Files.readAllBytes(new File(applicationPath, "update/db.dat").toPath()));
        assertEquals("Initialized: false\nCurrent DB: null\nTarget DB: 2026.12\n", scanner.describeState());
        // The latest error is the reader refusing to start again, and its cause carries the
        // licence message.
        assertEquals("License is empty", errors.get(errors.size() - 1).getCause().getMessage());
    }

    @Test
    public void downloadWithAnotherHashIsNotKept() throws Exception {
        // Replaces the advertised hash with the hash of different text, so the downloaded bytes no
        // longer match it.
        update("another file");

        File applicationPath = new File(DocumentReader.Instance().applicationPath);
        // A mismatched hash leaves no database file, and the first collected error is expected to
        // carry code 9.
        assertFalse(new File(applicationPath, "update/db.dat").exists());
        assertEquals(9, ((DocumentReaderException) errors.get(0)).getErrorCode());
    }

    // The database service the SDK's own reader starts by database id (the app asks for none): the
    // description comes from the server the setting documentreader.db.url names, then the file.
    @Test
    public void databaseOfAnIdIsDownloadedFromTheDatabaseServer() throws Exception {
        System.setProperty("documentreader.db.url", base + "mobile_sdk_db/");
        // The SDK's reader starts its core before it starts the service.
        com.ralnevio.documentreader.api.CoreWrapper.initializeCoreWrapper();
        List<Message> replies = new ArrayList<>();
        File applicationPath = ApplicationProvider.getApplicationContext().getFilesDir();
        // startCommand(0, 1) delivers the intent with no flags and start id 1.
        Robolectric.buildService(DbDownloadService.class, databaseIntent(applicationPath, replies)).create().startCommand(0, 1);
        awaitReply(replies, DbDownloadService.DB_DOWNLOAD_EVENT_COMPLETE);
        Bundle done = (Bundle) replies.get(replies.size() - 1).obj;
        // If the status is false, the exception from the reply is shown as the failure message.
        assertTrue(String.valueOf(done.getSerializable(DbDownloadService.EXCEPTION)), done.getBoolean(DbDownloadService.STATUS));
        assertArrayEquals(DATABASE, Files.readAllBytes(new File(applicationPath, "update/db.dat").toPath()));
    }

    // A check-only start and a download start issued back to back: each client gets its own kind of reply.
    @Test
    public void checkAndDownloadStartedTogetherAnswerEachClient() throws Exception {
        System.setProperty("documentreader.db.url", base + "mobile_sdk_db/");
        com.ralnevio.documentreader.api.CoreWrapper.initializeCoreWrapper();
        List<Message> checks = new ArrayList<>();
        List<Message> downloads = new ArrayList<>();
        File applicationPath = ApplicationProvider.getApplicationContext().getFilesDir();
        // The same service instance receives both intents, with start ids 1 and 2, before either
        // reply is awaited.
        Robolectric.buildService(DbDownloadService.class, databaseIntent(applicationPath, checks).putExtra(DbDownloadService.CHECK_ONLY, true))
                .create().startCommand(0, 1)
                .withIntent(databaseIntent(applicationPath, downloads)).startCommand(0, 2);
        awaitReply(checks, DbDownloadService.DB_DOWNLOAD_CHECK_EVENT);
        awaitReply(downloads, DbDownloadService.DB_DOWNLOAD_EVENT_COMPLETE);
        // The check reply's message holds the server's description as JSON, whose version is the
        // registered 2026.12.
        assertEquals("2026.12", new JSONObject(((Bundle) checks.get(0).obj).getString(DbDownloadService.MESSAGE)).getString("version"));
        assertTrue(((Bundle) downloads.get(downloads.size() - 1).obj).getBoolean(DbDownloadService.STATUS));
    }

    // A download resumed after the process was killed, from a server that answers the range request with the whole file.
    @Test
    public void resumeFromServerWithoutRangesKeepsTheWholeFile() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Answers every request with 200 and the whole file, whatever range is asked for.
        server.createContext("/db.dat", exchange -> {
            exchange.sendResponseHeaders(200, DATABASE.length);
            exchange.getResponseBody().write(DATABASE);
            exchange.close();
        });
        server.start();
        try {
            BaseApplication app = ApplicationProvider.getApplicationContext();
            com.ralnevio.documentreader.api.CoreWrapper.initializeCoreWrapper();
            File applicationPath = app.getFilesDir();
            String url = "http://localhost:" + server.getAddress().getPort() + "/db.dat";
            JSONObject served = new JSONObject(readText(new URL(base + "mobile_sdk_db/SITA/db.json"))).put("url", url);
            // Records the URL and hash of an earlier download of the same file, as a resumed
            // download would find them. commit writes them synchronously before the service
            // starts.
            app.getSharedPreferences("downloadUtilSharedPrefs", 0).edit()
                    .putString("lastUrl", url).putString("lastHash", served.getString("hash_sha")).commit();
            new File(applicationPath, "temp").mkdirs();
            // The whole file must replace this 8-byte prefix. Keeping the prefix and appending the
            // 200 reply would give 8 extra bytes.
            Files.write(new File(applicationPath, "temp/db.dat_unfinished").toPath(), java.util.Arrays.copyOf(DATABASE, 8));
            List<Message> replies = new ArrayList<>();
            Intent intent = new Intent(app, CustomDbDownloadService.class)
                    .putExtra("Messenger", new Messenger(collect(replies)))
                    .putExtra("regulaDbJson", served.toString())
                    .putExtra("applicationPath", applicationPath.getPath())
                    .putExtra("storagePath", applicationPath.getPath());
            Robolectric.buildService(CustomDbDownloadService.class, intent).create().startCommand(0, 1);
            awaitReply(replies, 2);
            Bundle done = (Bundle) replies.get(replies.size() - 1).obj;
            assertTrue(String.valueOf(done.getSerializable("exception_message")), done.getBoolean("status"));
            assertArrayEquals(DATABASE, Files.readAllBytes(new File(applicationPath, "update/db.dat").toPath()));
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            server.stop(0);
        }
    }

    private Intent databaseIntent(File applicationPath, List<Message> replies) {
        // The application and storage paths are the same folder, and replies go to a Messenger
        // over the collecting handler.
        return new Intent(ApplicationProvider.getApplicationContext(), DbDownloadService.class)
                .putExtra(DbDownloadService.DATABASE_ID, "SITA")
                .putExtra(DbDownloadService.APPLICATION_PATH, applicationPath.getPath())
                .putExtra(DbDownloadService.STORAGE_PATH, applicationPath.getPath())
                .putExtra(DbDownloadService.MESSAGE_HANDLER, new Messenger(collect(replies)));
    }

    private static Handler collect(List<Message> replies) {
        // Bound to the main looper, so messages are handled only when a test idles that looper.
        return new Handler(Looper.getMainLooper()) {
            // Copied with Message.obtain because the looper recycles a message once handleMessage
            // returns.
            @Override public void handleMessage(Message message) { replies.add(Message.obtain(message)); }
        };
    }

    private static void awaitReply(List<Message> replies, int event) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        // Waits for any reply whose arg1 is the given event. Other replies may arrive first and
        // are left in the list.
        while (replies.stream().noneMatch(m -> m.arg1 == event)) {
            assertTrue("no answer from the database service", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private DocumentScanner update(String otherFile) throws Exception {
        BaseApplication app = ApplicationProvider.getApplicationContext();
        JSONObject served = new JSONObject(readText(new URL(base + "mobile_sdk_db/SITA/db.json")));
        // sha256 gives the lowercase hex form. Putting it in hash_sha makes the description name a
        // file other than the one served.
        if (otherFile != null) served.put("hash_sha", sha256(otherFile.getBytes(StandardCharsets.UTF_8)));
        String description = served.toString();
        // The scanner is returned so the caller can read its described state.
        DocumentScanner scanner = new DocumentScanner();
        CustomDocumentReader reader = new CustomDocumentReader();
        // What the update check reports behind the licence: an update to database 2026.12 is due.
        new DocumentScanner.DatabaseUpdateCallback(scanner, reader, app, description)
                .onPrepareCompleted(true, new DocumentReaderException(2, "2026.12"));

        Intent started = null;
        // One deadline covers both waits below, so together they get at most 10 seconds.
        long end = System.currentTimeMillis() + 10_000;
        // getNextStartedService takes started intents in order, so intents for other services are
        // passed over until the download service's intent appears.
        while ((started == null || !started.getComponent().getClassName().equals(CustomDbDownloadService.class.getName()))
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedService();
            Thread.sleep(10);
        }
        assertEquals(CustomDbDownloadService.class.getName(), started.getComponent().getClassName());
        // Runs the download service with the exact intent that the completion started.
        Robolectric.buildService(CustomDbDownloadService.class, started).create().startCommand(0, 1);
        // Waits until the scanner targets 2026.12 and at least one error has been collected, which
        // comes from the reader being started again after the download.
        while (!scanner.describeState().equals("Initialized: false\nCurrent DB: null\nTarget DB: 2026.12\n") || errors.isEmpty()) {
            assertTrue("no answer from the database service", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle delivers anything still queued on the main thread before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return scanner;
    }

    private static String readText(URL url) throws Exception {
        // Reads the whole response as UTF-8. Try-with-resources closes the stream.
        try (java.io.InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String sha256(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        // b & 0xff turns a signed byte into 0 to 255 so %02x prints two hex digits; for example,
        // -1 becomes ff. The 32 digest bytes give 64 characters.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) hex.append(String.format("%02x", b & 0xff));
        return hex.toString();
    }
}
