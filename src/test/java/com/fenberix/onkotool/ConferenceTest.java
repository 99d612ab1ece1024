/*
 * Checks the conference screens and their storage. The first test opens the month view from home
 * and expects month buttons from April of the current year through March of the next. It then
 * opens months to compare their rows, including a month with none. The second test parses a
 * one-conference payload three times to show that the same id is updated in place and that a
 * deleted flag of "true" removes it.
 */
package com.fenberix.onkotool;

import static com.fenberix.onkotool.TestSupport.next;
import static com.fenberix.onkotool.TestSupport.registeredUser;
import static com.fenberix.onkotool.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberix.onkotool.database.Database;
import com.fenberix.onkotool.object.ConferenceCalendarObject;
import com.fenberix.onkotool.server.Json;
import com.fenberix.onkotool.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(AppTestRunner.class)
public class ConferenceTest {

    /**
     * Button ids in the order the labels are expected, April first and March last.
     */
    private static final int[] MONTHS = {R.id.april, R.id.may, R.id.june, R.id.july, R.id.august, R.id.september,
            R.id.october, R.id.november, R.id.december, R.id.january, R.id.february, R.id.march};

    /**
     * Renders each row through the adapter and joins its date and event as "date event; "; a month
     * left with no adapter gives "".
     */
    private static String rows(ConferenceUpdates month) {
        ListView list = month.findViewById(R.id.listView);
        if (list.getAdapter() == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            sb.append(((TextView) row.findViewById(R.id.date)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.event)).getText()).append("; ");
        }
        return sb.toString();
    }

    /**
     * Clicks a month button and returns the ConferenceUpdates screen it started.
     */
    private static ConferenceUpdates open(MonthView months, int button) {
        months.findViewById(button).performClick();
        return next(months, ConferenceUpdates.class);
    }

    @Test
    public void monthsShowTheirConferences() throws Exception {
        registeredUser();
        Search_Screen home = Robolectric.buildActivity(Search_Screen.class).setup().get();
        home.findViewById(R.id.btn_conferences).performClick();
        MonthView months = next(home, MonthView.class);

        int year = Integer.parseInt(Utils.getCurrentYear());
        StringBuilder labels = new StringBuilder();
        for (int id : MONTHS) {
            labels.append(((Button) months.findViewById(id)).getText()).append(", ");
        }
        // %1$d is the current year and %2$d the next, so January to March carry year + 1.
        assertEquals(String.format("April %1$d, May %1$d, June %1$d, July %1$d, August %1$d, September %1$d, October %1$d, "
                + "November %1$d, December %1$d, January %2$d, February %2$d, March %2$d, ", year, year + 1), labels.toString());
        // Waits for the loading dialog to close before any month is opened.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        ConferenceUpdates december = open(months, R.id.december);
        assertEquals("Conferences - December " + year, december.getSupportActionBar().getTitle().toString());
        assertEquals("Oncology Conference Calendar", ((TextView) december.findViewById(R.id.month_name)).getText().toString());
        // The Lung Cancer Update row shows under November as well as December, with the same day,
        // 28.
        assertEquals("28 Lung Cancer Update; 15 Haematology Forum; ", rows(december));
        assertEquals("28 Lung Cancer Update; ", rows(open(months, R.id.november)));

        ConferenceUpdates april = open(months, R.id.april);
        // A month without conferences gets no adapter at all and hides its header.
        assertNull(((ListView) april.findViewById(R.id.listView)).getAdapter());
        assertEquals(View.INVISIBLE, april.findViewById(R.id.month_name).getVisibility());
    }

    /**
     * Builds one conference with id "7", fixed start and end dates in the same month, and the
     * given name and deleted flag.
     */
    private static void parse(String conference, String deleted) {
        TestSupport.parse(Json.JSON.GET_CONFERENCES, "{\"code\":200,\"conferences\":[{\"id\":\"7\",\"event\":\"" + conference
                + "\",\"startdate\":\"03 March 2027\",\"enddate\":\"04 March 2027\",\"venue\":\"Goa\",\"site\":\"S\",\"deleted\":\""
                + deleted + "\"}]}");
    }

    @Test
    public void aConferenceSentAgainIsUpdatedAndADeletedOneRemoved() {
        Database db = new Database(RuntimeEnvironment.getApplication());
        parse("Tumour Biology Day", "false");
        parse("Tumour Biology Summit", "false");
        ArrayList<ConferenceCalendarObject> march = db.getConference("March 2027");
        // The second parse of id 7 replaced the first rather than adding a row.
        assertEquals(1, march.size());
        assertEquals("Tumour Biology Summit", march.get(0).event);

        // The same id marked deleted empties that month.
        parse("Tumour Biology Summit", "true");
        assertEquals(0, db.getConference("March 2027").size());
    }
}
