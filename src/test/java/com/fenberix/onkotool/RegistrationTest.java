/*
 * Drives Registration_Screen as reached from a home screen with no user. The first test covers the
 * access-key dialog: an empty key, a key that is refused, and cancelling. The others skip that
 * gate by storing a passed check, then pick a state and city from server-filled spinners. They
 * either register, storing the details and a user id, or hit each form check in turn without
 * storing anything.
 */
package com.fenberix.onkotool;

import static com.fenberix.onkotool.TestSupport.next;
import static com.fenberix.onkotool.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.fenberix.onkotool.preferences.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class RegistrationTest {

    /**
     * With no user_id stored, Search_Screen starts Registration_Screen at once, which next then
     * yields.
     */
    private static Registration_Screen start() {
        return next(Robolectric.buildActivity(Search_Screen.class).setup().get(), Registration_Screen.class);
    }

    @Test
    public void accessKeyIsCheckedByTheServerAndCancelCloses() {
        Registration_Screen screen = start();
        Dialog keyDialog = ShadowDialog.getLatestDialog();
        assertTrue(keyDialog.isShowing());

        keyDialog.findViewById(R.id.validate).performClick();
        assertEquals("Please enter access key.", ShadowToast.getTextOfLatestToast());
        // The same dialog stays the latest, so an empty key opens nothing new.
        assertEquals(keyDialog, ShadowDialog.getLatestDialog());

        ((EditText) keyDialog.findViewById(R.id.access_key)).setText("OT-2026-KEY");
        keyDialog.findViewById(R.id.validate).performClick();
        // The check is asynchronous, so the test waits for the rejection toast.
        waitUntil(() -> "Invalid access key.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(keyDialog.isShowing());
        // A refused key leaves the stored check false.
        assertFalse(new Preferences(screen).getBoolean("access_key_validation_status"));

        keyDialog.findViewById(R.id.cancel).performClick();
        assertFalse(keyDialog.isShowing());
        // Cancelling the key dialog leaves registration altogether.
        assertTrue(screen.isFinishing());
    }

    private static Registration_Screen startBehindTheGate() {
        // Stored before start() so it is already in place when the screen is created.
        new Preferences(RuntimeEnvironment.getApplication()).setBoolean("access_key_validation_status", true);
        Registration_Screen screen = start();
        Spinner states = screen.findViewById(R.id.spn_state);
        // More than one entry means the server's states arrived after the first placeholder entry.
        waitUntil(() -> states.getAdapter() != null && states.getAdapter().getCount() > 1);
        return screen;
    }

    private static String names(Spinner spinner) {
        SpinnerAdapter adapter = spinner.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item's toString, the state or city name, separated by ", ".
            sb.append(i > 0 ? ", " : "").append(adapter.getItem(i));
        }
        return sb.toString();
    }

    private static void choose(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (name.equals(spinner.getAdapter().getItem(i).toString())) {
                spinner.setSelection(i);
            }
        }
        // Waits until the spinner reports the chosen item before the caller goes on; a name that
        // is not in the list would never match.
        waitUntil(() -> name.equals(spinner.getSelectedItem().toString()));
    }

    private static void fill(Registration_Screen screen, String name, String mobile, String mail) {
        ((EditText) screen.findViewById(R.id.edit_name)).setText(name);
        ((EditText) screen.findViewById(R.id.edit_mobile)).setText(mobile);
        ((EditText) screen.findViewById(R.id.edit_mail)).setText(mail);
    }

    @Test
    public void registrationStoresTheUserAndOpensSearch() {
        Registration_Screen screen = startBehindTheGate();
        Spinner states = screen.findViewById(R.id.spn_state);
        Spinner cities = screen.findViewById(R.id.spn_city);
        // The first entry is the "Select State" placeholder, followed by the server's states.
        assertEquals("Select State, Karnataka, Maharashtra, Tamil Nadu", names(states));

        choose(states, "Maharashtra");
        // Choosing a state is what loads its cities, so the city spinner fills only after this.
        waitUntil(() -> cities.getAdapter().getCount() > 1);
        assertEquals("Select City, Mumbai, Nagpur, Pune", names(cities));
        choose(cities, "Pune");

        fill(screen, "Dr Asha Rao", "9876543210", "asha.rao@example.org");
        screen.findViewById(R.id.btn_reg_submit).performClick();
        waitUntil(screen::isFinishing);

        assertEquals("Registered successfully", ShadowToast.getTextOfLatestToast());
        next(screen, Search_Screen.class);
        // Registration stores a positive user_id, which is what lets Search_Screen stay open from
        // now on.
        assertTrue(new Preferences(screen).getInt("user_id") > 0);
        // Read from the file directly, under the name Preferences uses.
        SharedPreferences stored = screen.getSharedPreferences("onkotool_prefs", 0);
        assertEquals("Dr Asha Rao|9876543210|asha.rao@example.org|Maharashtra|Pune",
                String.join("|", stored.getString("name", ""), stored.getString("phone", ""),
                        stored.getString("email", ""), stored.getString("state", ""), stored.getString("city", "")));
    }

    @Test
    public void eachFormCheckStopsTheRegistration() {
        Registration_Screen screen = startBehindTheGate();
        Spinner states = screen.findViewById(R.id.spn_state);
        Spinner cities = screen.findViewById(R.id.spn_city);
        // Each case leaves out one field or the state; the fields are checked in this order, and
        // each gap stops submission with its own toast.
        String[][] cases = {
                {"", "9876543210", "a@example.org", "Enter your name"},
                {"Dr Rao", "", "a@example.org", "Enter your mobile number"},
                {"Dr Rao", "9876543210", "", "Enter your e-mail address"},
                {"Dr Rao", "9876543210", "a@example.org", "Please select the state"},
        };
        for (String[] c : cases) {
            fill(screen, c[0], c[1], c[2]);
            screen.findViewById(R.id.btn_reg_submit).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }

        choose(states, "Karnataka");
        waitUntil(() -> cities.getAdapter().getCount() > 1);
        screen.findViewById(R.id.btn_reg_submit).performClick();
        // The city message ends with a space, and the assertion matches it exactly.
        assertEquals("Please select the city ", ShadowToast.getTextOfLatestToast());

        choose(cities, "Mysuru");
        fill(screen, "Dr Rao", "9876543210", "not-an-address");
        screen.findViewById(R.id.btn_reg_submit).performClick();
        assertEquals("Invalid e-mail address", ShadowToast.getTextOfLatestToast());

        // No progress dialog was left open and no failed attempt stored a user_id.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, new Preferences(screen).getInt("user_id"));
    }
}
