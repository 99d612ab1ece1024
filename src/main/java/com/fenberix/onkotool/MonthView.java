/*
 * Offers twelve month buttons for a conference calendar and opens ConferenceUpdates for the month
 * that is tapped. On creation it labels the buttons using the year from Utils.getCurrentYear and
 * posts a getConferences call for the stored user id. The reply goes through
 * onServerTaskCompletion to a JsonParser and back to onParsingCompletion, which closes the
 * progress dialog and reports failures. Each button's label text doubles as the month key handed
 * to the next screen.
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
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.fenberix.onkotool.preferences.Preferences;
import com.fenberix.onkotool.server.Json;
import com.fenberix.onkotool.server.JsonParser;
import com.fenberix.onkotool.server.OnParsingCompletionListener;
import com.fenberix.onkotool.server.OnServerTaskCompletionListener;
import com.fenberix.onkotool.server.ServerTask;
import com.fenberix.onkotool.utils.DialogUtils;
import com.fenberix.onkotool.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class MonthView extends AppCompatActivity implements View.OnClickListener,OnServerTaskCompletionListener,OnParsingCompletionListener {

    /**
     * Each button's text is both what the user sees and the key that ConferenceUpdates looks up.
     */
    private Button bt_jan,bt_feb,bt_mar,bt_apr,bt_may,bt_jun,bt_jul,bt_aug,bt_sept,bt_oct,bt_nov,bt_dec;
    private ActionBar actionBar;
    private Preferences prefs;
    /**
     * Stays 0 if the year string cannot be parsed as an integer.
     */
    private int currentYear = 0;
    /**
     * Shown during getConferences and dismissed in onParsingCompletion.
     */
    private DialogUtils du;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_view);
        setupActionBar();
        init();
    }

    private void setupActionBar() {

        actionBar = getSupportActionBar();
        Spannable text = new SpannableString("Conferences");
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#858585")), 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        actionBar.setTitle(text);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The Up arrow closes this screen.
                finish();

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        prefs = new Preferences(this);

        bt_jan = findViewById(R.id.january);
        bt_feb = findViewById(R.id.february);
        bt_mar = findViewById(R.id.march);
        bt_apr = findViewById(R.id.april);
        bt_may = findViewById(R.id.may);
        bt_jun = findViewById(R.id.june);
        bt_jul = findViewById(R.id.july);
        bt_aug = findViewById(R.id.august);
        bt_sept = findViewById(R.id.september);
        bt_oct = findViewById(R.id.october);
        bt_nov = findViewById(R.id.november);
        bt_dec = findViewById(R.id.december);

        try {
            // If parsing fails, the exception is caught and currentYear keeps 0, so the labels
            // read, for example, "January 1" and "April 0".
            currentYear = Integer.parseInt(Utils.getCurrentYear());
        }catch (Exception e){
            Log.e(getLocalClassName(),e.getMessage().toString());
        }
        // The calendar runs from April to March, so January to March fall in the following year
        bt_jan.setText("January "+ (currentYear + 1));
        bt_feb.setText("February "+ (currentYear + 1));
        bt_mar.setText("March "+ (currentYear + 1));
        bt_apr.setText("April "+ currentYear);
        bt_may.setText("May "+ currentYear);
        bt_jun.setText("June "+ currentYear);
        bt_jul.setText("July "+ currentYear);
        bt_aug.setText("August "+ currentYear);
        bt_sept.setText("September "+ currentYear);
        bt_oct.setText("October "+ currentYear);
        bt_nov.setText("November "+ currentYear);
        bt_dec.setText("December "+ currentYear);

        // All twelve buttons share this activity as their listener, and onClick tells them apart
        // by view id.
        bt_jan.setOnClickListener(this);
        bt_feb.setOnClickListener(this);
        bt_mar.setOnClickListener(this);
        bt_apr.setOnClickListener(this);
        bt_may.setOnClickListener(this);
        bt_jun.setOnClickListener(this);
        bt_jul.setOnClickListener(this);
        bt_aug.setOnClickListener(this);
        bt_sept.setOnClickListener(this);
        bt_oct.setOnClickListener(this);
        bt_nov.setOnClickListener(this);
        bt_dec.setOnClickListener(this);

        // The request runs on every creation of the screen, without a connectivity check.
        getConferences();
    }

    private void getConferences() {
        try {
            du = new DialogUtils(this,"Getting conferences...");
            du.show();
            List<NameValuePair>values = new ArrayList<>();
            values.add(new BasicNameValuePair("method","getConferences"));
            // The user id is read from preferences and sent as text.
            values.add(new BasicNameValuePair("userid",""+prefs.getInt("user_id")));

            // The GET_CONFERENCES tag travels with the reply so onParsingCompletion can tell which
            // call finished.
            ServerTask st = new ServerTask(this,"https://api.example/app/api/v2/",new UrlEncodedFormEntity(values), Json.JSON.GET_CONFERENCES);
            st.setOnServerTaskCompletionListener(this);
            st.start();
        }catch (Exception e){
            Log.e(getLocalClassName(),e.getMessage().toString());
        }
    }

    @Override
    public void onParsingCompletion(String result, Json.JSON type) {

        // du is created before the ServerTask starts, so it is set when this runs.
        if (du.isShowing()){
            du.dismiss();
        }

        // On success, nothing here goes beyond closing the dialog, and ConferenceUpdates reads its
        // data from the database when it is opened. Any other result text is shown as a toast.
        if ("Success".equalsIgnoreCase(result)) {
            switch (type) {
                case GET_CONFERENCES:{

                }
                break;
            }
        }else {
            Toast.makeText(this,result, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onServerTaskCompletion(String result, Json.JSON type) {
        try
        {
            // Hands the raw reply and its type to the parser, which reports back through
            // onParsingCompletion.
            JsonParser jp = new JsonParser(this, type, result);
            jp.setOnParsingCompletionListener(this);
            jp.start();
        }catch (Exception e)
        {
            Log.e("Error",e.getMessage().toString());
        }
    }

    @Override
    public void onClick(View view) {
        // Stays empty if the view id matches none of the twelve buttons, and is then passed on as
        // an empty string.
        String monthYear = "";
        switch (view.getId()){
            case R.id.january:{
                // The trimmed label text, such as "January " followed by currentYear + 1, is the
                // value sent as the month key.
                monthYear = bt_jan.getText().toString().trim();
            }
            break;
            case R.id.february:{
                monthYear = bt_feb.getText().toString().trim();
            }
            break;
            case R.id.march:{
               monthYear = bt_mar.getText().toString().trim();
            }
            break;
            case R.id.april:{
                monthYear = bt_apr.getText().toString().trim();
            }
            break;
            case R.id.may:{
                monthYear = bt_may.getText().toString().trim();
            }
            break;
            case R.id.june:{
                monthYear = bt_jun.getText().toString().trim();
            }
            break;
            case R.id.july:{
                monthYear = bt_jul.getText().toString().trim();
            }
            break;
            case R.id.august:{
                monthYear = bt_aug.getText().toString().trim();
            }
            break;
            case R.id.september:{
                monthYear = bt_sept.getText().toString().trim();
            }
            break;
            case R.id.october:{
                monthYear = bt_oct.getText().toString().trim();
            }
            break;
            case R.id.november:{
                monthYear = bt_nov.getText().toString().trim();
            }
            break;
            case R.id.december:{
                monthYear = bt_dec.getText().toString().trim();
            }
            break;
        }

        // Opens the month list with the chosen label as the "monthYear" extra.
        Intent i = new Intent(this,ConferenceUpdates.class);
        i.putExtra("monthYear",monthYear);
        startActivity(i);
    }
}
