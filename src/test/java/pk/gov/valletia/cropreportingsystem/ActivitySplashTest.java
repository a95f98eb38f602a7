/*
 * Runs ActivitySplash on Robolectric against a StubServer and follows the start through the
 * activities it opens. The tests check where the start stops: at user info and then main when the
 * server answers, or at a dialog for an unregistered device, a newer version, a refused permission
 * or no server on a first start. device() sets the phone identity and the phone permission before
 * each splash() call. Tests that start twice rely on what the earlier start imported.
 */
package pk.gov.valletia.cropreportingsystem;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import crs.server.StubServer;
import pk.gov.valletia.cropreportingsystem.database.AppPreference;
import pk.gov.valletia.cropreportingsystem.dbmodels.SpinnerClassItem;
import pk.gov.valletia.cropreportingsystem.models.DependentValueDropdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pk.gov.valletia.cropreportingsystem.TestSupport.dialogText;
import static pk.gov.valletia.cropreportingsystem.TestSupport.device;
import static pk.gov.valletia.cropreportingsystem.TestSupport.next;
import static pk.gov.valletia.cropreportingsystem.TestSupport.waitFor;

/** The start job: splash → permission → sheets → version → officer data → structure → user info → main. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {

    private StubServer server;

    @After
    public void tearDown() {
        TestSupport.reset(server);
    }

    private ActivitySplash splash() {
        // setup() runs create, start and resume, so the start chain begins at once.
        return Robolectric.buildActivity(ActivitySplash.class).setup().get();
    }

    private void waitForDialog(String text) {
        waitFor("a dialog with " + text, () -> dialogText().contains(text));
    }

    @Test
    public void startShowsTheOfficerThenOpensTheMainScreen() {
        server = TestSupport.startServer();
        device(TestSupport.IMEI, true);
        splash();

        ActivityUserInfo userInfo = next(ActivityUserInfo.class);
        String shown = ((TextView) userInfo.findViewById(R.id.tv_info)).getText().toString();
        assertTrue(shown, shown.contains("Muhammad Asif") && shown.contains("Faisalabad")
                && shown.contains("Jaranwala") && shown.contains("Chak 240 GB"));
        // The import filled the tables: three dependent dropdowns, three khasra items and one
        // problem named Pest Attack.
        assertEquals(3, DependentValueDropdown.count(DependentValueDropdown.class));
        assertEquals(3, SpinnerClassItem.count(SpinnerClassItem.class, "tag = ?", new String[]{"khasra"}));
        assertEquals(1, SpinnerClassItem.count(SpinnerClassItem.class, "tag = ? and object_name = ?", new String[]{"problem", "Pest Attack"}));

        // User info moves on to main only after about two seconds of idle time.
        TestSupport.idleFor(2000);
        next(ActivityMain.class);
    }

    @Test
    public void unknownDeviceGetsTheServerMessageAndClosesAndTheNextStartImportsAgain() {
        server = TestSupport.startServer();
        device(TestSupport.IMEI, true);
        splash();
        next(ActivityUserInfo.class);
        // A khasra that an earlier import listed and the server no longer does.
        new SpinnerClassItem(999, "999-Old Owner", "khasra").save();
        // An IMEI the server doesn't know gets the server's message in a dialog, and its button
        // closes the splash.
        device("111111111111111", true);
        ActivitySplash splash = splash();

        waitForDialog("Device is not registered");
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());

        device(TestSupport.IMEI, true);
        splash();
        next(ActivityUserInfo.class);
        // The next start with the known IMEI imports again and the khasra count is back to three,
        // so the saved 999 row is gone.
        assertEquals(3, SpinnerClassItem.count(SpinnerClassItem.class, "tag = ?", new String[]{"khasra"}));
    }

    @Test
    public void newerServerVersionAsksForAnUpdate() {
        server = TestSupport.startServer();
        // The server reports version code 5, above the app_version 4 the form records carry, so an
        // update dialog stops the start.
        server.setVersionCode(5);
        device(TestSupport.IMEI, true);
        splash();

        waitForDialog("Kindly update your app to newer version.");
    }

    @Test
    public void noServerOnAFirstStartIsAConnectionError() {
        // Nothing answers on port 9 of the loopback address, and no earlier start has stored data,
        // so the first request fails.
        AppPreference.getInstance().put("server_url", "http://127.0.0.1:9");
        device(TestSupport.IMEI, true);
        splash();

        waitForDialog("Connection Error");
    }

    @Test
    public void noServerAfterACompletedStartGoesOnOffline() {
        server = TestSupport.startServer();
        device(TestSupport.IMEI, true);
        splash();
        next(ActivityUserInfo.class);
        server.stop();

        // Once a start has completed, a start without a server still reaches user info from the
        // stored data.
        splash();
        next(ActivityUserInfo.class);
    }

    @Test
    public void refusedPhonePermissionCloses() {
        device(TestSupport.IMEI, false);
        ActivitySplash splash = splash();
        // Request code 10 is passed with a denied result directly, as the permission prompt would.
        splash.onRequestPermissionsResult(10, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});

        waitForDialog("Permission Denied");
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());
    }
}
