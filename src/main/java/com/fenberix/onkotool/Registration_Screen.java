/*
 * Registration activity: collects name, mobile, e-mail, state and city and posts them to the
 * server as a registration. On creation a stored flag decides between a modal access-key dialog
 * and an immediate state/city download. Every request goes through a ServerTask whose response
 * reaches onServerTaskCompletion, is handed to a JsonParser, and ends in onParsingCompletion,
 * which branches on the request type. Depending on that type it fills the state spinner from the
 * local database, saves the registration and opens Search_Screen, or records the validated key and
 * starts the download. The spinner listener fills str_state and str_city, which register() then
 * reads.
 */
package com.fenberix.onkotool;

import android.app.Dialog;
import android.content.Context;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.fenberix.onkotool.database.Database;
import com.fenberix.onkotool.object.CityAdapter;
import com.fenberix.onkotool.object.CityObject;
import com.fenberix.onkotool.object.StateAdapter;
import com.fenberix.onkotool.object.StateObject;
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

public class Registration_Screen extends AppCompatActivity implements OnServerTaskCompletionListener, OnParsingCompletionListener, AdapterView.OnItemSelectedListener {
    private ActionBar actionBar;
    private Spinner sp_state, sp_city;
    private EditText et_name, et_mobile, et_mailid;
    private Button bn_submit;
    private Context ctx;
    private Database db;
    private DialogUtils du;
    private Preferences prefs;
    private ArrayList<StateObject> stateList;
    private ArrayList<CityObject> cityList;
    private CityAdapter cityAdapter;
    private StateAdapter stateAdapter;
    /**
     * str_state and str_city are written only by onItemSelected, so they stay null until a spinner
     * selection fires; register() rejects null as well as the "Select State" and "Select City" row
     * names.
     */
    private String str_name, str_mobile, str_mailid, str_state, str_city;
    /**
     * Created only in showAccessKeyDialog; the VALIDATE_ACCESS_KEY success branch dismisses it, so
     * that branch relies on the dialog having been shown earlier in this activity.
     */
    private Dialog accessKeyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        setupActionBar();
        init();
    }

    private void setupActionBar() {
        actionBar = getSupportActionBar();

        Spannable text = new SpannableString("Registration");
        // The span runs from 0 to the full text length, so the whole title is drawn grey.
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#858585")), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        actionBar.setTitle(text);
    }

    private void init() {
        ctx = this;
        prefs = new Preferences(this);
        db = new Database(this);
        du = new DialogUtils(ctx);

        et_name = findViewById(R.id.edit_name);
        et_mobile = findViewById(R.id.edit_mobile);

        sp_state = findViewById(R.id.spn_state);
        sp_city = findViewById(R.id.spn_city);

        et_mailid = findViewById(R.id.edit_mail);

        bn_submit = findViewById(R.id.btn_reg_submit);

        // Both spinners report to this activity; onItemSelected tells them apart by the parent's
        // view id.
        sp_state.setOnItemSelectedListener(this);
        sp_city.setOnItemSelectedListener(this);

        bn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });


        // States and cities are only loaded once the access key has been validated
        if (prefs.getBoolean("access_key_validation_status")) {
            // Once the key has been validated on an earlier run, the dialog is skipped and the
            // lists load at once.
            downloadStateCity();

        } else {
            showAccessKeyDialog();
        }

    }

    /**
     * Sends a request with no body, tagged CITY_STATE. The progress dialog shown here stays up
     * until onParsingCompletion dismisses it. When offline only a toast appears and the spinners
     * stay empty.
     */
    private void downloadStateCity() {
        try {
            if (InternetStatus.getInstance().isConnectedToInternet(this)) {
                du.setText("Loading States and Cities...");
                du.show();
                ServerTask st2 = new ServerTask(this, "https://server.example/territory/api/v1/?method=getStateAndCity", Json.JSON.CITY_STATE);
                st2.setOnServerTaskCompletionListener(this);
                st2.start();
            } else {
                Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            Log.e(getClass().getName(), e.getMessage().toString());

        }

    }

    private void checkAndShowAccessKeyDialog() {

    }

    /**
     * Checks run in a fixed order and the first failure shows its toast and stops. For example, an
     * empty name with a bad e-mail only reports "Enter your name". The e-mail pattern is tested
     * last, so an empty e-mail gets the "Enter" message rather than "Invalid".
     */
    private void register() {
        str_name = et_name.getText().toString().trim();
        str_mobile = et_mobile.getText().toString().trim();
        str_mailid = et_mailid.getText().toString().trim();

        if ("".equals(str_name)) {
            Toast.makeText(this, "Enter your name", Toast.LENGTH_SHORT).show();
        } else if ("".equals(str_mobile)) {
            Toast.makeText(this, "Enter your mobile number", Toast.LENGTH_SHORT).show();
        } else if ("".equals(str_mailid)) {
            Toast.makeText(this, "Enter your e-mail address", Toast.LENGTH_SHORT).show();
        } else if (str_state == null || "Select State".equals(str_state)) {
            Toast.makeText(this, "Please select the state", Toast.LENGTH_SHORT).show();
        } else if (str_city == null || "Select City".equals(str_city)) {
            Toast.makeText(this, "Please select the city ", Toast.LENGTH_SHORT).show();
        } else if (!Utils.checkPattern(str_mailid)) {
            Toast.makeText(this, "Invalid e-mail address", Toast.LENGTH_SHORT).show();
        } else {

            if (InternetStatus.getInstance().isConnectedToInternet(this)) {
                try {

                    du.setText("Registering...");
                    du.show();

                    // The fields are sent as a URL-encoded form body, with the platform name and
                    // the app version code added after the user's fields.
                    List<NameValuePair> values = new ArrayList<NameValuePair>();
                    values.add(new BasicNameValuePair("method", "register"));
                    values.add(new BasicNameValuePair("name", str_name));
                    values.add(new BasicNameValuePair("phone", str_mobile));
                    values.add(new BasicNameValuePair("email", et_mailid.getText().toString().trim()));
                    values.add(new BasicNameValuePair("state", str_state));
                    values.add(new BasicNameValuePair("city", str_city));
                    values.add(new BasicNameValuePair("device", "android"));
                    values.add(new BasicNameValuePair("version", Utils.getVersionCode(this)));


                    // Tagged REGISTER so that onParsingCompletion takes the branch that saves
                    // preferences and leaves this screen.
                    ServerTask st = new ServerTask(this, "https://server.example/app/api/v2/", new UrlEncodedFormEntity(values), Json.JSON.REGISTER);
                    st.setOnServerTaskCompletionListener(Registration_Screen.this);
                    st.start();
                } catch (Exception e) {
                    Log.i("Calling", e.getMessage());
                }

            } else {
                Toast.makeText(this, "No Internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onServerTaskCompletion(String result, Json.JSON type) {
        Log.i("JSON", result);
        try {
            Log.i("Splash", type + ": onServerTaskCompletion: " + result);
            JsonParser jp = new JsonParser(this, type, result);
            jp.setOnParsingCompletionListener(this);
            jp.start();
        } catch (Exception e) {
            Log.e("Error", e.getMessage().toString());
        }
    }

    @Override
    public void onParsingCompletion(String result, Json.JSON type) {
        try {
            // The progress dialog is dismissed before the result is checked, so it closes on
            // failure too.
            if (du.isShowing()) {
                du.dismiss();
            }

            Log.i("Splash", type + ": onParsingCompletion: " + result);
            // Only a case-insensitive "Success" enters the switch. Any other result string is
            // shown to the user as a long toast.
            if ("Success".equalsIgnoreCase(result)) {
                switch (type) {
                    case CITY_STATE:
                        // Reads the state list from the local database and replaces the spinner's
                        // adapter with a new one built from it.
                        stateList = db.getStates();
                        stateAdapter = new StateAdapter(this, stateList);
                        sp_state.setAdapter(stateAdapter);

                        break;
                    case REGISTER:

                        // Saves the values captured when submit was pressed, not the fields'
                        // current text.
                        prefs.setString("name", str_name);
                        prefs.setString("phone", str_mobile);
                        prefs.setString("email", str_mailid);
                        prefs.setString("city", str_city);
                        prefs.setString("state", str_state);
                        Toast.makeText(this, "Registered successfully", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(this, Search_Screen.class));
                        // finish() removes this screen, so pressing back from Search_Screen does
                        // not return to registration.
                        finish();
                        break;
                    case VALIDATE_ACCESS_KEY:
                        Toast.makeText(this, "Access key validated successfully.", Toast.LENGTH_LONG).show();
                        // Persisting the flag makes the next onCreate skip the dialog and go
                        // straight to downloadStateCity.
                        prefs.setBoolean("access_key_validation_status", true);
                        accessKeyDialog.dismiss();

                        downloadStateCity();
                        break;

                }
            } else {
                Toast.makeText(this, result, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e("onParsingCompletion", e.getMessage());
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            switch (parent.getId()) {
                case R.id.spn_state:
                    // Stores the state name for register(), then loads that state's cities from
                    // the database by its id and swaps in a new city adapter.
                    str_state = stateList.get(position).name;
                    cityList = db.getCities(stateList.get(sp_state.getSelectedItemPosition()).id);
                    cityAdapter = new CityAdapter(this, cityList);
                    sp_city.setAdapter(cityAdapter);
                    break;
                case R.id.spn_city:
                    // position indexes cityList, which holds the cities of the most recently
                    // selected state.
                    str_city = cityList.get(position).name;
                    break;
            }
        } catch (Exception e) {
            Log.e("onItemSelected", e.getMessage());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void showAccessKeyDialog() {
        // Transparent theme and no title bar, so only the access_key layout is visible.
        accessKeyDialog = new Dialog(this, R.style.Theme_Transparent);
        accessKeyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        accessKeyDialog.setContentView(R.layout.access_key);
        final EditText et_accessKey;
        Button bt_validate, bt_cancel;

        et_accessKey = accessKeyDialog.findViewById(R.id.access_key);
        bt_validate = accessKeyDialog.findViewById(R.id.validate);
        bt_cancel = accessKeyDialog.findViewById(R.id.cancel);

        bt_validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    String access_key = et_accessKey.getText().toString().trim();

                    // A key that is empty after trimming gets a toast and sends no request.
                    if (access_key.length() == 0) {
                        Toast.makeText(Registration_Screen.this, "Please enter access key.", Toast.LENGTH_SHORT).show();
                    } else {
                        if (InternetStatus.getInstance().isConnectedToInternet(ctx)) {

                            du.setText("Validating access key...");
                            du.show();
                            List<NameValuePair> values = new ArrayList<NameValuePair>();

                            values.add(new BasicNameValuePair("method", "validateAccessKey"));
                            values.add(new BasicNameValuePair("access_key", access_key));

                            // The reply takes the same onServerTaskCompletion path as the other
                            // requests, tagged VALIDATE_ACCESS_KEY.
                            ServerTask st = new ServerTask(Registration_Screen.this, "https://server.example/app/api/v2/", new UrlEncodedFormEntity(values), Json.JSON.VALIDATE_ACCESS_KEY);
                            st.setOnServerTaskCompletionListener(Registration_Screen.this);
                            st.start();

                        } else {
                            Toast.makeText(Registration_Screen.this, "No Internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    Log.i("Calling", e.getMessage());
                }

            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling closes both the dialog and the activity, so registration cannot go on
                // without a validated key.
                accessKeyDialog.dismiss();
                finish();

            }
        });

        // Touching outside and pressing back are both disabled, so the dialog closes only through
        // its Cancel button or a successful validation.
        accessKeyDialog.setCanceledOnTouchOutside(false);
        accessKeyDialog.setCancelable(false);
        accessKeyDialog.show();
    }
}
