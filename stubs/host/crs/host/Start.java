/*
 * Host stand-in for the phone: runs the app under Robolectric from its launcher screen as a field
 * officer would (phone-state permission granted, a device IMEI the stand-in server knows,
 * automatic time and location on, one GPS fix), against the stand-in server started here on
 * -Dport (default 8089), and prints each screen it reaches with the text it shows, or the dialog
 * it stops on.
 * Run: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
package crs.host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import crs.server.StubServer;
import pk.gov.valletia.cropreportingsystem.ActivityMain;
import pk.gov.valletia.cropreportingsystem.ActivitySplash;
import pk.gov.valletia.cropreportingsystem.ActivityUserInfo;
import pk.gov.valletia.cropreportingsystem.TestSupport;
import pk.gov.valletia.cropreportingsystem.database.AppPreference;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() {
        StubServer server = StubServer.start(Integer.getInteger("port", 8089));
        System.out.println("Stand-in server at " + server.baseUrl());
        AppPreference.getInstance().put("server_url", server.baseUrl());
        TestSupport.device(System.getProperty("imei", TestSupport.IMEI), true);
        try {
            show(Robolectric.buildActivity(ActivitySplash.class).setup().get());
            show(TestSupport.next(ActivityUserInfo.class));
            TestSupport.idleFor(2000);
            ActivityMain main = TestSupport.next(ActivityMain.class);
            TestSupport.fix(31.42, 73.08);
            show(main);
        } catch (AssertionError stopped) {
            // The app stopped on a dialog (e.g. the update prompt) instead of opening a screen.
            System.out.println("== Dialog:\n" + TestSupport.dialogText().trim());
        } finally {
            TestSupport.reset(server);
        }
    }

    private static void show(Activity screen) {
        System.out.println("== Screen: " + screen.getClass().getSimpleName());
        System.out.println(TestSupport.texts(screen.getWindow().getDecorView()).trim());
    }
}
