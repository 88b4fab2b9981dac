/*
 * Fills a provider spinner from the database. Choosing a provider refills the plan spinner with
 * that provider's plans, and choosing a plan looks the plan up and shows its cost and special
 * message. The providerName and plan fields carry those choices to the buy and balance buttons, so
 * both rely on a selection having been made first. Calls go out as ACTION_CALL intents through
 * callNumber, and texts through the default SmsManager.
 */
package com.example.android.easyrecharge;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Data plans screen: choose a provider and one of its plans, see its cost and special message,
 * buy it, or check the provider's data balance.
 */
public class ViewPlansActivity extends AppCompatActivity {

    Spinner providerSpinner;
    Spinner planSpinner;
    /**
     * Written by the provider listener and read by the plan lookup and the balance check; it stays
     * null until a provider is selected.
     */
    String providerName;
    /**
     * The plan last looked up. buyPlan reads it directly, so a plan must have been selected before
     * the buy button is used.
     */
    Plan plan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_plans);

        providerSpinner = (Spinner) findViewById(R.id.plan_provider);
        planSpinner = (Spinner) findViewById(R.id.plan);

        // Each lookup in this class builds its own MyDBHandler with the same arguments rather than
        // keeping one.
        MyDBHandler dbHandler = new MyDBHandler(this, null, null, 1);
        providerSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                dbHandler.getListOfDataProviders()));

        providerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The plan listener reads this field when it looks a plan up, so it is set before
                // the plan list is replaced.
                providerName = parent.getSelectedItem().toString();
                MyDBHandler dbHandler = new MyDBHandler(ViewPlansActivity.this, null, null, 1);
                planSpinner.setAdapter(new ArrayAdapter<>(ViewPlansActivity.this,
                        android.R.layout.simple_spinner_item, dbHandler.getPlanList(providerName)));
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        planSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                MyDBHandler dbHandler = new MyDBHandler(ViewPlansActivity.this, null, null, 1);
                // The lookup takes both the selected plan name and the stored provider name.
                plan = dbHandler.findPlan(parent.getSelectedItem().toString(), providerName);
                ((TextView) findViewById(R.id.plan_cost)).setText(plan.getCost());
                ((TextView) findViewById(R.id.plan_special_message)).setText(plan.getSpecialMessage());
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Dials the plan's call number, or texts its text number to its text-to number when it has
     * no call number.
     */
    public void buyPlan(View view) {
        if (plan.getCallNumber().isEmpty()) {
            // sendTextMessage takes the destination first and the body third, with the default
            // service centre and no sent or delivered intents, so nothing here learns whether the
            // message went out.
            SmsManager.getDefault().sendTextMessage(plan.getTextTo(), null, plan.getTextNumber(), null, null);
        } else {
            callNumber(plan.getCallNumber());
        }
    }

    /**
     * The provider's data balance number holds "code, text, to": the code is dialled, or when it
     * is "null" the text is sent to the "to" number.
     */
    public void checkDataBalance(View view) {
        MyDBHandler dbHandler = new MyDBHandler(this, null, null, 1);
        // The separator is exactly a comma followed by a space. For example "*131#, x, y" splits
        // into three parts and dials "*131#", while "null, BAL, 121" texts "BAL" to 121. A text
        // entry needs all three parts for indexes 1 and 2 to exist.
        String[] balance = dbHandler.findProvider(providerName).getDataBalanceNumber().split(", ");
        if (balance[0].equals("null")) {
            SmsManager.getDefault().sendTextMessage(balance[2], null, balance[1], null, null);
        } else {
            callNumber(balance[0]);
        }
    }

    public void callNumber(String number) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        // Uri.encode escapes '#', which in a raw tel URI would begin a fragment and cut the code
        // short.
        callIntent.setData(Uri.parse("tel:" + Uri.encode(number)));
        startActivity(callIntent);
    }
}
