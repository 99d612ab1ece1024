/*
 * Covers the home screen for a registered user. It checks that the screen stays open and which
 * screen each button and list entry starts. It also checks that an empty search is refused
 * locally, that real ones succeed, and that RequestList first shows nothing and then the two sent
 * requests, newest first.
 */
package com.fenberix.onkotool;

import static com.fenberix.onkotool.TestSupport.next;
import static com.fenberix.onkotool.TestSupport.registeredUser;
import static com.fenberix.onkotool.TestSupport.text;
import static com.fenberix.onkotool.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class SearchTest {

    /**
     * Sends one search and expects the progress dialog to be open right after the click and closed
     * once the success toast has appeared.
     */
    private static void search(Search_Screen home, String text) {
        // The count before the click lets the wait detect the new toast even when the previous
        // toast had the same text.
        int toasts = ShadowToast.shownToastCount();
        ((EditText) home.findViewById(R.id.edit_search)).setText(text);
        home.findViewById(R.id.btn_submit).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Request has been submitted successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
    }

    @Test
    public void registeredUserStaysHomeAndOpensEachScreen() throws Exception {
        registeredUser();
        Search_Screen home = Robolectric.buildActivity(Search_Screen.class).setup().get();
        // A stored user lets onCreate go on instead of finishing.
        assertFalse(home.isFinishing());

        home.findViewById(R.id.btn_requests).performClick();
        // Each button only starts its screen; the intents are read in the order they were started.
        assertEquals(RequestList.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btn_sites).performClick();
        assertEquals(Scientific_sites.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btn_conferences).performClick();
        assertEquals(MonthView.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        ListView types = home.findViewById(R.id.list_types);
        types.performItemClick(null, 1, 1);
        Intent citations = shadowOf(home).getNextStartedActivity();
        assertEquals(Citation_Screen.class.getName(), citations.getComponent().getClassName());
        // Position 1 gives type 2 and the list entry's text as typename.
        assertEquals(2, citations.getIntExtra("type", 0));
        assertEquals("Review Articles", citations.getStringExtra("typename"));
    }

    @Test
    public void searchRequestsReachTheServer() throws Exception {
        registeredUser();
        Search_Screen home = Robolectric.buildActivity(Search_Screen.class).setup().get();

        home.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter your request", ShadowToast.getTextOfLatestToast());
        // No dialog was ever shown: a blank request stops before the progress dialog is created.
        assertNull(ShadowDialog.getLatestDialog());

        search(home, "EGFR inhibitors in lung cancer");
        search(home, "HER2 trials 2026");
    }

    @Test
    public void requestListShowsStoredThenServerRequests() throws Exception {
        registeredUser();
        Search_Screen home = Robolectric.buildActivity(Search_Screen.class).setup().get();
        search(home, "EGFR inhibitors in lung cancer");
        search(home, "HER2 trials 2026");

        home.findViewById(R.id.btn_requests).performClick();
        RequestList requests = next(home, RequestList.class);
        ListView list = requests.findViewById(R.id.listView);
        // The list is empty right after setup and fills once the server's answer arrives.
        assertEquals(0, list.getAdapter().getCount());
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // The later request comes first.
        assertEquals("HER2 trials 2026", text(list, 0, R.id.txt_title));
        assertEquals("EGFR inhibitors in lung cancer", text(list, 1, R.id.txt_title));
        // The time is shown as a four-digit year, two-digit month and day, and two-digit hour,
        // minute and second.
        assertTrue(text(list, 0, R.id.txt_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        ListView again = Robolectric.buildActivity(RequestList.class).setup().get().findViewById(R.id.listView);
        // A second RequestList has both rows as soon as it is set up, without waiting.
        assertEquals(2, again.getAdapter().getCount());
    }
}
