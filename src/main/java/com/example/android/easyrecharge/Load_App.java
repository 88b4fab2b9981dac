/*
 * Runs a one-time sync when the app starts. A background task first compares the server's data
 * version with the one saved in shared preferences. If they differ, it downloads three tables and
 * replaces their local rows, then opens MainActivity. doInBackground builds each request with
 * constructUrl, fetches it with JSONParser and records the outcome in the fields message and
 * error; onPostExecute reads those on the UI thread to pick a toast and decide whether to save the
 * new version. The version check must run first, because an equal version ends the task before any
 * table is cleared.
 */
package com.example.android.easyrecharge;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Load_App extends AppCompatActivity {
    private GoogleApiClient client;
    /**
     * Shared-preferences file holding the last synced version under the key sync_version; read in
     * doInBackground and written in onPostExecute.
     */
    public static final String MY_SYNC_FILE = "MySyncFile";
    /**
     * Local table names passed to MyDBHandler.deleteTable before each table is refilled from the
     * server.
     */
    private static final String TABLE_PROVIDER_META = "providerMetaTable";
    private static final String TABLE_CREDIT = "Credit";
    private static final String TABLE_DATA = "tableData";
    /** JSON Response node names. */
    private static final String TAG_RESULT = "result";
    private static final String TAG_ERROR = "error";
    private static final String TAG_DATA = "data";

    /**
     * Reassigned before each of the four requests, so it only ever holds the latest one.
     */
    String url;
    /**
     * Set only when the server version equals the saved one; onPostExecute checks it before error.
     */
    String message;
    /**
     * Holds the failure text from a missing network, URL encoding, a server error field or a JSON
     * exception; any non-null value stops the new version from being saved.
     */
    String error;
    /**
     * Version read from the server's database_meta row; stays 0 until that request succeeds and is
     * persisted only after a run with no message and no error.
     */
    int online_version=0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load__app);

        // The work runs off the UI thread while the progress dialog is shown; the activity
        // finishes itself when the task ends.
        BackgroundTask backgroundTask = new BackgroundTask(Load_App.this);
        backgroundTask.execute();
    }

    /**
     * Returns false when there is no active network, because getActiveNetworkInfo then returns
     * null, or when that network is not connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }



    /** Returns the request URL with encoded query parameters, or null if encoding fails. */
    private String constructUrl (String url, String password, String
                table_name, String action){
            String data = null;
            try {
                // Each value is URL-encoded and joined as a query string, for example password "a
                // b", table "database_meta" and action "get" give
                // "?password=a+b&table_name=database_meta&action=get", which is appended to the
                // base URL.
                data = "?password=" + URLEncoder.encode(password, "UTF-8") +
                        "&table_name=" + URLEncoder.encode(table_name, "UTF-8") +
                        "&action=" + URLEncoder.encode(action, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // The message goes into the shared error field, so onPostExecute can report it
                // even though the caller only sees null.
                error = e.getMessage();
                return null;
            }
            url += data;
            return url;
    }

    /**
     * Shows a progress dialog, runs the sync steps off the UI thread, then reports the outcome and
     * moves on to MainActivity; it has no parameters, progress or result, so all output goes
     * through the activity's fields.
     */
    private class BackgroundTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;

        /**
         * The dialog is built here with the activity as its context so onPreExecute can show it at
         * once.
         */
        public BackgroundTask(Load_App activity) {
            dialog = new ProgressDialog(activity);
        }//End AsyncTask Constructor


        @Override
        protected void onPreExecute() {
            dialog.setMessage("Updating, please wait.");
            dialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // message wins over error, and only when both are null is the run treated as a full
            // update and the version stored; for example, with 3 saved and 4 on the server,
            // loading all tables shows "Successfully updated" and saves 4, while a failed table
            // request shows its error and keeps 3, so the next launch syncs again.
            if (message != null){
                Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
            }
            else if (error != null){
                Toast.makeText(getBaseContext(), " Error: " + error, Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(getBaseContext(), "Successfully updated", Toast.LENGTH_LONG).show();
                // apply writes to disk asynchronously, but later reads in this process see the new
                // value at once.
                SharedPreferences.Editor editor = getSharedPreferences(MY_SYNC_FILE, MODE_PRIVATE).edit();
                editor.putInt("sync_version", online_version);
                // Commit the edits!
                editor.apply();
                SharedPreferences prefs = getSharedPreferences(MY_SYNC_FILE, MODE_PRIVATE);
                prefs.getInt("sync_version", 0);
            }
            // Reached on every outcome, so the app always continues to MainActivity, and finish
            // removes this screen from the back stack.
            Intent myIntent = new Intent(Load_App.this, MainActivity.class);
            Load_App.this.startActivity(myIntent);
            finish();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Without a connection the task ends before any request, leaving every table
                // untouched.
                if (!isNetworkAvailable()) {
                    error = "No internet connection";
                    return null;
                }

                JSONParser jParser = new JSONParser();


                /** Setup the HttpRequest */
                String password = "SYNC_PASSWORD_PLACEHOLDER";
                // The same password and action are reused for every request; only table_name
                // changes between steps.
                String table_name = "database_meta";
                String action = "get";
                int sync_version;
                url = "https://sync.topup.example/web_services/app_sync.php";
                url = constructUrl(url, password, table_name, action);
                // A null URL means constructUrl has already set error, so this step is skipped and
                // that error later blocks saving any version.
                if (url != null){
                    /** Send the HttpRequest and get the response of app_sync.php */
                    JSONObject json_version = jParser.getJSONFromUrl(url);
                    // The server answers either with result "success" and a data array, or with an
                    // error field whose text ends the task.
                    String result = json_version.getString(TAG_RESULT);
                    if (result.equals("success")){
                        JSONArray row_array = json_version.getJSONArray(TAG_DATA);
                        // Only the first row is read; an empty array throws JSONException, which
                        // the catch below turns into error.
                        JSONObject row = row_array.getJSONObject(0);
                        String strVersion = row.getString("version");
                        // Example: a saved sync_version of 5 and a server version of "5" set
                        // message and return without touching any table, while "6" falls through
                        // to the three table downloads.
                        online_version = Integer.parseInt(strVersion);
                        SharedPreferences prefs = getSharedPreferences(MY_SYNC_FILE, MODE_PRIVATE);
                        sync_version = prefs.getInt("sync_version", 0);
                        if (sync_version == online_version){
                            message = "Database up to date";
                            return null;
                        }
                    }
                    else {
                        error = json_version.getString(TAG_ERROR);
                        return null;
                    }
                }
                // Second step: replace the provider-meta table with the server rows.
                url = "https://sync.topup.example/web_services/app_sync.php";
                table_name = "provider_meta_table";
                url = constructUrl(url, password, table_name, action);
                if (url != null){
                    JSONObject json;
                    json = jParser.getJSONFromUrl(url);
                    String result = json.getString(TAG_RESULT);
                    if (result.equals("success")){
                        // The local table is cleared only after the server reports success, so a
                        // failed request keeps the old rows; an empty data array leaves the table
                        // empty.
                        JSONArray row_array = json.getJSONArray(TAG_DATA);
                        /** Get the local database to be updated. */
                        MyDBHandler dbHandler = new MyDBHandler(Load_App.this, null, null, 1);
                        /** Delete the data in the tables before updating. */
                        dbHandler.deleteTable(TABLE_PROVIDER_META);

                        for (int i=0; i<row_array.length(); i++){
                            JSONObject row = row_array.getJSONObject(i);
                            String provider_meta_name = row.getString("provider_meta_name");
                            String provider_meta_id = row.getString("provider_meta_id");

                            // Rows are inserted one at a time, so a missing key throws mid-loop
                            // and leaves the table partly loaded.
                            ProviderMeta providerMeta = new ProviderMeta(provider_meta_name, provider_meta_id);
                            dbHandler.insertProviderMetaDataOutside(providerMeta);
                        }
                    }
                    else {
                        error = json.getString(TAG_ERROR);
                        return null;
                    }

                }

                // Third step: replace the Credit table with provider rows.
                url = "https://sync.topup.example/web_services/app_sync.php";
                table_name = "provider_table";
                url = constructUrl(url, password, table_name, action);
                if (url != null){
                    JSONObject json;
                    json = jParser.getJSONFromUrl(url);
                    String result = json.getString(TAG_RESULT);
                    if (result.equals("success")){
                        JSONArray row_array = json.getJSONArray(TAG_DATA);
                        /** Get the local database to be updated. */
                        MyDBHandler dbHandler = new MyDBHandler(Load_App.this, null, null, 1);
                        /** Delete the data in the tables before updating. */
                        dbHandler.deleteTable(TABLE_CREDIT);

                        for (int i=0; i<row_array.length(); i++){
                            JSONObject row = row_array.getJSONObject(i);
                            String provider_name = row.getString("provider_name");
                            String prefix = row.getString("prefix");
                            String suffix = row.getString("suffix");
                            String balance_number = row.getString("balance_number");
                            String provider_code = row.getString("provider_code");
                            String data_balance_number = row.getString("data_balance_number");
                            // The length arrives as text under the key recharge_lenght and is
                            // parsed to an int for the provider constructor.
                            String strRecharge_length = row.getString("recharge_lenght");
                            int recharge_length = Integer.parseInt(strRecharge_length);

                            provider myProvider = new provider(provider_name, prefix, suffix, balance_number, provider_code, data_balance_number, recharge_length);
                            dbHandler.addProviderOutside(myProvider);
                        }
                    }
                    else {
                        error = json.getString(TAG_ERROR);
                        return null;
                    }

                }

                // Fourth step: replace the plans table with the data rows.
                url = "https://sync.topup.example/web_services/app_sync.php";
                table_name = "data_table";
                url = constructUrl(url, password, table_name, action);
                if (url != null){
                    JSONObject json;
                    json = jParser.getJSONFromUrl(url);
                    String result = json.getString(TAG_RESULT);
                    if (result.equals("success")){
                        JSONArray row_array = json.getJSONArray(TAG_DATA);
                        /** Get the local database to be updated. */
                        MyDBHandler dbHandler = new MyDBHandler(Load_App.this, null, null, 1);
                        /** Delete the data in the tables before updating. */
                        dbHandler.deleteTable(TABLE_DATA);

                        for (int i=0; i<row_array.length(); i++){
                            JSONObject row = row_array.getJSONObject(i);
                            String bundle = row.getString("bundle");
                            String cost = row.getString("cost");
                            String call_number = row.getString("call_number");
                            String text_number = row.getString("text_number");
                            String text_to = row.getString("text_to");
                            String special_message = row.getString("special_message");
                            String provider_name = row.getString("provider_name");
                            String provider_id = row.getString("provider_id");

                            // The eight-argument Plan constructor keeps each plan's provider name
                            // and id but leaves its Id at 0.
                            Plan plan = new Plan(bundle, cost, call_number, text_number, text_to, special_message, provider_name, provider_id);
                            dbHandler.addPlanOutside(plan);
                        }
                    }
                    else {
                        // No early return is needed here, because the method returns right after
                        // this block.
                        error = json.getString(TAG_ERROR);

                    }
                }


            } catch (JSONException e) {
                // Any JSON problem, such as a missing key, a wrong type or an empty array, ends up
                // here; tables already replaced stay replaced, and the message blocks saving the
                // new version.
                e.printStackTrace();
                error = e.getMessage();
            }

            // The result is always null; the outcome travels only through message, error and
            // online_version.
            return null;

        }//End doInBackground
    }

}
