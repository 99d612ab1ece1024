/*
 * Lists the user's requests: it first shows the rows already stored in the local database, then
 * asks the server for the current list. getRequests posts the method name and the stored user id.
 * The response is passed through a JsonParser, and on a "Success" result for GET_REQUEST_LIST,
 * onParsingCompletion re-reads the database through updateList. The Up button finishes the
 * activity.
 */
package com.fenberix.onkotool;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.fenberix.onkotool.database.Database;
import com.fenberix.onkotool.object.RequestAdapter;
import com.fenberix.onkotool.object.RequestObject;
import com.fenberix.onkotool.preferences.Preferences;
import com.fenberix.onkotool.server.Json;
import com.fenberix.onkotool.server.JsonParser;
import com.fenberix.onkotool.server.OnParsingCompletionListener;
import com.fenberix.onkotool.server.OnServerTaskCompletionListener;
import com.fenberix.onkotool.server.ServerTask;
import com.fenberix.onkotool.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class RequestList extends AppCompatActivity implements OnServerTaskCompletionListener, OnParsingCompletionListener {
    private ActionBar actionBar;
    private ListView lv_requestList;
    private Database db;
    private Preferences prefs;
    private DialogUtils du;
    private ArrayList<RequestObject> requestList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_list);
        setupActionBar();
        init();
    }

    private void setupActionBar() {
        actionBar = getSupportActionBar();

        Spannable text = new SpannableString("Requests List");
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#858585")), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        actionBar.setTitle(text);
        // Turns on the Up arrow, whose android.R.id.home click onOptionsItemSelected handles.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Closes this screen; the call still falls through to the superclass handler.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        prefs = new Preferences(this);
        db = new Database(this);
        lv_requestList = findViewById(R.id.listView);


        // Show the locally stored requests first, then refresh from the server
        updateList();
        // getRequests creates du, which onParsingCompletion later dismisses, so the server call
        // must come after the local list is shown.
        getRequests();

    }

    private void updateList() {
        requestList = db.getRequests();
        // Each refresh builds a new adapter over a freshly read list rather than updating the old
        // one.
        lv_requestList.setAdapter(new RequestAdapter(this, requestList));
    }

    private void getRequests() {
        try {
            // du is created here rather than in init, and onParsingCompletion reads it, so the
            // request has to start from this method.
            du = new DialogUtils(this, "Getting request list...");
            du.show();

            List<NameValuePair> values = new ArrayList<NameValuePair>();
            values.add(new BasicNameValuePair("method", "getRequestList"));
            // The stored integer user id is turned into a string by concatenating it with an empty
            // string.
            values.add(new BasicNameValuePair("userid", prefs.getInt("user_id") + ""));
            ServerTask st = new ServerTask(this, "https://server.example/app/api/v2/", new UrlEncodedFormEntity(values), Json.JSON.GET_REQUEST_LIST);
            st.setOnServerTaskCompletionListener(this);
            st.start();
        } catch (Exception e) {
            Log.e(getLocalClassName(), e.getMessage().toString());
        }
    }


    @Override
    public void onParsingCompletion(String result, Json.JSON type) {
        // Dismissed before the result is checked, so the dialog closes on failure too.
        if (du.isShowing()) {
            du.dismiss();
        }
        // On "Success" (any case) the list is reloaded from the database; any other result string
        // is shown as a long toast.
        if ("Success".equalsIgnoreCase(result)) {
            switch (type) {
                case GET_REQUEST_LIST:
                    updateList();
                    break;
                default:
                    break;
            }
        } else {
            Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onServerTaskCompletion(String result, Json.JSON type) {
        try {
            // Hands the raw response to a JsonParser tagged with the request type; its result
            // arrives in onParsingCompletion.
            JsonParser jp = new JsonParser(this, type, result);
            jp.setOnParsingCompletionListener(this);
            jp.start();
        } catch (Exception e) {
            Log.e("Error", e.getMessage().toString());
        }
    }
}
