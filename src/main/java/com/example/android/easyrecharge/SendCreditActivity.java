/*
 * Lets the user send airtime credit to another number and change the transfer PIN, by dialing
 * codes of the form *...# or by sending texts built from the amount, the target number and a PIN
 * stored per provider through MyDBHandler. onCreate fills the provider spinner from the database
 * and preselects an entry from the network operator name. The spinner's listener then sets the
 * shared fields provider, pinLength, minAmount and maxAmount, which applyMinMax, transferCredit,
 * changePinButton and resetPin all read. Each transfer or PIN change shown asks for confirmation
 * in a dialog before it reaches callNumber, sendMessage or the database. A PhoneCallListener
 * relaunches the app's launch activity when a call that went off-hook returns to idle.
 */
package com.example.android.easyrecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class SendCreditActivity extends AppCompatActivity {

    /**
     * Passed to MaterialShowcaseSequence in doTutorial as the identifier of the tutorial sequence.
     */
    private static final String SHOWCASE_ID = "201";

    EditText sendAmount;
    Button sendCredit;
    /**
     * Name of the private preferences file read in onCreate. There the boolean key WANTS_TUTORIAL
     * defaults to false, so the tutorial runs only once true has been stored under that key.
     */
    public static final String TUTORIAL = "TUTORIAL";
    public static final String SHOWN_TUTORIAL = "tutorial";
    public static final String WANTS_TUTORIAL = "wantsTutorial";
    EditText toNumber;
    /**
     * Label of the chosen provider, set only by the spinner listener and only for the four labels
     * it knows. It is the key for the stored PIN and picks which dial or text format a transfer or
     * PIN change uses.
     */
    String provider;
    Spinner spinnerProvider;
    List<String> spinnerProviderList;
    /**
     * The spinner listener sets these limits per provider; for example "Glo to Glo" gives
     * pinLength 5, minAmount 10, maxAmount 5000. An unknown label hits the empty default case, so
     * the previous values stay, or 0 if nothing was selected yet.
     */
    int minAmount;
    int maxAmount;
    int pinLength;
    /**
     * Kept as a field so that onDestroy unregisters the same listener instance that onCreate
     * registered.
     */
    private PhoneCallListener phoneListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_credit);

        // The layout must already be set, because updateSpinnerProvider and
        // setSpinnerProviderListener both look up the spinner with findViewById.
        updateSpinnerProvider();

        setSpinnerProviderListener();

        phoneListener=new PhoneCallListener();
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The call-state callbacks let the app come back to the front after a call placed through
        // callNumber ends.
        telephonyManager.listen(phoneListener,PhoneStateListener.LISTEN_CALL_STATE);

        // These fields must be assigned before doTutorial, which hands all three views to the
        // showcase sequence.
        sendAmount = (EditText) findViewById(R.id.amount);
        toNumber = (EditText) findViewById(R.id.toNumber);
        sendCredit = (Button) findViewById(R.id.button);

        SharedPreferences prefs = getSharedPreferences(TUTORIAL, MODE_PRIVATE);
        boolean wantsTutorial = prefs.getBoolean(WANTS_TUTORIAL, false);

        if (wantsTutorial) {
            doTutorial();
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
     * Highlights the amount field, the number field and the transfer button in that order, waiting
     * 500 ms between steps. It depends on onCreate having already found the three views.
     */
    public void doTutorial() {
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(500); // half second between each showcase view

        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this, SHOWCASE_ID);

        sequence.setConfig(config);

        sequence.addSequenceItem(sendAmount,
                "Type in the amount you want to send here.", "Next");

        sequence.addSequenceItem(toNumber,
                "Type in the number you want to send credit to here", "Next");

        sequence.addSequenceItem(sendCredit,
                "When you are done you can click \"TRANSFER\" to send credit to the above number\nEnjoy!", "Next");

        sequence.start();
    }

    private void focusOnView(final ScrollView scrollView, final View view) {
        // The scroll is posted to the handler's queue rather than run at once, so it runs after
        // the current pass and reads view.getBottom() from the laid-out view.
        new Handler().post(new Runnable() {
            public void run() {
                scrollView.scrollTo(0, view.getBottom());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_send_credit, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        boolean dealtWithIt = false;

        // Only the share item is handled here; any other item goes to the superclass, and its
        // result is what this method returns.
        switch (id) {
            case R.id.action_share:
                String s = "Try out Easy Recharge Nig and you'll never have to remember another short code again: http://share.example/app";

                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(android.content.Intent.EXTRA_TEXT, s);
                // The chooser asks the user which app receives the plain-text share each time,
                // instead of reusing a default.
                startActivity(Intent.createChooser(share, "Share our app"));
                dealtWithIt = true;
                break;
            default:
                dealtWithIt = super.onOptionsItemSelected(item);
                break;
        }

        return dealtWithIt;
    }

    /**
     * Loads the provider labels from the database into the spinner, then guesses the user's
     * network from the operator name. For example, "Airtel" selects the position of "Airtel to
     * Airtel". "MTN Nigeria" matches no case, so it lands in default; its "MTN" prefix selects the
     * position of "MTN" and writes to warningText3.
     */
    public void updateSpinnerProvider() {
        spinnerProvider = (Spinner) findViewById(R.id.sendCreditProviderSpinner);
        MyDBHandler dbHandler = new MyDBHandler(this, null, null, 1);

        spinnerProviderList = dbHandler.getSendCreditProviders();

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, this.spinnerProviderList);

        spinnerProvider.setAdapter(dataAdapter);
        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // A name that matches no case, including an empty one, lands in the default branch and
        // gets the auto-detect warning unless it starts with "MTN".
        String name = TelephonyMgr.getNetworkOperatorName();

        // Matching is exact and case-sensitive. An operator name that matches no case falls
        // through to default, where only the startsWith check on "MTN" is tried.
        switch (name) {
            case "MTN - NG":
                spinnerProvider.setSelection(dataAdapter.getPosition("MTN to MTN"));
                Toast.makeText(getBaseContext()," Your service provider is " + name,Toast.LENGTH_SHORT).show();
                break;
            case "Airtel":
                spinnerProvider.setSelection(dataAdapter.getPosition("Airtel to Airtel"));
                Toast.makeText(getBaseContext()," Your service provider is " + name,Toast.LENGTH_SHORT).show();
                break;
            case "Glo":
                spinnerProvider.setSelection(dataAdapter.getPosition("Glo to Glo"));
                Toast.makeText(getBaseContext()," Your service provider is " + name,Toast.LENGTH_SHORT).show();
                break;
            case "ETISALAT":
                spinnerProvider.setSelection(dataAdapter.getPosition("Etisalat to Etisalat"));
                Toast.makeText(getBaseContext()," Your service provider is " + name,Toast.LENGTH_SHORT).show();
                break;
            default:
                if (name.startsWith("MTN")){
                    spinnerProvider.setSelection(dataAdapter.getPosition("MTN"));
                    displayWarning3("Your service provider is MTN");
                }
                else{
                    displayWarning3("WARNING: Auto detect failed to find your provider. You may select from the drop down list but USE AT YOUR OWN RISK!");
                    Toast.makeText(getBaseContext(), "We couldn't identify your provider",Toast.LENGTH_SHORT).show();
                }

        }

    }

    /**
     * Runs on each spinner selection. It sets the per-provider limits first, because applyMinMax
     * reads pinLength and maxAmount, and showOldPin reads provider, right after the switch.
     */
    public void setSpinnerProviderListener(){
        Spinner spinner = (Spinner) findViewById(R.id.sendCreditProviderSpinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // This general advice is overwritten further down for Etisalat, whose case writes
                // its own instructions to the same text view.
                displayWarning2("If this is the first time that you are sending someone credit you are advised to change your pin");

                // Switches on the displayed label, which is the same string that came from the
                // database list.
                switch (parent.getSelectedItem().toString()) {
                    case "MTN to MTN":
                        pinLength = 4;
                        minAmount = 60;
                        maxAmount = 5000;
                        provider = "MTN to MTN";
                        break;
                    case "Airtel to Airtel":
                        pinLength = 4;
                        minAmount = 10;
                        maxAmount = 5000;
                        provider = "Airtel to Airtel";
                        break;
                    case "Glo to Glo":
                        pinLength = 5;
                        minAmount = 10;
                        maxAmount = 5000;
                        provider = "Glo to Glo";
                        break;
                    case "Etisalat to Etisalat":
                        pinLength = 4;
                        minAmount = 10;
                        maxAmount = 5000;
                        provider = "Etisalat to Etisalat";
                        displayWarning2("Etisalat needs you to change your pin from the Etisalat services app. \nThen you need to put the new pin into the 'new pin' box and push 'Change pin in database' button. \nOnce you have done the above you can send credit from Etisalat to Etisalat.");
                        break;
                    default:
                        break;
                }
                // Clears any transfer warning left over from the previous provider.
                displayWarning("");
                applyMinMax();
                showOldPin();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Each displayWarning variant writes into its own TextView. Transfer messages, PIN messages
     * and auto-detect messages therefore never overwrite each other, and passing "" clears one.
     */
    public void displayWarning(String Message) {
        TextView warningText = (TextView) findViewById(R.id.warningText);
        warningText.setText(Message);
    }

    public void displayWarning2(String Message) {
        TextView warningText2 = (TextView) findViewById(R.id.warningText2);
        warningText2.setText(Message);
    }

    public void displayWarning3(String Message) {
        TextView warningText3 = (TextView) findViewById(R.id.warningText3);
        warningText3.setText(Message);
    }

    /**
     * Sets the filters (applies minMaxClass) on the amount field and
     * also sets the character limit for the old and new pin fields.
     * Called when a provider is selected.
     */
    public void applyMinMax() {
        EditText amount = (EditText) findViewById(R.id.amount);
        // The filter gets a lower bound of "0" and the provider's maxAmount. minAmount is checked
        // separately when the transfer button is pressed.
        amount.setFilters(new InputFilter[] { new minMaxClass("0", String.valueOf(maxAmount))});

        EditText oldPin = (EditText) findViewById(R.id.oldPin);
        // setFilters replaces the previous filter array, so switching from Glo (5) to MTN (4) caps
        // typed PINs at 4 characters.
        oldPin.setFilters(new InputFilter[] { new InputFilter.LengthFilter(pinLength) });

        EditText newPin = (EditText) findViewById(R.id.newPin);
        newPin.setFilters(new InputFilter[] { new InputFilter.LengthFilter(pinLength) });
    }

    /**
     * Called when the transfer button is clicked.
     * Checks that the amount is not below the minimum amount. If so then show a dialog box
     * to confirm the amount and the number to send to.
     * If the customer clicks yes then the transfer is made.
     *
     * @param view equals the button that called it
     */
    public void transferCredit(View view) {
        // These locals shadow the fields of the same names and look the views up again.
        final EditText amount = (EditText) findViewById(R.id.amount);
        final EditText toNumber = (EditText) findViewById(R.id.toNumber);
        spinnerProvider = (Spinner) findViewById(R.id.sendCreditProviderSpinner);

        // Both fields must be non-empty before the amount is parsed; otherwise only the warning is
        // shown.
        if (amount.getText().toString().length() == 0 || toNumber.getText().toString().length() == 0) {
            displayWarning("One or more fields are empty");
        } else {
            int amountValue = Integer.parseInt(amount.getText().toString());
            String toNumberValue = toNumber.getText().toString();

            // For example, with MTN selected (minAmount 60), an amount of 50 shows the warning and
            // no dialog opens.
            if (amountValue < minAmount) {
                displayWarning("amount is below the minimum amount of " + minAmount);
            } else {
                // The Yes branch reads both fields again at the moment it is clicked, and passes
                // those values on.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                final EditText amount = (EditText) findViewById(R.id.amount);
                                final EditText toNumber = (EditText) findViewById(R.id.toNumber);
                                int amountValue = Integer.parseInt(amount.getText().toString());
                                String toNumberValue = toNumber.getText().toString();

                                // MTN and Glo dial through transfer with their own prefix, Airtel
                                // sends a text, and Etisalat dials a code with a different field
                                // order. A provider that matches none of these does nothing.
                                switch (provider) {
                                    case "MTN to MTN":
                                        transfer("600", toNumberValue, amountValue, provider);
                                        displayWarning("You should receive a message saying that your transfer was successful. If you didn't then make sure to contact me.");
                                        break;
                                    case "Glo to Glo":
                                        transfer("131", toNumberValue, amountValue, provider);
                                        displayWarning("You should receive a message saying that your transfer was successful. If you didn't then make sure to contact me.");
                                        break;
                                    case "Airtel to Airtel":
                                        transferAirtel(toNumberValue, amountValue, provider);
                                        displayWarning("You should receive a message saying that your transfer was successful. If you didn't then make sure to contact me.");
                                        break;
                                    case "Etisalat to Etisalat":
                                        transferEtisalat(toNumberValue, amountValue, provider);
                                        displayWarning("You should receive a message saying that your transfer was successful. If you didn't then make sure to contact me.");
                                        break;
                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                // Only the dialog's Yes button leads to a transfer; No falls into the empty
                // BUTTON_NEGATIVE case.
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setMessage("Are you sure you want to transfer " + amountValue + " to " + toNumberValue + "? \n You may see another message box following this one. Please accept it!")
                        .setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();
            }
        }
    }

    public void changePinButton (View view) {
        final EditText oldPin = (EditText) findViewById(R.id.oldPin);
        final EditText newPin = (EditText) findViewById(R.id.newPin);


        // Checks run in order: empty fields first, then each PIN against pinLength. For example,
        // with Glo (pinLength 5), an old PIN of "1234" reports that oldPin is shorter than 5
        // characters. Together with the LengthFilter from applyMinMax, typed PINs that pass are
        // exactly pinLength long.
        if (oldPin.getText().toString().length() == 0 || newPin.getText().toString().length() == 0) {
            displayWarning2("One or more fields are empty");
        } else if (oldPin.length() < pinLength) {
            displayWarning2("oldPin is shorter than " + pinLength + " characters.");
        } else if (newPin.length() < pinLength) {
            displayWarning2("newPin is shorter than " + pinLength + " characters.");
        } else {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            final EditText oldPin = (EditText) findViewById(R.id.oldPin);
                            final EditText newPin = (EditText) findViewById(R.id.newPin);
                            String newPinValue = newPin.getText().toString();
                            String oldPinValue = oldPin.getText().toString();

                            // The MTN, Glo and Airtel branches store the new PIN and send the
                            // change. showOldPin then reloads the stored value, now the new PIN,
                            // into the old-PIN field. The Etisalat branch stores nothing.
                            switch (provider) {
                                case "MTN to MTN":
                                    changeMTN(oldPinValue, newPinValue);
                                    showOldPin();
                                    break;
                                case "Glo to Glo":
                                    changeGlo(oldPinValue, newPinValue);
                                    showOldPin();
                                    break;
                                case "Airtel to Airtel":
                                    changeAirtel(oldPinValue, newPinValue);
                                    showOldPin();
                                    break;
                                case "Etisalat to Etisalat":
                                    displayWarning2("Sorry, you will need to change your pin on the Etisalat services app on your phone");
                                    Toast.makeText(getBaseContext(),"Sorry, This option is not available for Etisalat.",Toast.LENGTH_SHORT).show();
                                    break;
                            }
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            // The dialog text shows the new-PIN field as it is when the button is pressed.
            builder.setMessage("Are you sure you want to change your pin to " + newPin.getText().toString() +"?  \n You may see another message box following this one. Please accept it!")
                    .setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        }
    }



    /**
     * Reads the stored PIN for the current provider and writes it into the old-PIN field. It is
     * called after each selection and after each PIN change, so the field shows what the database
     * holds.
     */
    public void showOldPin (){
        MyDBHandler dbHandler = new MyDBHandler(this, null, null, 1);
        SendCreditVariables sendCreditVariables;

        sendCreditVariables = dbHandler.getPinFromProvider(provider);
        String pin = sendCreditVariables.getOldPin();

        displayOldPin(pin);
    }

    public void displayOldPin(String text){
        EditText oldPin = (EditText) findViewById(R.id.oldPin);
        oldPin.setText(text);
    }

    public void displayNewPin(String text){
        EditText newPin = (EditText) findViewById(R.id.newPin);
        newPin.setText(text);
    }

    /**
     * Reads the field at the time of the call. resetPin calls it both for its dialog text and
     * again when Yes is pressed.
     */
    public String getFromNewPin (){
        EditText newPin = (EditText) findViewById(R.id.newPin);
        return newPin.getText().toString();
    }


    /**
     * Builds "*prefix*number*amount*pin#" from the stored PIN; for example prefix "131", number N,
     * amount 200 and PIN P give "*131*N*200*P#". callNumber then dials it.
     */
    public void transfer (String prefix, String toNumberValue, int amountValue, String provider){
        MyDBHandler dbHandler = new MyDBHandler(this, null, null, 1);
        SendCreditVariables sendCreditVariables;

        sendCreditVariables = dbHandler.getPinFromProvider(provider);
        String pin = sendCreditVariables.getOldPin();

        String number = "*" + prefix + "*" + toNumberValue + "*" + amountValue + "*"+ pin + "#";

        callNumber(number);
    }

    public void transferAirtel(String toNumber, int amountValue, String provider) {
        MyDBHandler dbHandler = new MyDBHandler(this, null, null, 1);
        SendCreditVariables sendCreditVariables;

        sendCreditVariables = dbHandler.getPinFromProvider(provider);
        String pin = sendCreditVariables.getOldPin();

        // Fields are separated by single spaces; for example number N, amount 200 and PIN P give
        // "2U N 200 P".
        String message = "2U " + toNumber + " " + amountValue + " " + pin;

        String Number = "432";

        // The destination is passed to sendMessage already prefixed with "tel:" and URI-encoded.
        final String number = "tel:" + Uri.encode(Number);

        sendMessage(message, number);
    }

    public void transferEtisalat (String toNumber, int amountValue, String provider){
        MyDBHandler dbHandler = new MyDBHandler(this, null, null, 1);
        SendCreditVariables sendCreditVariables;

        sendCreditVariables = dbHandler.getPinFromProvider(provider);
        String pin = sendCreditVariables.getOldPin();

        // The field order differs from transfer: PIN, then amount, then number. For example PIN P,
        // amount 200 and number N give "*223*P*200*N#".
        String number = "*223*" + pin + "*" + amountValue + "*"+ toNumber + "#";

        callNumber(number);
    }




    /**
     * Called when the changePinButton is clicked and MTN is the provider.
     * Sends a message using the sendMessage method to change the pin to newPinValue.
     * Calls changePinInDatabase
     *
     * @param oldPinValue
     * @param newPinValue the value that the user wishes to change their pin to
     */
    public void changeMTN (String oldPinValue, String newPinValue) {
        // The stored PIN is replaced before the text is sent, whatever the outcome of the send.
        changePinInDatabase(newPinValue, provider);
        // Old PIN, then the new PIN twice, separated by spaces.
        String message = oldPinValue + " " + newPinValue + " " + newPinValue;

        final String toNumber = "777";
        final String number = "tel:" + Uri.encode(toNumber);
        sendMessage(message, number);

        // Overwrites the "updated in our database" message that changePinInDatabase just wrote to
        // the same view.
        displayWarning2("New pin is " + newPinValue +".\nYou should receive a message saying that your PIN has been changed.");
    }

    /**
     * Like changeMTN, but dials a code to change the pin instead of sending a message.
     * @param oldPinValue
     * @param newPinValue
     */
    public void changeGlo(String oldPinValue, String newPinValue) {
        changePinInDatabase(newPinValue, provider);
        // Same shape as the MTN text: the old PIN, then the new PIN twice, here between '*'
        // separators and closed by '#'.
        final String Number = "*132*" + oldPinValue +"*" + newPinValue + "*" +newPinValue + "#";
        callNumber(Number);
        displayWarning2("New pin is " + newPinValue + ".\nYou should receive a message saying that your PIN has been changed.");
    }

    public void changeAirtel(String oldPinValue, String newPinValue) {
        changePinInDatabase(newPinValue, provider);

        // Unlike MTN, the new PIN appears once, after the word "Pin" and the old PIN.
        String message = "Pin " + oldPinValue + " " + newPinValue;

        String Number = "432";

        final String toNumber = "tel:" + Uri.encode(Number);
        sendMessage(message, toNumber);

        displayWarning2("New pin is " + newPinValue + ".\nYou should receive a message saying that your PIN has been changed.");
    }

    /**
     * Replaces the old pin with the newPin in the database using the editPinInDatabase method.
     * @param newPinValue
     */
    public void changePinInDatabase(String newPinValue, String provider) {
        MyDBHandler dbHandler = new MyDBHandler(this, null, null, 1);

        // Stores the PIN under the provider label, the same key that getPinFromProvider reads in
        // showOldPin and the transfer methods.
        dbHandler.editPinInDatabase(newPinValue, provider);
        displayWarning2("New pin is " + newPinValue + ".\nYour pin has been updated in our database.");
    }

    /**
     * Called when transferring credit or changing the pin by code.
     * Makes a phone call with the phoneNumber as it's parameter.
     *
     * @param Number the number that should be called
     */
    public void callNumber(String Number) {
        // Uri.encode turns '#' into "%23". Without that, '#' would be read as the start of a URI
        // fragment and dropped from the dialed string, while '*' stays as it is.
        final String number = "tel:" + Uri.encode(Number);
        // ACTION_CALL places the call directly, without the dialer's confirmation screen.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse(number));

        // The call's off-hook and idle transitions then trigger PhoneCallListener's relaunch.
        startActivity(callIntent);
    }

    /**
     * Called when changing the pin or transferring Airtel credit.
     * It sends a message message to number
     * @param message the message that should be sent
     * @param number the number that the message should be sent to
     */
    public void sendMessage (String message, String number) {
        // The same action strings are used for the PendingIntent broadcasts and for the filters of
        // the two receivers below. That is how each sent or delivered report reaches its receiver.
        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";

        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(SENT), 0);
        PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0, new Intent(DELIVERED), 0);

        //---when the SMS has been sent---
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each receiver serves one text, so texts sent later don't pile up receivers.
                unregisterReceiver(this);
                // The result code carries the sending outcome. Codes not listed here show no
                // toast.
                switch (getResultCode()){
                    case Activity.RESULT_OK:
                        Toast.makeText(getBaseContext(),"SMS sent",Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        Toast.makeText(getBaseContext(),"Generic failure",Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        Toast.makeText(getBaseContext(),"No service",Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        Toast.makeText(getBaseContext(),"Null PDU",Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        Toast.makeText(getBaseContext(),"Radio off",Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }, new IntentFilter(SENT));

        //---when the SMS has been delivered---
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Like the sent receiver, it removes itself after its first report.
                unregisterReceiver(this);
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        Toast.makeText(getBaseContext(),"SMS delivered",Toast.LENGTH_SHORT).show();
                        break;
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(getBaseContext(),"SMS not delivered",Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }, new IntentFilter(DELIVERED));

        SmsManager sms = SmsManager.getDefault();
        // A null service centre address makes SmsManager use the default one; the two
        // PendingIntents fire the broadcasts handled above.
        sms.sendTextMessage(number, null, message, sentPI, deliveredPI);
    }

    /**
     * Validates the same way as changePinButton, but Yes only stores the new-PIN field for the
     * current provider and reloads it. Nothing is dialed or texted.
     */
    public void resetPin (View view) {
        final EditText oldPin = (EditText) findViewById(R.id.oldPin);
        final EditText newPin = (EditText) findViewById(R.id.newPin);

        if (oldPin.getText().toString().length() == 0 || newPin.getText().toString().length() == 0) {
            displayWarning2("One or more fields are empty");
        } else if (oldPin.length() < pinLength) {
            displayWarning2("oldPin is shorter than " + pinLength + " characters.");
        } else if (newPin.length() < pinLength) {
            displayWarning2("newPin is shorter than " + pinLength + " characters.");
        } else {

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            changePinInDatabase(getFromNewPin(), provider);
                            showOldPin();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage("Are you sure you want to change your pin to " + getFromNewPin() + "?")
                    .setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        }
    }

    /**
     * Watches call state so that, after a call ends, the app's launch activity is started again.
     */
    private class PhoneCallListener extends PhoneStateListener {

        /**
         * Starts false, so the IDLE state reported at registration, before any call, does not
         * relaunch anything.
         */
        private boolean isPhoneCalling = false;

        String LOG_TAG = "LOGGING 123";

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            if (TelephonyManager.CALL_STATE_RINGING == state) {
                // phone ringing
                Log.i(LOG_TAG, "RINGING, number: " + incomingNumber);
            }

            // Any off-hook state sets the flag, including an incoming call that is answered, so
            // that call's end also relaunches.
            if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
                // active
                Log.i(LOG_TAG, "OFFHOOK");

                isPhoneCalling = true;
            }

            if (TelephonyManager.CALL_STATE_IDLE == state) {
                // run when class initial and phone call ended,
                Log.i(LOG_TAG, "IDLE");
                if (isPhoneCalling) {

                    Log.i(LOG_TAG, "restart app");

                    Intent restartIntent = getBaseContext().getPackageManager()
                            .getLaunchIntentForPackage(getBaseContext().getPackageName());
                    // With CLEAR_TOP, if the launch activity is already in the task, the
                    // activities above it are finished and it is brought forward.
                    restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(restartIntent);

                    // Reset so that each call causes at most one relaunch.
                    isPhoneCalling = false;
                }
            }
        }
    }

}
