/*
 * Starts a loopback backend, points delivery.baseUrl at the URL it returns, builds the launcher
 * activity and idles the main looper so startup work runs. It then follows the first intent the
 * launcher started into the next activity and prints each window's visible view tree to standard
 * output.
 */
package com.elbevan.delivery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbevan.backend.BackendServer;
import com.elbevan.delivery.app.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: starts the app under Robolectric, its host here, with the backend stand-in on
 * loopback, and prints the launcher screen and the screen it opens (the sign-in on a first start)
 * as view trees with their texts. Run with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer();
        System.setProperty("delivery.baseUrl", backend.start(0));
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            print(splash);
            Intent next = shadowOf(splash).getNextStartedActivity();
            // If the launcher started nothing, only its own screen is printed.
            if (next != null) {
                // The intent is passed to the builder so that the opened activity receives its
                // extras.
                Activity opened = Robolectric.buildActivity(activityClass(next), next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                print(opened);
            }
        } finally {
            // The backend is stopped even when building an activity throws.
            backend.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Resolves the started component's class by name; a class missing from the classpath
            // becomes an IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        System.out.println("[LaunchApp] screen " + activity.getClass().getName());
        dump(activity.getWindow().getDecorView(), "");
    }

    private static void dump(View v, String indent) {
        // Views that are not VISIBLE are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids whose top byte is 0x7f, the app's own resource package, are looked up and
        // printed by name; other ids are left out.
        String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f
                ? " @id/" + v.getResources().getResourceEntryName(v.getId()) : "";
        // Any TextView subclass, such as a Button or EditText, also prints its text in quotes.
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println("[LaunchApp] " + indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
