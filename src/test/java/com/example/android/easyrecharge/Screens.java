/*
 * Test helpers that read screen state under Robolectric and drive the main looper. waitFor polls a
 * condition while idling the looper, and nextStarted and waitForToast build on it. The dialog
 * helpers act on the latest dialog ShadowDialog recorded, and assertCall and assertSms check the
 * last started intent or the last sent text against expected values. The expected call code is
 * encoded here the same way ViewPlansActivity.callNumber encodes it, so tests write codes in plain
 * form.
 */
package com.example.android.easyrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** What the tests read off the app's screens while its background work runs. */
class Screens {

    /** Runs the main looper until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 20 seconds. The failure message carries the latest toast, so a failed
        // wait shows what the app last displayed.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; latest toast: " + ShadowToast.getTextOfLatestToast(),
                    System.currentTimeMillis() < end);
            // The sleep lets background threads progress before idle runs whatever they posted to
            // the main looper.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until the activity starts another one, and returns its intent. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        // peek leaves the intent queued, so the next line can return it and remove it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits until the toast has been shown. */
    static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** The message of the latest dialog shown, of the framework's or of AppCompat's. */
    static String dialogMessage() {
        // Fails with a NullPointerException when no dialog has been shown since the last reset.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Clicks a button of the latest dialog: android.R.id.button1 is positive, button2 negative. */
    static void clickDialog(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        // Idling runs the work the click posted, such as dismissing this dialog or showing the
        // next one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity started is a call to the code, as the app dials it. */
    static void assertCall(Activity screen, String code) {
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Parsed URIs are compared, so the expected code must be encoded here as the app encodes
        // it.
        assertEquals(Uri.parse("tel:" + Uri.encode(code)), call.getData());
    }

    /** The last text message sent. */
    static void assertSms(String to, String text) {
        // Only the most recent message is kept, so a check must follow each send it is meant to
        // cover.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(to, sms.getDestinationAddress());
        assertEquals(text, sms.getText());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads every adapter position as a string, including items not currently shown, in adapter
     * order.
     */
    static List<String> items(Activity activity, int spinnerId) {
        Spinner spinner = (Spinner) activity.findViewById(spinnerId);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(spinner.getItemAtPosition(i).toString());
        }
        return items;
    }
}
