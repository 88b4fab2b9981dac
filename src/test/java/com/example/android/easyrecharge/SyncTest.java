/*
 * Drives the home screen's Sync App menu item against SyncServer and checks the toast and the
 * screen that follow. Each test opens a fresh MainActivity. syncApp clears the recorded toasts,
 * clicks action_update_app and waits through Screens.waitForToast for the expected message.
 */
package com.example.android.easyrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.syncserver.SyncServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home screen's "Sync App" menu item against the stand-in sync server. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    MainActivity home;

    @Before
    public void openHomeScreen() {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    void syncApp(String toast) throws InterruptedException {
        // Clearing first means a toast left from an earlier sync cannot count for this click.
        ShadowToast.reset();
        shadowOf(home).clickMenuItem(R.id.action_update_app);
        Screens.waitForToast(toast);
    }

    @Test
    public void syncAppReplacesTablesThenIsUpToDate() throws Exception {
        SyncServer server = SyncServer.start();
        try {
            syncApp("Successfully Synced");
            assertTrue(Screens.items(home, R.id.service_provider).contains("9mobile"));
            assertEquals("Sync Version: 2", Screens.text(home, R.id.warningText3));
            assertEquals("[10MB, 1.5GB]", new MyDBHandler(home, null, null, 1).getPlanList("MTN").toString());

            // A second sync against the same data is expected to find nothing newer.
            syncApp("Database up to date");
        } finally {
            server.stop();
        }
    }

    @Test
    public void failedSyncShowsServerReasonAndDoesNotStick() throws Exception {
        // This replaces the password the server expects for host easyrecharge.example, so the
        // app's password no longer matches and the server answers with the Wrong password error.
        SyncServer server = SyncServer.start("password.easyrecharge.example", "another password");
        try {
            syncApp(" Error: Wrong password");
        } finally {
            server.stop();
        }
        // The failed sync left the tables as they were, so the server's 9mobile never arrived.
        assertTrue(!Screens.items(home, R.id.service_provider).contains("9mobile"));

        // A fresh server with the file's own settings shows that the failure does not block a
        // later sync.
        server = SyncServer.start();
        try {
            syncApp("Successfully Synced");
            assertEquals("Sync Version: 2", Screens.text(home, R.id.warningText3));
        } finally {
            server.stop();
        }
    }
}
