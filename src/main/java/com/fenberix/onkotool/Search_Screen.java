/*
 * Home screen that gates the app on a stored user id and sends search requests. onCreate sends a
 * device whose stored user_id reads 0 to Registration_Screen and stops; otherwise it wires the
 * buttons and the type list to this activity and, when online, asks the server for the links. Each
 * server call runs as a ServerTask whose raw reply comes back to onServerTaskCompletion. That
 * reply is handed to a JsonParser of the same Json.JSON type and ends in onParsingCompletion,
 * which closes any progress dialog and reports the outcome. The buttons open the request list, the
 * sites or the month view, and a list entry opens Citation_Screen.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.fenberix.onkotool.preferences.Preferences;
import com.fenberix.onkotool.server.InternetStatus;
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

/**
 * The launcher and home screen. An unregistered user is sent on to Registration_Screen. A
 * registered one sends search requests from here and opens the other screens; each start refreshes
 * the links that Scientific_sites shows.
 */
public class Search_Screen extends AppCompatActivity implements OnServerTaskCompletionListener,
        OnParsingCompletionListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private ActionBar actionBar;
    private EditText et_search;
    private Preferences prefs;
    /**
     * Progress dialog of the latest search request; it stays null until the first request, which
     * is why onParsingCompletion checks it before dismissing.
     */
    private DialogUtils du;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new Preferences(this);
        // Preferences.getInt returns 0 for a missing key, so a device that never stored a user_id
        // counts as unregistered.
        if (prefs.getInt("user_id") == 0) {
            startActivity(new Intent(this, Registration_Screen.class));
            // Finishing and returning before setContentView means init never runs, so no layout is
            // set and no link request is made for an unregistered user.
            finish();
            return;
        }
        setContentView(R.layout.activity_search_screen);
        setupActionBar();
        init();
    }

    private void setupActionBar() {
        actionBar = getSupportActionBar();

        Spannable text = new SpannableString("Search");
        // Tints every character of the title, from index 0 to its length.
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#858585")), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        actionBar.setTitle(text);
    }

    private void init() {
        et_search = findViewById(R.id.edit_search);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_requests).setOnClickListener(this);
        findViewById(R.id.btn_sites).setOnClickListener(this);
        findViewById(R.id.btn_conferences).setOnClickListener(this);
        ((ListView) findViewById(R.id.list_types)).setOnItemClickListener(this);

        // Offline, the link refresh is skipped without any message.
        if (InternetStatus.getInstance().isConnectedToInternet(this)) {
            getLinks();
        }
    }

    private void getLinks() {
        try {
            List<NameValuePair> values = new ArrayList<NameValuePair>();
            values.add(new BasicNameValuePair("method", "getLinks"));
            // The reply is tagged LINK, so onParsingCompletion leaves the search field alone for
            // it and shows a toast only if parsing does not report Success.
            ServerTask st = new ServerTask(this, "https://api.example/app/api/v2/", new UrlEncodedFormEntity(values), Json.JSON.LINK);
            st.setOnServerTaskCompletionListener(this);
            st.start();
        } catch (Exception e) {
            Log.e(getLocalClassName(), e.getMessage().toString());
        }
    }

    private void submitRequest() {
        // Trimmed, so a request of only spaces counts as empty and shows the toast without opening
        // a dialog.
        String request = et_search.getText().toString().trim();
        if ("".equals(request)) {
            Toast.makeText(this, "Please enter your request", Toast.LENGTH_SHORT).show();
        } else if (InternetStatus.getInstance().isConnectedToInternet(this)) {
            try {
                // The dialog is shown before the task starts and closed in onParsingCompletion
                // once the reply has been parsed.
                du = new DialogUtils(this, "Submitting request...");
                du.show();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("method", "searchRequest"));
                // onCreate only builds this screen for a nonzero user_id, so the id sent here is
                // never 0.
                params.add(new BasicNameValuePair("userid", "" + prefs.getInt("user_id")));
                params.add(new BasicNameValuePair("request", request));
                // The versionCode as text, or "0" when the package can't be found.
                params.add(new BasicNameValuePair("version", Utils.getVersionCode(this)));
                ServerTask st = new ServerTask(this, "https://api.example/app/api/v2/", new UrlEncodedFormEntity(params), Json.JSON.REQUEST);
                st.setOnServerTaskCompletionListener(this);
                st.start();
            } catch (Exception e) {
                Log.i("Calling", e.getMessage());
            }
        } else {
            Toast.makeText(this, "No Internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submitRequest();
                break;
            case R.id.btn_requests:
                startActivity(new Intent(this, RequestList.class));
                break;
            case R.id.btn_sites:
                startActivity(new Intent(this, Scientific_sites.class));
                break;
            case R.id.btn_conferences:
                startActivity(new Intent(this, MonthView.class));
                break;
        }
    }

    /**
     * The entries come from the citation_types array; an entry's type number is its position plus one.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, Citation_Screen.class);
        // For example, the entry at position 1 opens Citation_Screen with type 2.
        intent.putExtra("type", position + 1);
        intent.putExtra("typename", parent.getItemAtPosition(position).toString());
        startActivity(intent);
    }

    @Override
    public void onServerTaskCompletion(String result, Json.JSON type) {
        try {
            // Passing the type on lets onParsingCompletion tell a LINK reply from a REQUEST reply.
            JsonParser jp = new JsonParser(this, type, result);
            jp.setOnParsingCompletionListener(this);
            jp.start();
        } catch (Exception e) {
            Log.e("Error", e.getMessage().toString());
        }
    }

    @Override
    public void onParsingCompletion(String result, Json.JSON type) {
        // Runs for both reply types; after a LINK reply du may still be null or already closed,
        // hence the two checks.
        if (du != null && du.isShowing()) {
            du.dismiss();
        }

        // Anything other than "Success", in any letter case, is shown to the user as is, whether
        // it came from a link refresh or a search.
        if ("Success".equalsIgnoreCase(result)) {
            if (type == Json.JSON.REQUEST) {
                // Only a successful search clears the box, ready for the next request.
                et_search.setText("");
                Toast.makeText(this, "Request has been submitted successfully", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        }
    }
}
