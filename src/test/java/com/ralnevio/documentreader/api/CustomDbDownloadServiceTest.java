package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import androidx.test.core.app.ApplicationProvider;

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

/** Job 5: the database update service checks a database description with the core and downloads the file it names. */
@RunWith(RobolectricTestRunner.class)
public class CustomDbDownloadServiceTest {
    private static final byte[] DATABASE = "document database 2026.12".getBytes(StandardCharsets.UTF_8);
    private HttpServer server;
    private final List<Message> replies = new ArrayList<>();
    private File applicationPath;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/db.dat", exchange -> {
            exchange.sendResponseHeaders(200, DATABASE.length);
            exchange.getResponseBody().write(DATABASE);
            exchange.close();
        });
        server.start();
        Context context = ApplicationProvider.getApplicationContext();
        applicationPath = new File(context.getFilesDir(), "Regula");
        CoreWrapper.initializeCoreWrapper();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void downloadsTheDatabaseAndKeepsItForUpdate() throws Exception {
        Bundle result = runService(sha256(DATABASE));
        assertTrue(result.getBoolean("status"));
        assertArrayEquals(DATABASE, Files.readAllBytes(new File(applicationPath, "update/db.dat").toPath()));
        assertFalse(new File(applicationPath, "temp/db.dat_unfinished").exists());
    }

    @Test
    public void refusesADownloadWhoseHashDiffers() throws Exception {
        Bundle result = runService(sha256("another file".getBytes(StandardCharsets.UTF_8)));
        assertFalse(result.getBoolean("status"));
        assertEquals(9, ((DocumentReaderException) result.getSerializable("exception_message")).getErrorCode());
        assertFalse(new File(applicationPath, "update/db.dat").exists());
    }

    private Bundle runService(String hash) throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        String description = new JSONObject().put("id", "SITA").put("version", "2026.12")
                .put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/db.dat")
                .put("hash_sha", hash).toString();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        };
        Intent intent = new Intent(context, CustomDbDownloadService.class)
                .putExtra("Messenger", new Messenger(handler))
                .putExtra("regulaDbJson", description)
                .putExtra("applicationPath", applicationPath.getAbsolutePath())
                .putExtra("storagePath", applicationPath.getAbsolutePath());
        Robolectric.buildService(CustomDbDownloadService.class, intent).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message reply : replies) {
                if (reply.arg1 == 2) return (Bundle) reply.obj;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no completion from the service");
    }

    private static String sha256(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) hex.append(String.format("%02x", b & 0xff));
        return hex.toString();
    }
}
