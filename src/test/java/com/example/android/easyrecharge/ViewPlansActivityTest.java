/*
 * Opens the data plans screen from the home screen and checks what choosing a provider and a plan
 * shows, and what buying a plan or checking the balance sends by SMS or by a dial. Both tests
 * start from open() and change the selection through choose().
 */
package com.example.android.easyrecharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The data plans screen, opened from the home screen's next_page button. */
@RunWith(RobolectricTestRunner.class)
public class ViewPlansActivityTest {

    static ViewPlansActivity open() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.next_page).performClick();
        // The home screen's click may already have recorded a text, so clearing it here leaves
        // assertSms with only this screen's messages.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        return Robolectric.buildActivity(ViewPlansActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    static void choose(ViewPlansActivity screen, int spinnerId, String item) {
        ((Spinner) screen.findViewById(spinnerId)).setSelection(Screens.items(screen, spinnerId).indexOf(item));
        // Setting the selection does not run the spinner's listener at once; idling the main
        // looper runs it before the assertions read the cost and message.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void choosePlanShowsItAndBuysIt() {
        ViewPlansActivity screen = open();
        assertEquals("[MTN, Airtel, GLO, Etisalat]", Screens.items(screen, R.id.plan_provider).toString());
        // MTN is first and selected by default, so its 15 plans fill the list.
        assertEquals(15, Screens.items(screen, R.id.plan).size());

        choose(screen, R.id.plan, "20mins + 15MB + 35 SMS");
        assertEquals("250 Naira", Screens.text(screen, R.id.plan_cost));
        assertEquals("Valid for 24Hrs", Screens.text(screen, R.id.plan_special_message));
        screen.findViewById(R.id.buy_plan).performClick();
        // An MTN plan is bought by texting SPD to 131.
        Screens.assertSms("131", "SPD");

        choose(screen, R.id.plan_provider, "Airtel");
        choose(screen, R.id.plan, "1GB");
        assertEquals("3,000 Naira", Screens.text(screen, R.id.plan_cost));
        screen.findViewById(R.id.buy_plan).performClick();
        // For Airtel the same button dials a USSD code instead of texting.
        Screens.assertCall(screen, "*141*11*7#");
    }

    @Test
    public void dataBalanceDialsOrTexts() {
        ViewPlansActivity screen = open();
        screen.findViewById(R.id.check_data_balance).performClick();
        // With MTN still selected, the balance check dials *559#, while for GLO it texts info to
        // 777.
        Screens.assertCall(screen, "*559#");

        choose(screen, R.id.plan_provider, "GLO");
        screen.findViewById(R.id.check_data_balance).performClick();
        Screens.assertSms("777", "info");
    }
}
