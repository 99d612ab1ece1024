/*
 * Runs the citation flow through the real screens. A type chosen on the home screen lists its
 * citations, asking for one files a request that RequestList then shows, and reopening a type
 * keeps its row count. A second test feeds the same citation id to the parser twice and checks
 * that the database holds one updated row.
 */
package com.fenberix.onkotool;

import static com.fenberix.onkotool.TestSupport.next;
import static com.fenberix.onkotool.TestSupport.parse;
import static com.fenberix.onkotool.TestSupport.registeredUser;
import static com.fenberix.onkotool.TestSupport.text;
import static com.fenberix.onkotool.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import com.fenberix.onkotool.database.Database;
import com.fenberix.onkotool.object.Citation_Object;
import com.fenberix.onkotool.server.Json;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(AppTestRunner.class)
public class CitationTest {

    /**
     * Clicks a type on the home screen, takes the Citation_Screen it started and, once the latest
     * dialog has closed, expects the list to hold rows entries.
     */
    private static Citation_Screen open(Search_Screen home, int entry, int rows) {
        ((ListView) home.findViewById(R.id.list_types)).performItemClick(null, entry, entry);
        Citation_Screen screen = next(home, Citation_Screen.class);
        ListView list = screen.findViewById(R.id.listView);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(rows, list.getAdapter().getCount());
        return screen;
    }

    /**
     * Joins a row's citation, heading and subheading texts with " | " so one assertion covers all
     * three.
     */
    private static String lines(ListView list, int position) {
        return text(list, position, R.id.txt_citation) + " | " + text(list, position, R.id.txt_heading) + " | "
                + text(list, position, R.id.txt_subheading);
    }

    @Test
    public void citationsOfATypeAndARequestForOne() throws Exception {
        registeredUser();
        Search_Screen home = Robolectric.buildActivity(Search_Screen.class).setup().get();
        // Entry 0 is type 1, titled Clinical Trials, with two citations.
        Citation_Screen trials = open(home, 0, 2);
        assertEquals("Clinical Trials", trials.getSupportActionBar().getTitle().toString());
        ListView list = trials.findViewById(R.id.listView);
        assertEquals("Citation: Sample Oncol J 2025;3:210-218 | Title: Trastuzumab deruxtecan in HER2-low breast cancer"
                + " | Author: Iyer S, Das R", lines(list, 0));
        assertTrue(lines(list, 1).contains("Osimertinib after chemoradiation"));

        // Counted before the clicks, so a toast from the "no" answer would show up as a change.
        int toasts = ShadowToast.shownToastCount();
        list.performItemClick(null, 0, 0);
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.no).performClick();
        assertFalse(ask.isShowing());
        // No new dialog or toast appears after "no": nothing was sent.
        assertEquals(ask, ShadowDialog.getLatestDialog());
        assertEquals(toasts, ShadowToast.shownToastCount());

        list.performItemClick(null, 0, 0);
        ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.yes).performClick();
        // The toast comes asynchronously, so the test waits for the count to rise instead of
        // checking at once.
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Request has been submitted successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(ask.isShowing());

        ListView requests = Robolectric.buildActivity(RequestList.class).setup().get().findViewById(R.id.listView);
        waitUntil(() -> requests.getAdapter().getCount() == 1);
        // The stored request takes the chosen citation's heading as its title.
        assertEquals("Trastuzumab deruxtecan in HER2-low breast cancer", text(requests, 0, R.id.txt_title));

        // Opening type 1 again must still give two rows, not four.
        open(home, 0, 2);
        ListView reviews = open(home, 1, 2).findViewById(R.id.listView);
        assertTrue(lines(reviews, 0).contains("Circulating tumour DNA"));
        assertTrue(lines(reviews, 1).contains("Resistance to KRAS G12C inhibitors"));
    }

    @Test
    public void aCitationSentAgainIsUpdatedNotDoubled() {
        // One citation with id 9 and type "4"; the heading slot is filled per call and the
        // subheading holds an apostrophe.
        String row = "{\"code\":200,\"citations\":[{\"id\":9,\"type\":\"4\",\"citation\":\"C\",\"heading\":\"%s\",\"subheading\":\"O'Neil A\",\"time\":\"t\"}]}";
        parse(Json.JSON.GET_CITATION_LIST, String.format(row, "First heading"));
        parse(Json.JSON.GET_CITATION_LIST, String.format(row, "Second heading"));

        ArrayList<Citation_Object> stored = new Database(RuntimeEnvironment.getApplication()).getCitations(4);
        // The same id sent twice leaves one row, carrying the second heading, with the apostrophe
        // kept.
        assertEquals(1, stored.size());
        assertEquals("Second heading", stored.get(0).heading);
        assertEquals("O'Neil A", stored.get(0).subheading);
    }
}
