package uz.merasoft.argoswh;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppServer;

/** Does the host's part for every test: the manifest's providers, and the server replacement. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static HttpServer server;

    @Before
    public void setUpHost() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class, "uz.merasoft.argoswh.com.squareup.picasso");
        if (server == null)
            server = AppServer.start(0, Paths.get("stubs/server/data"));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_server", "127.0.0.1:" + server.getAddress().getPort()).commit();
        MainActivity.server_ip = "127.0.0.1:" + server.getAddress().getPort();
        MainActivity.user_id = "1";
    }

    /** Runs the main looper until the condition holds, as the app's answers arrive on it. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Waits for the screen to start the activity of class c, and returns its intent. */
    static Intent started(Activity a, Class<?> c) throws InterruptedException {
        Intent[] found = {null};
        waitFor(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(a).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName()))
                    found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** Hands the closed screen's result back to the one that started it with request. */
    static void back(Activity caller, Intent request, Activity screen) {
        assertTrue(screen.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    static String q(String sql) {
        return new DBHelper(RuntimeEnvironment.getApplication()).getQueryStringBySQL(sql);
    }
}
