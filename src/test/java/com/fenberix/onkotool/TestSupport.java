package com.fenberix.onkotool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberix.onkotool.preferences.Preferences;
import com.fenberix.onkotool.server.Json;
import com.fenberix.onkotool.server.JsonParser;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the job tests: letting the app's requests to the API stand-in finish, and
 * following the app from one screen to the next.
 */
final class TestSupport {

    /**
     * Runs the main looper, and the frames that it draws, until the condition holds.
     */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The activity that the given one started, created and shown from the intent that it sent.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Registers a new user at the API stand-in and stores its id as the app does after registration.
     */
    static int registeredUser() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://server.example/app/api/v2/").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("method=register&name=Dr+Test&phone=1&email=t%40example.org&state=Karnataka&city=Mysuru"
                    .getBytes(StandardCharsets.UTF_8));
        }
        int id = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getInt("id");
        new Preferences(RuntimeEnvironment.getApplication()).setInt("user_id", id);
        return id;
    }

    /**
     * Runs JsonParser over a reply as the screens do, until it reports success.
     */
    static void parse(Json.JSON type, String json) {
        boolean[] done = {false};
        JsonParser parser = new JsonParser(RuntimeEnvironment.getApplication(), type, json);
        parser.setOnParsingCompletionListener((result, t) -> done[0] = "Success".equals(result));
        parser.start();
        waitUntil(() -> done[0]);
    }

    /**
     * The text of one view in the row that the list's adapter makes for that position.
     */
    static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
