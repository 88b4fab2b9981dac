/*
 * Drives the recharge screen. It fills a provider spinner from the local database and tries to
 * preselect the provider that matches the network operator name. On each selection it copies that
 * provider's prefix, suffix, balance number and recharge length into fields. Typed card numbers
 * are debounced for one second, then wrapped as prefix + number + suffix, shown, and dialled by
 * the recharge button once the length matches. The sync menu item runs BackgroundTask, which
 * checks a server version and then rewrites three local tables in turn; it reports back through
 * the shared fields message, error and online_version, which onPostExecute reads. The screen also
 * offers a first-run tutorial, shows a feedback prompt at most every five days, and relaunches the
 * app after a phone call ends.
 */
package com.example.android.easyrecharge;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class MainActivity extends ActionBarActivity implements AdapterView.OnItemSelectedListener{

    /**
     * Provider names backing the spinner adapter. updateItems replaces this reference, so the
     * spinner only shows new names after addItemOnSpinner builds a fresh adapter around the new
     * list.
     */
    List<String> list = new ArrayList<>();

    /**
     * Digit count a card number must have for the selected provider. onItemSelected sets it, and
     * it stays at the int default of 0 until a selection has been reported.
     */
    int rechargeLength;

    /**
     * Refers to the same view as serviceProviderSpinner; addItemOnSpinner looks it up again by id
     * and attaches the adapter to it.
     */
    Spinner spinner;

    Button checkCreditBalanceButton;

    Spinner serviceProviderSpinner;

    ScrollView scrollerMainActivity;

    Button rechargeButton;

    TextView cardNumberOutput;

    Button sendToDataPlans;

    Button buyOnline;

    Button sendToSendCredit;

    /**
     * Short code dialled by checkBalance, copied from the selected provider in onItemSelected.
     */
    String balanceNumber;

    // Strings that make up the numbers to call to recharge
    String prefix;
    String suffix;

    /**
     * Raw card number text captured by generateNumber; recharge compares its length, not the
     * length of callNumber, against rechargeLength.
     */
    String userNumber;
    /**
     * Full dial string built by generateNumber. For example, prefix "*1*", typed "1234" and suffix
     * "#" give "*1*1234#".
     */
    String callNumber;
    EditText userText;

    private Menu menu;

    /**
     * Request URL that doInBackground rebuilds for each table it fetches, with constructUrl adding
     * the query string each time.
     */
    String url;
    /**
     * Set only when the server version already matches the stored one; onPostExecute checks it
     * before error, so it wins over any error text.
     */
    String message;
    /**
     * Failure text from constructUrl, a server error field or a JSONException message;
     * onPreExecute clears it so each sync reports its own result.
     */
    String error;
    /**
     * Server database version read during the version check. onPostExecute stores it as
     * "sync_version" only when the sync ends with neither a message nor an error.
     */
    int online_version = 0;

    Button syncButton;

    /**
     * Local table names passed to MyDBHandler.deleteTable. Provider rows go into TABLE_CREDIT,
     * plans into TABLE_DATA, and operator-name mappings into TABLE_PROVIDER_META.
     */
    private static final String TABLE_CREDIT = "Credit";
    private static final String TABLE_DATA = "tableData";
    /**
     * Preference file and key holding the time, in epoch milliseconds, when shareApp last stored a
     * timestamp.
     */
    private static final String SHARE_APP_TABLE = "shareApp";
    private static final String DATE_DATA = "date";
    private static final String PROVIDER_NAME = "serviceProviders";
    private static final String TABLE_PROVIDER_META = "providerMetaTable";
    private static final String TABLE_PROVIDER = "serviceProviders";
    private static final String TAG_RESULT = "result";
    private static final String TAG_ERROR = "error";
    private static final String TAG_DATA = "data";
    /**
     * Preference file holding the int "sync_version", compared with the server version before any
     * table is rewritten.
     */
    public static final String MY_SYNC_FILE = "MySyncFile";
    /**
     * The TUTORIAL preference file stores the SHOWN_TUTORIAL and WANTS_TUTORIAL booleans; onCreate
     * reads SHOWN_TUTORIAL to decide whether to offer the tour.
     */
    public static final String SHOWN_TUTORIAL = "tutorial";
    public static final String TUTORIAL = "TUTORIAL";
    public static final String WANTS_TUTORIAL = "wantsTutorial";
    /**
     * Passed to MaterialShowcaseSequence as the identifier of the tour sequence.
     */
    private static final String SHOWCASE_ID = "111";

    /**
     * Root layout. It is made focusable in touch mode while the tutorial may run, and reset once
     * the tour has started or been declined.
     */
    LinearLayout myLinearLayout;

    /**
     * Kept as a field so onDestroy can unregister the same listener instance that onCreate
     * registered.
     */
    private PhoneCallListener phoneListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        /* Init views*/
        cardNumberOutput = (TextView) findViewById(R.id.display);
        // Views are looked up once here and reused by the tutorial and the click handlers; the
        // layout must already be set, which is why setContentView comes first.
        rechargeButton = (Button) findViewById(R.id.rechargeButton);
        checkCreditBalanceButton = (Button) findViewById(R.id.checkCreditBalanceButton);
        serviceProviderSpinner = (Spinner) findViewById(R.id.service_provider);
        scrollerMainActivity = (ScrollView) findViewById(R.id.scroller_mainActivity);
        sendToDataPlans = (Button) findViewById(R.id.next_page);
        sendToSendCredit = (Button) findViewById(R.id.to_sendCreditActivity);
        userText = (EditText) findViewById(R.id.card_number);
        buyOnline = (Button) findViewById(R.id.buy_online);

        // This is for the tutorial so that there is focus anywhere
        myLinearLayout = (LinearLayout) findViewById(R.id.mainActivityLinearLayout);
        myLinearLayout.setFocusableInTouchMode(true);

        // Method to start and fill the spinner
        startSpinner();

        // The buy online button starts disabled.
        buyOnline.setEnabled(false);
        // Opens the online purchase screen with a slide-in animation. Because the button is
        // disabled just above, a tap only reaches this listener after something enables the
        // button.
        buyOnline.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent intent = new Intent(MainActivity.this, buyCreditOnline.class);
                startActivity(intent);
                // overridePendingTransition has to follow startActivity directly so the platform
                // applies these animations to that transition.
                MainActivity.this.overridePendingTransition(R.anim.push_left_enter,
                        R.anim.push_left_exit);

            }
        });

        AdView mAdView = (AdView) findViewById(R.id.adView);

        // Created on the main thread, so the debounced generateNumber call runs on the UI thread,
        // where it may update the display TextView.
        final Handler mHandler = new Handler();

        // add listener to the EditText view that called generateNumber method when user stops
        // entering any text
        userText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // restart the delay each time the text changes
                mHandler.removeCallbacksAndMessages(null);
                // Clearing all pending callbacks before posting means only the last keystroke
                // counts. For example, typing "1", "12", "123" within a second runs generateNumber
                // once, 1000 ms after "3".
                mHandler.postDelayed(userStoppedTyping, 1000);
            }

            // A single Runnable instance held by the watcher, so each keystroke reposts the same
            // task that was just cleared.
            Runnable userStoppedTyping = new Runnable() {
                public void run() {
                    generateNumber();
                }
            };

        });

        // Finds if the user receives a call, once the call ends reopen the app
        phoneListener = new PhoneCallListener();
        // Registers for call-state changes; PhoneCallListener uses them to relaunch the app once a
        // call it saw go off-hook returns to idle.
        TelephonyManager telephonyManager = (TelephonyManager)
                this.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneListener,PhoneStateListener.LISTEN_CALL_STATE);
        // for ads, get lat and long to target the ad for a user's location
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // No-op listener whose only job is to start network location updates, so the last-known
        // fix below can be read.
        LocationListener locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {}
            public void onStatusChanged(String provider, int status, Bundle extras) {}
            public void onProviderEnabled(String provider) {}
            public void onProviderDisabled(String provider) {}
        };
        // A minimum time and distance of 0 ask for every update; the request is removed a few
        // lines later, once the ad request has been built.
        lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        // getLastKnownLocation returns null when the network provider has no cached fix; the
        // result goes to the ad request as it is.
        Location lastLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        // Add the longitude and latitude to the ad
        AdRequest adRequest = new AdRequest.Builder().setLocation(lastLocation).build();

        //load the ad
        mAdView.loadAd(adRequest);

        // Stops the updates right after the single read above, so the listener does not keep
        // receiving locations for the rest of the activity's life.
        lm.removeUpdates(locationListener);

        SharedPreferences shownTutorial = getSharedPreferences(TUTORIAL, MODE_PRIVATE);

        // Defaults to false, so on the first launch, before either dialog button has been pressed,
        // the tour offer is shown.
        boolean isTutorialShown = shownTutorial.getBoolean(SHOWN_TUTORIAL, false);

        if (!isTutorialShown) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Both buttons share tutorialDialogClickListener, which tells them apart by the which
            // argument.
            builder.setMessage("Would you like a tour of the app?").setPositiveButton("Yes please", tutorialDialogClickListener)
                    .setNegativeButton("Nope, I am good", tutorialDialogClickListener).show();

        } else {

            // The tour was already answered on an earlier launch, so the focus workaround set up
            // for it is turned off again.
            myLinearLayout.setFocusableInTouchMode(false);

        }

    }

    @Override
    protected void onDestroy() {
        // Stops listening, so a screen that is gone relaunches nothing after a call.
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
                .listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    /**
     * Builds the showcase tour over the main controls in the order they are added, with 500 ms
     * between steps, and starts it right away.
     */
    public void doTutorial() {

        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(500); // half second between each showcase view
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this, SHOWCASE_ID);

        sequence.setConfig(config);

        sequence.addSequenceItem(userText,
                "Put your recharge card number here " +
                        "(Do not include *556* or #)", "Continue");
        sequence.addSequenceItem(cardNumberOutput,
                "This displays how your recharge card number will look", "Continue");

        // focusOnView only posts its scroll, so both scrolls run after this method returns, one
        // after the other. The view ends at the check-balance button's offset rather than
        // following each showcase step.
        focusOnView(scrollerMainActivity, rechargeButton);
        sequence.addSequenceItem(rechargeButton,
                "Push here to recharge your phone" +
                        " after you have entered your recharge card number.", "Continue");
        focusOnView(scrollerMainActivity, checkCreditBalanceButton);
        sequence.addSequenceItem(checkCreditBalanceButton,
                "Push here to check how much credit you have.", "Continue");
        sequence.addSequenceItem(serviceProviderSpinner, "Choose your provider here.", "Continue");
        sequence.addSequenceItem(sendToDataPlans, "Select data plans here.", "Continue");
        sequence.addSequenceItem(sendToSendCredit,
                "Push here to send credit to your friends.", "Continue");
        sequence.addSequenceItem(buyOnline,
                "Soon you'll be able to buy credit online!", "Continue");

        sequence.start();

        // Runs as soon as the sequence starts, not when the user finishes the tour.
        myLinearLayout.setFocusableInTouchMode(false);

    }


    /**
     * Relaunches the app after a call. It sets a flag only on OFFHOOK, so RINGING → OFFHOOK → IDLE
     * restarts the launch activity, while RINGING → IDLE (an unanswered call) only logs.
     */
    private class PhoneCallListener extends PhoneStateListener {

        /**
         * True between an OFFHOOK event and the next IDLE; it keeps the initial IDLE report and
         * missed calls from starting the app.
         */
        private boolean isPhoneCalling = false;

        String LOG_TAG = "LOGGING 123";

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            if (TelephonyManager.CALL_STATE_RINGING == state) {
                // phone ringing
                Log.i(LOG_TAG, "RINGING, number: " + incomingNumber);
            }

            if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
                // active
                Log.i(LOG_TAG, "OFFHOOK");

                isPhoneCalling = true;
            }

            if (TelephonyManager.CALL_STATE_IDLE == state) {
                // run when call ends
                Log.i(LOG_TAG, "IDLE");

                if (isPhoneCalling) {

                    Log.i(LOG_TAG, "restart app");

                    // restart app
                    Intent i = getBaseContext().getPackageManager()
                            .getLaunchIntentForPackage(
                                    getBaseContext().getPackageName());
                    // CLEAR_TOP brings the existing launch activity forward and clears activities
                    // above it instead of stacking a new copy on top.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);

                    // Reset so the next IDLE without a call in between does not relaunch again.
                    isPhoneCalling = false;
                }
            }
        }
    }

    // Function for focusing on given view
    private void focusOnView(final ScrollView scrollView, final View view){

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, view.getBottom());
            }
        });

    }

    // For displaying warnings on the home page (i.e. errors from sync service)
    public void displayWarning3(String name){

        TextView warningText3 = (TextView) findViewById(R.id.warningText3);
        warningText3.setText(name);

    }

    // Update items from database
    public void updateItems(){

        MyDBHandler db = new MyDBHandler(this, null, null, 1);

        list = db.getProviderNameList();

    }

    // Start the spinner methods
    private void startSpinner(){

        updateItems();
        addItemOnSpinner();
        setListener();
    }

    // add the items to the spinner and do the detection for them
    public void addItemOnSpinner(){

        spinner = (Spinner) findViewById(R.id.service_provider);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        spinner.setAdapter(dataAdapter);


        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Name of the network the phone is registered on; it can be empty when there is no
        // registration, in which case the meta lookup has nothing to match.
        String carrierId = manager.getNetworkOperatorName();

        MyDBHandler dbHandler = new MyDBHandler(this, null, null, 1);


        String carrier;
        carrier = dbHandler.findProviderMetaNameOf(carrierId);

        // A non-null provider confirms that the mapped name exists in the provider table before it
        // is used as a spinner position.
        provider myProvider = dbHandler.findProvider(carrier);

        if (myProvider!= null) {
            // getPosition looks up the mapped name in the adapter's list, so the selection works
            // when that name is one of the entries loaded by updateItems.
            spinner.setSelection(dataAdapter.getPosition(carrier));
            Toast.makeText(getBaseContext(), " Your service provider is " + carrier, Toast.LENGTH_SHORT).show();
        }else{
            displayWarning3("WARNING: Auto detect failed to find your provider. Press the \"Sync App\" button to try and resolve this error or USE AT YOUR OWN RISK!");
            Toast.makeText(getBaseContext(), "We couldn't identify your provider", Toast.LENGTH_SHORT).show();
        }

    }

    // This generates the user's full number
    public void generateNumber() {

        userNumber = userText.getText().toString();

        callNumber = prefix + userNumber + suffix;

        displayText(callNumber);

    }


    // called when user presses "recharge" button
    public void recharge(View view) {

        // userNumber is the value from the last generateNumber run, which may lag up to one second
        // behind what is in the text field while the debounce is pending.
        if (userNumber.length() == rechargeLength) {

            callTheNumber(callNumber);

        } else {

            displayText("Card number has to be " + rechargeLength + " digits long!");
            shareApp();

        }
    }


    // Method to call the given number, generated by generateNumber when called
    public void callTheNumber(String number){

        // Uri.encode leaves '*' as it is but turns '#' into "%23". Without that, a trailing '#'
        // would be read as the start of a URI fragment and dropped from the dialled number.
        String uri = "tel:" + Uri.encode(number);
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse(uri));
        startActivity(intent);
        shareApp();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Returning true makes the inflated menu visible.
        return true;
    }

    /**
     * The share item sends a plain-text invitation through a chooser, the update item starts a
     * sync, and any other item goes to the superclass, whose return value becomes the result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.action_share:
                // Do the sharing
                String message = "Try out Easy Recharge Nig and you'll never have to remember " +
                        "another short code again: http://tinyurl.com/easy-recharge-nig";

                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");

                share.putExtra(android.content.Intent.EXTRA_TEXT, message);

                startActivity(Intent.createChooser(share, "Share our app"));
                break;
            case R.id.action_update_app:
                // A new task is built for every tap because an AsyncTask instance can only be
                // executed once.
                BackgroundTask backgroundTask = new BackgroundTask(this);
                backgroundTask.execute();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;

        }

        return handled;
    }

    // Just so we can display a string originating from a method
    public void displayText( String name){

        TextView textView = (TextView) findViewById(R.id.display);
        textView.setText(name);
    }

    // Method called when user presses "Check Balance" button
    public void checkBalance( View view ){

        callTheNumber(balanceNumber);
    }

    /**
     * Loads the selected provider by name from a new MyDBHandler and copies its dialling fields
     * into this activity's fields. generateNumber then rebuilds the dial string for the text
     * already typed.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                               long id) {

        // Get the name of the selected service provider
        String provider_name = parent.getSelectedItem().toString();

        // Initialise the database so you can request for the provider information
        MyDBHandler myDB = new MyDBHandler(this, null, null, 1);

        // Get the selected provider
        provider myProvider = myDB.findProvider(provider_name);

        // Find prefix and suffix, among others from the selected provider
        prefix    = myProvider.getPrefix();
        suffix    = myProvider.getSuffix();
        balanceNumber = myProvider.getBalanceNumber();
        rechargeLength = myProvider.getRechargeLength();

        // Set the call number

        generateNumber();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }

    /**
     * Registers this activity as the spinner's selection listener, looking up the view by id again
     * instead of using the spinner field.
     */
    public void setListener(){

        Spinner spinner = (Spinner) findViewById(R.id.service_provider);

        spinner.setOnItemSelectedListener(this);
    }

    // Method to go to the View Plans activity
    public void goToPlans( View view ){

        // Creating intent to go to View Plans Activity
        Intent goToActivity = new Intent(this, ViewPlansActivity.class);

        // Set intent to start ViewPlansActivity
        startActivity(goToActivity);

        overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
    }

    // Method to go to the Send Credit activity
    public void goToSendCredit( View view ){

        // Creating intent to go to Send Credit Activity
        Intent goToActivity = new Intent(this, SendCreditActivity.class);

        // Set intent to start SendCreditActivity
        startActivity(goToActivity);

        overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);

    }

    /**
     * True only when there is an active network that reports itself connected;
     * getActiveNetworkInfo returns null when there is no default network.
     */
    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Appends password, table_name and action as URL-encoded query parameters, for example url +
     * "?password=…&table_name=database_meta&action=get". If encoding throws, it records the
     * message in error and returns null, and the callers then skip that request.
     */
    private String constructUrl(String url, String password, String table_name, String action){
        String full_url = null;

        try {
            full_url    = url + "?password=" + URLEncoder.encode(password, "UTF-8")
                    + "&table_name=" + URLEncoder.encode(table_name, "UTF-8") +
                    "&action=" + URLEncoder.encode(action, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            this.error = e.getMessage();
        }

        return full_url;
    }

    /**
     * Sync job. onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a
     * worker thread; the stages share results through the activity's message, error and
     * online_version fields.
     */
    private class BackgroundTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;

        public BackgroundTask(MainActivity activity) {
            // The progress dialog is created here with the activity as its context, so it can be
            // shown in onPreExecute on the UI thread.
            this.dialog = new ProgressDialog(activity);
        }

        @Override
        protected void onPreExecute() {
            // Each sync reports its own result, not one left from an earlier sync.
            message = null;
            error = null;
            dialog.setMessage("Syncing, please wait.");
            dialog.show();
        }

        /**
         * Picks one outcome: message first ("Database up to date"), then error, otherwise success.
         * Only the success branch reloads the spinner and stores the new sync version.
         */
        @Override
        protected void onPostExecute(Void result) {
            // dismiss the dialog once done
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (message != null) {
                Toast.makeText(MainActivity.this.getBaseContext(), message, Toast.LENGTH_LONG).show();
            } else if (error != null) {
                Toast.makeText(MainActivity.this.getBaseContext(), " Error: " + error, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(MainActivity.this.getBaseContext(), "Successfully Synced", Toast.LENGTH_LONG).show();
                // reload the spinner so that the synced providers are shown
                startSpinner();

                // Updating the new sync version
                SharedPreferences.Editor editor = getSharedPreferences(MY_SYNC_FILE, MODE_PRIVATE).edit();
                // apply writes to disk in the background but updates the in-memory preferences at
                // once, so the read just below already returns online_version.
                editor.putInt("sync_version", online_version);
                editor.apply();

                // Getting the sync version so you can display it as text for debugging purposes
                SharedPreferences sync_versionPref = getSharedPreferences(MY_SYNC_FILE, MODE_PRIVATE);
                int sync_version = sync_versionPref.getInt("sync_version", 0);

                displayWarning3("Sync Version: " + sync_version);

            }
        }

        /**
         * Fetches the server's database_meta version first and stops with a message if it equals
         * the stored "sync_version". Otherwise it replaces the provider meta, provider and plan
         * tables in that order. Each failed step sets error and stops, leaving any table already
         * rewritten in its new state. For example, stored 3 and server 4 refreshes everything, and
         * onPostExecute then stores 4.
         */
        @Override
        protected Void doInBackground(Void... params) {

            try {
                // The connectivity check happens before any request; without a network the only
                // outcome is this error message.
                if (!isNetworkAvailable()) {

                    error = "No internet connection";

                } else {

                    JSONParser jParser = new JSONParser();

                    // Default values
                    String password = "YOUR_SYNC_PASSWORD";
                    String action   = "get";

                    // get the sync version and decide whether to continue syncing or not
                    MainActivity.this.url = "https://easyrecharge.example/web_services/app_sync.php";
                    String table_name = "database_meta";

                    MainActivity.this.url = constructUrl(MainActivity.this.url, password, table_name, action);

                    if(MainActivity.this.url != null) {

                        JSONObject json_version = jParser.getJSONFromUrl(MainActivity.this.url);

                        // getString throws JSONException when the key is missing; the catch at the
                        // end turns that into the error text.
                        String result = json_version.getString(TAG_RESULT);

                        if (result.equals("success")) {
                            // success
                            JSONArray row_array = json_version.getJSONArray(TAG_DATA);

                            // Only the first row of the meta response is read for the version.
                            JSONObject row = row_array.getJSONObject(0);

                            MainActivity.this.online_version = Integer.parseInt(row.getString("version"));

                            // current version
                            SharedPreferences sync_versionPref = getSharedPreferences(MY_SYNC_FILE, MODE_PRIVATE);
                            int sync_version = sync_versionPref.getInt("sync_version", 0);

                            // Any difference, higher or lower, leads to a full refresh; only an
                            // exact match skips it.
                            if (sync_version == MainActivity.this.online_version) {
                                MainActivity.this.message = "Database up to date";
                                return null;
                            }
                        } else {
                            MainActivity.this.error = json_version.getString(TAG_ERROR);

                            return null;
                        }
                    }

                    //Update the tables that are necessary
                    /* Get the provider meta table to update it */
                    MainActivity.this.url = "https://easyrecharge.example/web_services/app_sync.php";

                    table_name = "provider_meta_table";

                    MainActivity.this.url = constructUrl(MainActivity.this.url, password, table_name, action);

                    if(MainActivity.this.url != null) {

                        JSONObject json_provider_meta = jParser.getJSONFromUrl(MainActivity.this.url);

                        String result = json_provider_meta.getString(TAG_RESULT);

                        if (result.equals("success")) {

                            // Getting the response
                            JSONArray row_array = json_provider_meta.getJSONArray(TAG_DATA);

                            /* Delete the table to update it with the new information*/
                            MyDBHandler myDBHandler = new MyDBHandler(MainActivity.this, null, null, 1);
                            // The old rows are deleted before the loop, so the table ends up
                            // holding exactly the rows from this response.
                            myDBHandler.deleteTable(TABLE_PROVIDER_META);

                            for (int i = 0; i < row_array.length(); i++) {

                                JSONObject row = row_array.getJSONObject(i);

                                String provider_meta_name = row.getString("provider_meta_name");
                                String provider_meta_id = row.getString("provider_meta_id");

                                ProviderMeta providerMeta = new ProviderMeta(provider_meta_name, provider_meta_id);

                                myDBHandler.insertProviderMetaDataOutside(providerMeta);

                            }
                        } else {
                            MainActivity.this.error = json_provider_meta.getString(TAG_ERROR);
                            return null;
                        }
                    }

                    /* Get the provider table */
                    MainActivity.this.url = "https://easyrecharge.example/web_services/app_sync.php";

                    table_name = "provider_table";

                    MainActivity.this.url = constructUrl(MainActivity.this.url, password, table_name, action);

                    if(MainActivity.this.url != null) {

                        JSONObject json_provider_table = jParser.getJSONFromUrl(MainActivity.this.url);

                        String result = json_provider_table.getString(TAG_RESULT);

                        if (result.equals("success")) {

                            //the response
                            JSONArray row_array = json_provider_table.getJSONArray(TAG_DATA);

                            // We will have to delete the table and then reinsert all the data again

                            MyDBHandler myDBHandler = new MyDBHandler(MainActivity.this, null, null, 1);

                            // Provider rows are stored in the TABLE_CREDIT table, emptied first so
                            // it holds only this response's rows.
                            myDBHandler.deleteTable(TABLE_CREDIT);

                            for (int i = 0; i < row_array.length(); i++) {

                                JSONObject row = row_array.getJSONObject(i);

                                String provider_name = row.getString("provider_name");
                                String prefix = row.getString("prefix");
                                String suffix = row.getString("suffix");
                                String balance_number = row.getString("balance_number");
                                String provider_code = row.getString("provider_code");
                                String data_balance_number = row.getString("data_balance_number");
                                // The recharge length arrives as a string and is parsed into the
                                // int stored on the provider.
                                int recharge_length = Integer.parseInt(row.getString("recharge_lenght"));

                                provider myProvider = new provider(provider_name, prefix, suffix, balance_number,
                                        provider_code, data_balance_number, recharge_length);

                                myDBHandler.addProviderOutside(myProvider);

                            }
                        } else {

                            MainActivity.this.error = json_provider_table.getString(TAG_ERROR);

                            return null;
                        }
                    }

                    /* Get the data table */
                    MainActivity.this.url = "https://easyrecharge.example/web_services/app_sync.php";

                    table_name = "data_table";

                    MainActivity.this.url = constructUrl(MainActivity.this.url, password, table_name, action);

                    if(MainActivity.this.url != null) {

                        JSONObject json_data_table = jParser.getJSONFromUrl(MainActivity.this.url);

                        String result = json_data_table.getString(TAG_RESULT);

                        if (result.equals("success")) {

                            JSONArray row_array = json_data_table.getJSONArray(TAG_DATA);

                            // We will have to delete the table and then reinsert all the data again

                            MyDBHandler myDBHandler = new MyDBHandler(MainActivity.this, null, null, 1);

                            // Plans are rebuilt from scratch in TABLE_DATA, in the same
                            // delete-then-insert way as the other tables.
                            myDBHandler.deleteTable(TABLE_DATA);

                            for (int i = 0; i < row_array.length(); i++) {

                                JSONObject row = row_array.getJSONObject(i);

                                String bundle = row.getString("bundle");
                                String cost = row.getString("cost");
                                String call_number = row.getString("call_number");
                                String text_number = row.getString("text_number");
                                String text_to = row.getString("text_to");
                                String special_message = row.getString("special_message");
                                String provider_name = row.getString("provider_name");
                                String provider_id = row.getString("provider_id");

                                Plan myPlan = new Plan(bundle, cost, call_number, text_number, text_to, special_message,
                                        provider_name, provider_id);

                                myDBHandler.addPlanOutside(myPlan);

                            }
                        } else {

                            // This is the last step, so execution continues to the return below
                            // with error set, and onPostExecute reports it.
                            MainActivity.this.error = json_data_table.getString(TAG_ERROR);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();

                MainActivity.this.error = e.getMessage();

            }

            return null;
        }
    }

    /**
     * Schedules the "Enjoying the app?" dialog 10 s after a call. On the first run it stores the
     * current time and prompts; later it prompts and resets the time only when at least five whole
     * days have passed. For example, 6 days 3 hours gives 6 and prompts, while 4 days 23 hours
     * gives 4 and does nothing.
     */
    public void shareApp() {
        /** days specifies the number of days to wait before prompting the user again for a review */
        long days = 5; // Every five days

        SharedPreferences dateData = getSharedPreferences(SHARE_APP_TABLE, MODE_PRIVATE);
        // A value of 0 means no timestamp has been stored yet, which selects the first-time branch
        // below.
        long longData = dateData.getLong(DATE_DATA, 0);

        if (longData != 0) {
            Date rateData = new Date(longData);
            Date currDate = new Date(System.currentTimeMillis());
            long elapsedTime = currDate.getTime() - rateData.getTime(); // Time elapsed since the stored date in milliseconds

            /** Number of days since the stored date. */
            long daysSinceInstall = elapsedTime / 1000 / 60 / 60 / 24;

            if (daysSinceInstall >= days) {

                final Handler handler = new Handler();
                // Posted to a main-thread handler, so the dialog is built on the UI thread 10
                // seconds after the call action, attached to this activity.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Ask for feedback after 10s = 10000ms
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setMessage("Enjoying the app?").setPositiveButton("Yes", initialDialogClickListener)
                                .setNegativeButton("Not Really", initialDialogClickListener)
                                .show();
                    }
                }, 10000);

                // Set a new value for the preference
                long newLongData = new Date(System.currentTimeMillis()).getTime();

                SharedPreferences.Editor editor = getSharedPreferences(SHARE_APP_TABLE, MODE_PRIVATE).edit();
                editor.putLong(DATE_DATA, newLongData);
                editor.apply();

            }
        } else { // for the very first time

            // The timestamp is stored before the prompt is posted, so the next call within five
            // days does not prompt again.
            long newLongData = new Date(System.currentTimeMillis()).getTime();

            SharedPreferences.Editor editor = getSharedPreferences(SHARE_APP_TABLE, MODE_PRIVATE).edit();
            editor.putLong(DATE_DATA, newLongData);
            editor.apply();

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Ask for feedback after 10s = 10000ms
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage("Enjoying the app?").setPositiveButton("Yes", initialDialogClickListener)
                            .setNegativeButton("Not Really", initialDialogClickListener)
                            .show();
                }
            }, 10000);

        }
    }

    /**
     * Button's click listener for the tutorial offer dialog
     */
    DialogInterface.OnClickListener tutorialDialogClickListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    getSharedPreferences(TUTORIAL, MODE_PRIVATE).edit();

                    switch (which) {

                        case DialogInterface.BUTTON_POSITIVE:
                            // Yes button clicked

                            doTutorial();

                            // Two separate editors on the same file each apply one key; both keys
                            // end up true.
                            SharedPreferences.Editor wantsTutorial = getSharedPreferences(TUTORIAL, MODE_PRIVATE).edit();
                            wantsTutorial.putBoolean(WANTS_TUTORIAL, true);
                            wantsTutorial.apply();

                            SharedPreferences.Editor shownTutorial = getSharedPreferences(TUTORIAL, MODE_PRIVATE).edit();
                            shownTutorial.putBoolean(SHOWN_TUTORIAL, true);
                            shownTutorial.apply();

                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            // No button clicked
                            SharedPreferences.Editor editor = getSharedPreferences(TUTORIAL, MODE_PRIVATE).edit();
                            editor.putBoolean(SHOWN_TUTORIAL, true);
                            editor.apply();

                            // Declining skips doTutorial, so the focus workaround is turned off
                            // here instead.
                            myLinearLayout.setFocusableInTouchMode(false);

                            break;

                    }
                }

            };

    /**
     * Turns the first feedback answer into the matching follow-up dialog: "Yes" asks for a rating,
     * "Not Really" asks for suggestions.
     */
    DialogInterface.OnClickListener initialDialogClickListener =
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {

                        case DialogInterface.BUTTON_POSITIVE:
                            // Yes button clicked
                            runFinalDialogueInterface(true);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            // No button clicked
                            runFinalDialogueInterface(false);
                            break;

                    }
                }

            };

    /**
     * Shared by both follow-up dialogs. Either positive button ("Sure!" or "Alright") opens the
     * app's store page in a browser, and "No, thanks" closes the dialog without further action.
     */
    DialogInterface.OnClickListener finalDialogClickListener =
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {

                        case DialogInterface.BUTTON_POSITIVE:
                            // Yes button clicked
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.easyrecharge&hl=en"));
                            startActivity(browserIntent);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            // No button clicked
                            break;

                    }
                }

            };

        /**
         * Shows the second feedback dialog; isYes only chooses its text and positive label, while
         * both versions use finalDialogClickListener.
         */
        public void runFinalDialogueInterface (boolean isYes) {

            if (isYes) {

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setMessage("Why not rate and share us?").setPositiveButton("Sure!", finalDialogClickListener)
                        .setNegativeButton("No, thanks", finalDialogClickListener)
                        .show();
            } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setMessage("Would you mind telling us where we can improve?")
                        .setPositiveButton("Alright", finalDialogClickListener)
                        .setNegativeButton("No, thanks", finalDialogClickListener)
                        .show();
            }

        }

}
