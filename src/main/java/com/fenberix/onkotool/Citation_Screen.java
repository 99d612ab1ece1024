/*
 * Shows the citations of one type from the local database and lets the user send a request for any
 * listed heading to the server. When online, the screen first fills the list from the database and
 * then posts a getCitationList call. Each server reply passes through onServerTaskCompletion to a
 * JsonParser, whose outcome arrives in onParsingCompletion tagged with the same Json.JSON type.
 * That tag decides what happens next: a list reload after GET_CITATION_LIST, or closing the
 * confirmation dialog after REQUEST. Both calls share the progress dialog du, and the one most
 * recently created is the one dismissed.
 */
package com.fenberix.onkotool;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.fenberix.onkotool.database.Database;
import com.fenberix.onkotool.object.CitationAdapter;
import com.fenberix.onkotool.object.Citation_Object;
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

public
class Citation_Screen extends AppCompatActivity implements OnServerTaskCompletionListener,
        OnParsingCompletionListener, AdapterView.OnItemClickListener {

    private ListView lv_citationList;
    /**
     * Backs the adapter and is read by position in onItemClick; it stays null when the device is
     * offline, because updateList is then never called.
     */
    private ArrayList<Citation_Object>citationList;
    private Database db;
    private Preferences prefs;
    private ActionBar actionBar;
    private Intent intent;
    /**
     * Citation type from the "type" extra, 0 when the extra is absent; it is used both for the
     * database query and as the server's "type" parameter.
     */
    private int citationtype = 0;
    private String str_name = "";
    private String str_req = "";
    /**
     * Kept in a field so a successful REQUEST reply can close it from onParsingCompletion.
     */
    private Dialog requestDialog;
    /**
     * Replaced by each server call and dismissed when parsing finishes.
     */
    private DialogUtils du;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citation__screen);
        intent = getIntent();
        citationtype = intent.getIntExtra("type",0);
        str_name = intent.getStringExtra("typename");
        Log.e("Name & Type",str_name+" & "+citationtype) ;
        setupActionBar();
        init();
    }

    private void setupActionBar() {
        actionBar = getSupportActionBar();
        SpannableString s = new SpannableString(str_name);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#858585")), 0, s.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        actionBar.setTitle(s);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void init() {
        prefs = new Preferences(this);
        db = new Database(this);
        lv_citationList  = findViewById(R.id.listView);
        lv_citationList.setOnItemClickListener(this);
        // When offline, only a toast is shown and no list is loaded, not even the one already in
        // the database.
        if (InternetStatus.getInstance().isConnectedToInternet(this)){
            // The database contents show at once and are loaded again after the server list has
            // been parsed.
            updateList(citationtype);
            getCitations();
        } else {
            Toast.makeText(this,"No Internet connection",Toast.LENGTH_SHORT).show();
        }
    }

    private void updateList(int type){
        citationList = db.getCitations(type);
        lv_citationList.setAdapter(new CitationAdapter(this,citationList));
    }

    private void getCitations() {
        try
        {
            du = new DialogUtils(this,"Getting citation list...");
            du.show();
            //Add values
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("method","getCitationList"));
            // The type is sent as a decimal string, so type 3 becomes "3".
            params.add(new BasicNameValuePair("type",citationtype+""));
            //Post data
            ServerTask st = new ServerTask(this, "https://api.example/app/api/v2/", new UrlEncodedFormEntity(params), Json.JSON.GET_CITATION_LIST);
            st.setOnServerTaskCompletionListener(this);
            st.start();
        }catch (Exception e)
        {
            Log.e(getLocalClassName(),e.getMessage().toString());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The request sends the row's heading, not its id.
        showRequestDialog(citationList.get(position).heading);
    }

    private void showRequestDialog(final String heading) {

        requestDialog = new Dialog(this, R.style.TransparentTheme);
        requestDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestDialog.setContentView(R.layout.request_dialog);

        Button yes = requestDialog.findViewById(R.id.yes);
        Button no = requestDialog.findViewById(R.id.no);
        yes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                submitRequest(heading);
            }
        });
        no.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                requestDialog.dismiss();
            }
        });
        // With both turned off, the dialog closes only through No or a successful REQUEST reply,
        // so a failed request leaves it open for another try.
        requestDialog.setCanceledOnTouchOutside(false);
        requestDialog.setCancelable(false);
        requestDialog.show();
    }

    public void submitRequest(String request){
        try {
            du = new DialogUtils(this);
            du.show();
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("method","searchRequest"));
            // The stored user id is turned into text by string concatenation.
            params.add(new BasicNameValuePair("userid",""+prefs.getInt("user_id")));
            params.add(new BasicNameValuePair("request",request));
            params.add(new BasicNameValuePair("version", Utils.getVersionCode(this)));
            ServerTask st = new ServerTask(this,"https://api.example/app/api/v2/",new UrlEncodedFormEntity(params),Json.JSON.REQUEST);
            st.setOnServerTaskCompletionListener(this);
            st.start();
        }catch (Exception e){
            Log.i("Calling",e.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The Up arrow closes this screen, and the method still returns super's result.
                finish();

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onParsingCompletion(String result, Json.JSON type) {

        // du is assigned before every ServerTask starts, so it is set by the time a parse result
        // arrives.
        if (du.isShowing()){
            du.dismiss();
        }

        // Any result other than "Success" (compared ignoring case) is treated as a message and
        // shown as is.
        if ("Success".equalsIgnoreCase(result)) {
            switch (type) {
                case GET_CITATION_LIST:{
                    // Reloads citationList from the database for the current type rather than
                    // reading the reply directly.
                    updateList(citationtype);
                }
                break;
                case REQUEST: {
                    requestDialog.dismiss();
                    Toast.makeText(this,"Request has been submitted successfully", Toast.LENGTH_LONG).show();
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
            // The raw reply and its type tag go to the parser, and the parsing outcome comes back
            // through onParsingCompletion.
            JsonParser jp = new JsonParser(this, type, result);
            jp.setOnParsingCompletionListener(this);
            jp.start();
        }catch (Exception e)
        {
            Log.e("Error",e.getMessage().toString());
        }
    }
}
