/*
 * Lists the conferences stored in the local database for one month, given by the "monthYear" extra
 * that MonthView builds from a button label. The same string keys both database lookups and
 * appears in the action bar title. When the extra is missing, the string stays empty and the title
 * reads "Conferences - ".
 */
package com.fenberix.onkotool;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberix.onkotool.database.Database;
import com.fenberix.onkotool.object.ConferenceCalendarAdapter;
import com.fenberix.onkotool.object.ConferenceCalendarObject;

import java.util.ArrayList;

public class ConferenceUpdates extends AppCompatActivity {

    private TextView heading;
    private ListView listView;
    private ActionBar actionBar;
    private String monthYear = "";
    private Database db;
    private ArrayList<ConferenceCalendarObject>list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conference_updates);
        setupActionBar();
        init();
    }

    private void setupActionBar() {
        Intent i = getIntent();
        // Checking for the extra keeps monthYear at its empty default when the screen is opened
        // without it.
        if (i!=null && i.hasExtra("monthYear")){
            monthYear = i.getStringExtra("monthYear");
        }

        actionBar = getSupportActionBar();
        Spannable text = new SpannableString("Conferences - "+monthYear);
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#858585")), 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        actionBar.setTitle(text);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {

        db = new Database(this);

        heading = findViewById(R.id.month_name);
        listView = findViewById(R.id.listView);

        // A blank month name hides the heading with INVISIBLE, which keeps its space in the
        // layout.
        String title = db.getMonthName(monthYear);
        if (title.trim().isEmpty()){
            heading.setVisibility(View.INVISIBLE);
        } else {
            heading.setText(title);
        }

        list = db.getConference(monthYear);
        // With no rows, no adapter is set and the list stays empty.
        if (list.size()>0){
            ConferenceCalendarAdapter adapter = new ConferenceCalendarAdapter(this, list);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onBackPressed() {
        // Only passes the event to the default back handling.
        super.onBackPressed();
    }


}
