package com.example.android.easyrecharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/** What the tests read off the app's screens while its background work runs. */
class Screens {

    /** Runs the main looper until the activity starts another one, and returns its intent. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return next;
    }

    static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(spinner.getItemAtPosition(i).toString());
        }
        return items;
    }
}
