/*
 * Static helpers that tests share through JVM system properties (delivery.baseUrl, apollo.config)
 * and the app's SharedPreferences. startBackend is meant to be paired with stopBackend, which also
 * clears apollo.config so that one test's config does not carry into the next. waitFor covers
 * replies that arrive on other threads and are posted to the main looper.
 */
package com.elbevan.delivery;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.elbevan.backend.BackendServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the backend stand-in on loopback, a signed-in user, the Apollo config,
 * and waiting for work that finishes on other threads.
 */
public final class TestSupport {
    /**
     * Private so the class is used only through its static methods.
     */
    private TestSupport() {
    }

    /** Starts a fresh backend stand-in and points the app at it. */
    public static BackendServer startBackend() throws IOException {
        BackendServer server = new BackendServer();
        System.setProperty("delivery.baseUrl", server.start(0));
        return server;
    }

    public static void stopBackend(BackendServer server) {
        server.stop();
        System.clearProperty("delivery.baseUrl");
        System.clearProperty("apollo.config");
    }

    /** Leaves the sign-in stand-in signed in as a user with a token, without its screen. */
    public static void signIn() {
        // commit() writes synchronously, so an activity built right afterwards already sees the
        // token.
        RuntimeEnvironment.getApplication().getSharedPreferences("one_login_store",
                Context.MODE_PRIVATE).edit().putString("phone", "13800000000")
                .putString("token", "test-token").commit();
    }

    /** Writes the Apollo stand-in's config and points it there. */
    public static void apollo(String json) throws IOException {
        // The file is deleted when the JVM exits; the property holds its path, so the config is
        // read from disk.
        File file = File.createTempFile("apollo", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("apollo.config", file.getPath());
    }

    /** Runs the main looper until the condition holds (backend replies arrive on it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten-second deadline; between checks the looper is idled and the thread sleeps 10 ms so
        // background threads can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle and check after the loop catches a result posted during the last sleep; if
        // it still fails, the assertion reports "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
