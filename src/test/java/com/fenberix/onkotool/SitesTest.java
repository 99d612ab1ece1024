package com.fenberix.onkotool;

import static com.fenberix.onkotool.TestSupport.next;
import static com.fenberix.onkotool.TestSupport.registeredUser;
import static com.fenberix.onkotool.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberix.onkotool.database.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class SitesTest {

    /**
     * The colour in the middle of the image: grey for the placeholder, each site's own once it is loaded.
     */
    private static int centre(ImageView image) {
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(30, 30);
    }

    @Test
    public void linksShowInAGridAndOpenInTheBrowser() throws Exception {
        registeredUser();
        Search_Screen home = Robolectric.buildActivity(Search_Screen.class).setup().get();
        Database db = new Database(home);
        waitUntil(() -> db.getLink().size() == 3);

        home.findViewById(R.id.btn_sites).performClick();
        Scientific_sites sites = next(home, Scientific_sites.class);
        GridView grid = sites.findViewById(R.id.list_item);
        assertEquals(3, grid.getAdapter().getCount());
        View cell = grid.getChildAt(0);
        assertEquals("PubMed", ((TextView) cell.findViewById(R.id.text)).getText().toString());
        ImageView image = cell.findViewById(R.id.picture);
        assertEquals(0xFFBDBDBD, centre(image));
        waitUntil(() -> centre(image) == 0xFF1565C0);

        grid.performItemClick(null, 0, 0);
        Web_Screen browser = next(sites, Web_Screen.class);
        assertEquals("PubMed", browser.getSupportActionBar().getTitle().toString());
        WebView web = browser.findViewById(R.id.webView);
        assertEquals("https://pubmed.ncbi.nlm.nih.gov/", shadowOf(web).getLastLoadedUrl());
        shadowOf(browser).clickMenuItem(android.R.id.home);
        assertTrue(browser.isFinishing());
    }
}
