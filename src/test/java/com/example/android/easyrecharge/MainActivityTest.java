/*
 * Opens the home screen under Robolectric with a chosen network operator name. It checks provider
 * auto-detection, the recharge code built from a card number, the dialled codes, sharing, the
 * first-start tour, the timing of the feedback prompt, the relaunch after a call and the
 * navigation buttons. The helpers set the shadow TelephonyManager before the activity is built and
 * advance the main looper by hand, so delayed work runs only when a test lets time pass.
 */
package com.example.android.easyrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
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

/** The home screen's jobs, run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The operator name is set on the shadow before setup, because detection happens while the
     * activity is created. A known name selects its provider, and an unknown one shows a warning.
     */
    static MainActivity open(String operatorName) {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperatorName(operatorName);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Advances the main looper's clock, running every posted or delayed message that falls due
     * within that span.
     */
    static void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void typeCardNumber(MainActivity home, String number) {
        ((EditText) home.findViewById(R.id.card_number)).setText(number);
        // Idles a second after typing, so any work the activity posts in response to the text has
        // run before the display is read.
        idleFor(1000);
    }

    @Test
    public void autoDetectSelectsProviderOrWarns() {
        MainActivity home = open("MTN - NG");
        assertEquals("[Airtel, Etisalat, GLO, MTN]", Screens.items(home, R.id.service_provider).toString());
        assertEquals("MTN", ((Spinner) home.findViewById(R.id.service_provider)).getSelectedItem());
        // The expected toast keeps its leading space, because showedToast compares the whole
        // string.
        assertTrue(ShadowToast.showedToast(" Your service provider is MTN"));

        home = open("Unknown Net");
        assertTrue(Screens.text(home, R.id.warningText3).startsWith("WARNING: Auto detect failed"));
    }

    @Test
    public void cardNumberShowsRechargeCodeOfSelectedProvider() {
        MainActivity home = open("MTN - NG");
        typeCardNumber(home, "1234567890123456");
        // The display wraps the card digits in the selected provider's prefix and a closing '#'.
        assertEquals("*555*1234567890123456#", Screens.text(home, R.id.display));

        Spinner providers = (Spinner) home.findViewById(R.id.service_provider);
        providers.setSelection(Screens.items(home, R.id.service_provider).indexOf("GLO"));
        // setSelection only queues the change. Idling delivers it, so the listener rebuilds the
        // code with the new provider's prefix.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("*123*1234567890123456#", Screens.text(home, R.id.display));
    }

    @Test
    public void rechargeCallsCodeOnlyForCardOfProviderLength() {
        MainActivity home = open("MTN - NG");
        // Fifteen digits is one short of the 16 the selected provider needs, so the click only
        // writes a warning and starts no call.
        typeCardNumber(home, "123456789012345");
        home.findViewById(R.id.rechargeButton).performClick();
        assertEquals("Card number has to be 16 digits long!", Screens.text(home, R.id.display));
        assertNull(shadowOf(home).getNextStartedActivity());

        typeCardNumber(home, "1234567890123456");
        home.findViewById(R.id.rechargeButton).performClick();
        Screens.assertCall(home, "*555*1234567890123456#");
    }

    @Test
    public void checkBalanceCallsProviderBalanceNumber() {
        MainActivity home = open("MTN - NG");
        home.findViewById(R.id.checkCreditBalanceButton).performClick();
        Screens.assertCall(home, "*556#");
    }

    @Test
    public void shareStartsChooserForText() {
        MainActivity home = open("MTN - NG");
        shadowOf(home).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Try out"));
    }

    @Test
    public void firstStartOffersTourOnce() {
        open("MTN - NG");
        assertEquals("Would you like a tour of the app?", Screens.dialogMessage());
        Screens.clickDialog(android.R.id.button1);
        idleFor(500);
        assertEquals("Put your recharge card number here (Do not include *556* or #)", Screens.dialogMessage());
        Screens.clickDialog(android.R.id.button1);
        idleFor(500);
        assertEquals("This displays how your recharge card number will look", Screens.dialogMessage());
        // Both flags live in the preferences file named by MainActivity.TUTORIAL. The shown flag
        // marks that the offer was made, and the wants flag records the yes answer.
        SharedPreferences tutorial = RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.TUTORIAL, Context.MODE_PRIVATE);
        assertTrue(tutorial.getBoolean(MainActivity.SHOWN_TUTORIAL, false));
        assertTrue(tutorial.getBoolean(MainActivity.WANTS_TUTORIAL, false));

        // A second open in the same test sees the shown flag already set and raises no dialog.
        ShadowDialog.reset();
        open("MTN - NG");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void declinedTourIsRecordedAsShownNotWanted() {
        open("MTN - NG");
        // button2 is the negative answer. The offer still counts as shown but not wanted, so it is
        // not asked again.
        Screens.clickDialog(android.R.id.button2);
        SharedPreferences tutorial = RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.TUTORIAL, Context.MODE_PRIVATE);
        assertTrue(tutorial.getBoolean(MainActivity.SHOWN_TUTORIAL, false));
        assertFalse(tutorial.getBoolean(MainActivity.WANTS_TUTORIAL, false));
    }

    @Test
    public void feedbackPromptFollowsCallEveryFiveDays() {
        MainActivity home = open("MTN - NG");
        ShadowDialog.reset();
        home.findViewById(R.id.checkCreditBalanceButton).performClick();
        // The prompt comes 10 seconds after the call button is clicked: at 9999 ms there is still
        // no dialog, and one more millisecond brings it.
        idleFor(9999);
        assertNull(ShadowDialog.getLatestDialog());
        idleFor(1);
        assertEquals("Enjoying the app?", Screens.dialogMessage());
        Screens.clickDialog(android.R.id.button1);
        assertEquals("Why not rate and share us?", Screens.dialogMessage());
        // Earlier started intents are cleared, so the next one read is the one the dialog button
        // starts.
        shadowOf(home).clearNextStartedActivities();
        Screens.clickDialog(android.R.id.button1);
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());

        // No prompt again within five days; one after.
        ShadowDialog.reset();
        home.findViewById(R.id.checkCreditBalanceButton).performClick();
        // Right after a prompt has run, the same click and wait raise nothing, because the stored
        // date is less than five days old.
        idleFor(10000);
        assertNull(ShadowDialog.getLatestDialog());
        // Writing a time five days back under the "date" key of the "shareApp" preferences makes
        // the next call qualify for the prompt again.
        home.getSharedPreferences("shareApp", Context.MODE_PRIVATE).edit()
                .putLong("date", System.currentTimeMillis() - Duration.ofDays(5).toMillis()).apply();
        home.findViewById(R.id.checkCreditBalanceButton).performClick();
        idleFor(10000);
        // Answering no to the enjoyment question leads to the request for improvement ideas, whose
        // yes button also starts an ACTION_VIEW intent.
        Screens.clickDialog(android.R.id.button2);
        assertEquals("Would you mind telling us where we can improve?", Screens.dialogMessage());
        shadowOf(home).clearNextStartedActivities();
        Screens.clickDialog(android.R.id.button1);
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void endOfCallRelaunchesApp() {
        // Made anew, as on rotation: only the new screen relaunches the app.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        TelephonyManager telephony = (TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE);
        // Reaching idle without having been off-hook starts nothing; only off-hook followed by
        // idle counts as a call ending.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertNull(shadowOf(home).getNextStartedActivity());

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        Intent relaunch = shadowOf(home).getNextStartedActivity();
        assertEquals(Load_App.class.getName(), relaunch.getComponent().getClassName());
        // The flag is tested with a bit mask because other flags may be set on the same intent.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The queue is empty after one relaunch, so the ending started the app exactly once.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void buttonsOpenDataPlansAndSendCredit() {
        MainActivity home = open("MTN - NG");
        home.findViewById(R.id.next_page).performClick();
        assertEquals(ViewPlansActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.to_sendCreditActivity).performClick();
        assertEquals(SendCreditActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
