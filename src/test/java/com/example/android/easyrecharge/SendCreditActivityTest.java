/*
 * Opens the send-credit screen with the same intent the home screen starts, after setting the
 * operator name. It checks provider detection, the limits on the amount and pin fields, transfer
 * validation, the codes dialled or texted for each provider, pin change and reset, the relaunch
 * after a call, the tour and the share menu. The open helper clears earlier dialogs and the last
 * sent text, so later checks see only this screen's actions. The choose helper idles the looper so
 * the spinner's listener has run before the next step.
 */
package com.example.android.easyrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.Spinner;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The send credit screen's jobs, opened from the home screen as a user opens it. */
@RunWith(RobolectricTestRunner.class)
public class SendCreditActivityTest {

    static SendCreditActivity open(String operatorName) {
        MainActivity home = MainActivityTest.open(operatorName);
        home.findViewById(R.id.to_sendCreditActivity).performClick();
        // The intent the home button started is reused, so the screen receives whatever extras the
        // home screen passes.
        Intent intent = shadowOf(home).getNextStartedActivity();
        ShadowDialog.reset();
        // The last sent text is cleared so the null check in resetPinStoresPinOnly can only fail
        // on a text from this screen.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        return Robolectric.buildActivity(SendCreditActivity.class, intent).setup().get();
    }

    static void choose(SendCreditActivity screen, String label) {
        Spinner spinner = (Spinner) screen.findViewById(R.id.sendCreditProviderSpinner);
        spinner.setSelection(Screens.items(screen, R.id.sendCreditProviderSpinner).indexOf(label));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(SendCreditActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void autoDetectAndLabelLimits() {
        SendCreditActivity screen = open("MTN - NG");
        assertEquals("[MTN to MTN, Glo to Glo, Airtel to Airtel, Etisalat to Etisalat]",
                Screens.items(screen, R.id.sendCreditProviderSpinner).toString());
        assertEquals("MTN to MTN", ((Spinner) screen.findViewById(R.id.sendCreditProviderSpinner)).getSelectedItem());
        assertTrue(ShadowToast.showedToast(" Your service provider is MTN - NG"));
        // The old pin field shows the stored pin of the selected provider: four zeros for the
        // first entry and five for the second in the seeded data.
        assertEquals("0000", Screens.text(screen, R.id.oldPin));

        type(screen, R.id.amount, "5000");
        ((EditText) screen.findViewById(R.id.amount)).append("1");
        assertEquals("5000", Screens.text(screen, R.id.amount));

        choose(screen, "Glo to Glo");
        assertEquals("00000", Screens.text(screen, R.id.oldPin));
        type(screen, R.id.newPin, "1234567");
        // The new pin field is capped at the selected provider's pin length, five here, so seven
        // typed digits keep the first five.
        assertEquals("12345", Screens.text(screen, R.id.newPin));

        screen = open("Unknown Net");
        assertTrue(Screens.text(screen, R.id.warningText3).startsWith("WARNING: Auto detect failed"));
    }

    @Test
    public void transferChecksFieldsAndMinimumThenDials() {
        SendCreditActivity screen = open("MTN - NG");
        screen.findViewById(R.id.button).performClick();
        // Empty destination and amount fields stop the transfer before any confirmation dialog.
        assertEquals("One or more fields are empty", Screens.text(screen, R.id.warningText));

        type(screen, R.id.toNumber, "08031234567");
        type(screen, R.id.amount, "50");
        screen.findViewById(R.id.button).performClick();
        // 50 is below the provider's minimum of 60, so only the warning is written and no
        // confirmation dialog appears.
        assertEquals("amount is below the minimum amount of 60", Screens.text(screen, R.id.warningText));
        assertNull(ShadowDialog.getLatestDialog());

        type(screen, R.id.amount, "100");
        screen.findViewById(R.id.button).performClick();
        assertEquals("Are you sure you want to transfer 100 to 08031234567? \n You may see another message box "
                + "following this one. Please accept it!", Screens.dialogMessage());
        Screens.clickDialog(android.R.id.button1);
        // The dialled code joins the destination, the amount and the stored old pin in this
        // provider's order.
        Screens.assertCall(screen, "*600*08031234567*100*0000#");
    }

    @Test
    public void etisalatAndAirtelTransfers() {
        SendCreditActivity screen = open("MTN - NG");
        type(screen, R.id.toNumber, "08031234567");
        choose(screen, "Etisalat to Etisalat");
        type(screen, R.id.amount, "100");
        screen.findViewById(R.id.button).performClick();
        Screens.clickDialog(android.R.id.button1);
        // This provider's code puts the pin and amount before the destination number.
        Screens.assertCall(screen, "*223*0000*100*08031234567#");

        choose(screen, "Airtel to Airtel");
        type(screen, R.id.amount, "100");
        screen.findViewById(R.id.button).performClick();
        Screens.clickDialog(android.R.id.button1);
        // For this provider the transfer is a text to a "tel:" address carrying the number, the
        // amount and a pin, and no call is started.
        Screens.assertSms("tel:432", "2U 08031234567 100 1234");
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * Picks the provider, types the new pin, clicks change and confirms the dialog.
     */
    static void changePin(SendCreditActivity screen, String label, String newPin) {
        choose(screen, label);
        type(screen, R.id.newPin, newPin);
        screen.findViewById(R.id.changePin).performClick();
        Screens.clickDialog(android.R.id.button1);
    }

    @Test
    public void changePinPerProvider() {
        SendCreditActivity screen = open("MTN - NG");
        type(screen, R.id.newPin, "12");
        screen.findViewById(R.id.changePin).performClick();
        // Pins shorter than four characters are refused with a warning before any dialog.
        assertEquals("newPin is shorter than 4 characters.", Screens.text(screen, R.id.warningText2));

        changePin(screen, "MTN to MTN", "1234");
        // The change goes out as a text of the old pin followed by the new pin twice, and the old
        // pin field then shows the new pin.
        Screens.assertSms("tel:777", "0000 1234 1234");
        assertEquals("1234", Screens.text(screen, R.id.oldPin));

        changePin(screen, "Glo to Glo", "54321");
        // The next provider changes its pin by dialling a code in the same old, new, new order.
        Screens.assertCall(screen, "*132*00000*54321*54321#");
        assertEquals("54321", Screens.text(screen, R.id.oldPin));

        changePin(screen, "Airtel to Airtel", "4321");
        // The old pin in this text is the value stored for this provider, not the one shown before
        // selecting it.
        Screens.assertSms("tel:432", "Pin 1234 4321");
        assertEquals("4321", Screens.text(screen, R.id.oldPin));

        changePin(screen, "Etisalat to Etisalat", "9999");
        // For this provider only a message is shown, and the stored pin keeps its seeded value.
        assertEquals("Sorry, you will need to change your pin on the Etisalat services app on your phone",
                Screens.text(screen, R.id.warningText2));
        assertEquals("0000", new MyDBHandler(screen, null, null, 1).getPinFromProvider("Etisalat to Etisalat").getOldPin());
    }

    @Test
    public void resetPinStoresPinOnly() {
        SendCreditActivity screen = open("MTN - NG");
        type(screen, R.id.newPin, "4321");
        screen.findViewById(R.id.resetPin).performClick();
        // Reset stores the typed pin as the provider's old pin without dialling or texting
        // anything.
        Screens.clickDialog(android.R.id.button1);
        assertEquals("4321", Screens.text(screen, R.id.oldPin));
        assertEquals("4321", new MyDBHandler(screen, null, null, 1).getPinFromProvider("MTN to MTN").getOldPin());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void endOfCallRelaunchesAppOnceAfterRotation() {
        // As on the home screen, the screen is recreated first, and one call ending must relaunch
        // the app exactly once.
        SendCreditActivity screen = Robolectric.buildActivity(SendCreditActivity.class).setup().recreate().get();
        TelephonyManager telephony = (TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(Load_App.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void shareAndWantedTour() {
        // The wants flag is written under SendCreditActivity.WANTS_TUTORIAL and the shown flag
        // under MainActivity.SHOWN_TUTORIAL, both into the file named by
        // SendCreditActivity.TUTORIAL, before the screens open. The first tour step of this screen
        // is then expected without any offer dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences(SendCreditActivity.TUTORIAL, Context.MODE_PRIVATE).edit()
                .putBoolean(SendCreditActivity.WANTS_TUTORIAL, true).putBoolean(MainActivity.SHOWN_TUTORIAL, true).apply();
        SendCreditActivity screen = open("MTN - NG");
        // The first tour step appears after half a second of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Type in the amount you want to send here.", Screens.dialogMessage());

        shadowOf(screen).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
