/*
 * Starts the app the way the launcher does and checks the home screen it reaches, once with the
 * sync server running and once without. launch() builds Load_App from the package's launch intent,
 * asserts that the intent Screens.nextStarted returns for it names MainActivity, and builds
 * MainActivity from that intent. The two tests differ only in whether a SyncServer is listening
 * while Load_App runs.
 */
package com.example.android.easyrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.example.syncserver.SyncServer;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app as the manifest's launcher starts it; the README's start command runs this. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static MainActivity launch() throws InterruptedException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.example.android.easyrecharge");
        Load_App loadApp = Robolectric.buildActivity(Load_App.class, launch).setup().get();
        Intent next = Screens.nextStarted(loadApp);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void launcherSyncsFromServerAndOpensHomeScreen() throws Exception {
        // The server must be listening before launch(), because Load_App syncs while it starts;
        // the finally block stops it even when an assertion fails, so the test without a server
        // still gets its connection refused.
        SyncServer server = SyncServer.start();
        try {
            MainActivity home = launch();
            assertTrue(ShadowToast.showedToast("Successfully updated"));
            List<String> providers = Screens.items(home, R.id.service_provider);
            // These five providers, 9mobile among them, come from the server's data, which
            // replaced the seeded tables.
            assertEquals(Arrays.asList("9mobile", "Airtel", "Etisalat", "GLO", "MTN"), providers);
            assertEquals(Arrays.asList("10MB", "1.5GB"), new MyDBHandler(home, null, null, 1).getPlanList("MTN"));
            System.out.println("Home screen providers: " + providers);
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutSyncServerStartShowsErrorAndOpensSeededHomeScreen() throws Exception {
        MainActivity home = launch();
        // The expected text includes its leading space, because showedToast compares the whole
        // message.
        assertTrue(ShadowToast.showedToast(" Error: java.net.ConnectException: Connection refused"));
        // With no server, the seeded list has no 9mobile.
        assertEquals(Arrays.asList("Airtel", "Etisalat", "GLO", "MTN"), Screens.items(home, R.id.service_provider));
    }
}
