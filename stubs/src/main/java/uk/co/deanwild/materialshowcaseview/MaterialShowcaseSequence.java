// Stand-in for the tour library, which no registry here serves: a small working replacement.
// start() shows the items one after another, each after the configured delay, as a dialog with
// its content text and its dismiss button, which moves on to the next item. The sequence's id is
// recorded once it starts, so a sequence is shown only once.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {
    static final String PREFS = "material_showcase";

    private final Activity activity;
    private final String id;
    private ShowcaseConfig config = new ShowcaseConfig();
    private final List<String[]> items = new ArrayList<>();

    public MaterialShowcaseSequence(Activity activity, String id) {
        this.activity = activity;
        this.id = id;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    /**
     * The target view is ignored and each item becomes a plain dialog, whereas the library draws
     * its showcase around the target view.
     */
    public void addSequenceItem(View target, String content, String dismissText) {
        items.add(new String[]{content, dismissText});
    }

    public void start() {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
        if (prefs.getBoolean(id, false)) {
            return;
        }
        prefs.edit().putBoolean(id, true).apply();
        show(0);
    }

    private void show(final int index) {
        if (index == items.size()) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage(items.get(index)[0])
                        .setCancelable(false)
                        .setPositiveButton(items.get(index)[1], new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                show(index + 1);
                            }
                        })
                        .show();
            }
        }, config.delay);
    }
}
