/*
 * Tests how forms get and use a location. A form opened from the Acreage menu needs a current fix.
 * The Location row's Start and Stop run LocationFetcherService, whose fixes become the
 * boundary_track of the submitted record. The menu also handles the location permission and
 * disabled providers. Robolectric does not run started services by itself, so the track helper
 * builds the service from the recorded start intent and keeps it in tracker until Stop destroys
 * it; a Stop with no earlier Start has no service to destroy.
 */
package pk.gov.valletia.cropreportingsystem;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import crs.server.StubServer;
import pk.gov.valletia.cropreportingsystem.location.LocationFetcherService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pk.gov.valletia.cropreportingsystem.TestSupport.app;
import static pk.gov.valletia.cropreportingsystem.TestSupport.clickDialogButton;
import static pk.gov.valletia.cropreportingsystem.TestSupport.device;
import static pk.gov.valletia.cropreportingsystem.TestSupport.dialogText;
import static pk.gov.valletia.cropreportingsystem.TestSupport.fix;
import static pk.gov.valletia.cropreportingsystem.TestSupport.idle;
import static pk.gov.valletia.cropreportingsystem.TestSupport.next;
import static pk.gov.valletia.cropreportingsystem.TestSupport.waitFor;

/** Location: the current location a form needs, the Location row's track, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /**
     * Matched as a substring of the no-location dialog's text.
     */
    private static final String NO_LOCATION = "Location not fetched. Please try again.";

    private StubServer server;
    /**
     * Holds the service started by the last Start press until the next Stop destroys it.
     */
    private ServiceController<LocationFetcherService> tracker;

    @After
    public void tearDown() {
        TestSupport.reset(server);
    }

    /** A first start against the stand-in server, then the Acreage menu from the main screen. */
    private ActivityFormTypeAcreage acreageMenu() {
        server = TestSupport.startServer();
        // Runs the whole first start through FormSupport.start, so the main screen has the
        // server's data before the Acreage tile is tapped.
        return open(FormSupport.start(), R.id.rl_acreage, ActivityFormTypeAcreage.class);
    }

    private static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        // Lets queued main-looper work run before the click, so the previous screen has finished
        // its own work.
        idle();
        from.findViewById(id).performClick();
        return next(screen);
    }

    /** Presses the Location row's Start or Stop; the service they start runs as the system would run it. */
    private void track(Activity form, int button) {
        idle();
        form.findViewById(button).performClick();
        idle();
        // On Start, the intent the row started is run through create and startCommand. On Stop,
        // the row must have stopped that same service, checked by class name, before it is
        // destroyed.
        if (button == R.id.btn_start_track) {
            tracker = Robolectric.buildService(LocationFetcherService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        } else {
            assertEquals(LocationFetcherService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
            tracker.destroy();
        }
    }

    private JsonObject submit(Activity form) {
        idle();
        form.findViewById(R.id.button_submit).performClick();
        // received waits for at least one record and returns the newest. That fits each test here,
        // which submits once.
        return FormSupport.received(server, 1).data;
    }

    /** The lat_lng of each point of the submitted track; each point has its time. */
    private static List<String> track(JsonObject record) {
        List<String> points = new ArrayList<>();
        // boundary_track holds its points as a JSON string, so it is parsed a second time into an
        // array. Points keep their order, and each one must carry a non-empty date_time.
        for (JsonElement point : new JsonParser().parse(record.getAsJsonObject("data").get("boundary_track").getAsString()).getAsJsonArray()) {
            assertFalse(point.getAsJsonObject().get("date_time").getAsString().isEmpty());
            points.add(point.getAsJsonObject().get("lat_lng").getAsString());
        }
        return points;
    }

    /**
     * Reaches Robolectric's shadow, where registered listeners can be counted and providers
     * switched on or off.
     */
    private static LocationManager locationManager() {
        return app().getSystemService(LocationManager.class);
    }

    // region Jobs

    @Test
    public void aFixOpensTheFormAndItsTrackHoldsThePointsBetweenStartAndStop() {
        ActivityFormTypeAcreage menu = acreageMenu();
        // This fix before the form opens lets it open; it is not a track point.
        fix(31.5, 73.1);
        ActivityFormActivity form = open(menu, R.id.rl_village_demarcation, ActivityFormActivity.class);
        track(form, R.id.btn_start_track);
        track(form, R.id.btn_stop_track);
        // Start and Stop with no fix in between leave no points, and a no_location toast follows.
        assertEquals(app().getString(R.string.no_location), ShadowToast.getTextOfLatestToast());

        track(form, R.id.btn_start_track);
        fix(31.51, 73.11);
        fix(31.52, 73.12);
        // Only the two fixes taken between Start and Stop become points, and location_fetched is
        // toasted.
        track(form, R.id.btn_stop_track);
        assertEquals(app().getString(R.string.location_fetched), ShadowToast.getTextOfLatestToast());
        fix(31.53, 73.13);

        JsonObject record = submit(form);
        // The fix after Stop (31.53,73.13) changes neither the record's location, which stays the
        // one the form opened with, nor the track.
        assertEquals("31.5,73.1", record.getAsJsonObject("app_data").get("location").getAsString());
        assertEquals(Arrays.asList("31.51,73.11", "31.52,73.12"), track(record));
    }

    @Test
    public void aTrackIsKeptInADraftAndSubmittedFromIt() {
        ActivityFormTypeAcreage menu = acreageMenu();
        fix(31.5, 73.1);
        ActivityFormActivity form = open(menu, R.id.rl_village_demarcation, ActivityFormActivity.class);
        track(form, R.id.btn_start_track);
        fix(31.51, 73.11);
        track(form, R.id.btn_stop_track);
        ((Toolbar) form.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);
        waitFor("the draft to be saved", form::isFinishing);

        ActivityDraft drafts = open(menu, R.id.tab_draft, ActivityDraft.class);
        ((RecyclerView) drafts.findViewById(R.id.rv_draft_list)).getChildAt(0).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The reopened form submits the single point tracked before saving.
        assertEquals(Arrays.asList("31.51,73.11"), track(submit(next(ActivityFormActivity.class))));
    }

    // endregion

    // region Rules

    @Test
    public void withoutALocationNoFormOpens() {
        device(TestSupport.IMEI, true);
        // Here there is no server and no fix, so the location stays empty.
        ActivityFormTypeAcreage menu = open(Robolectric.buildActivity(ActivityMain.class).setup().get(), R.id.rl_acreage, ActivityFormTypeAcreage.class);
        ActivityFormActivity form = open(menu, R.id.rl_village_demarcation, ActivityFormActivity.class);

        assertTrue(dialogText(), dialogText().contains("No location") && dialogText().contains(NO_LOCATION));
        // The form opens, but its ViewPager gets no adapter, so no rows are built. OK on the
        // dialog finishes the form.
        assertNull(((ViewPager) form.findViewById(R.id.viewpager)).getAdapter());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
    }

    /** The menu on a phone whose location permission is not yet granted: it asks for it. */
    private static ActivityController<ActivityFormTypeAcreage> menuAskingForLocation() {
        device(TestSupport.IMEI, true);
        // With both location permissions denied, setting up the menu makes it ask, fine location
        // first.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<ActivityFormTypeAcreage> menu = Robolectric.buildActivity(ActivityFormTypeAcreage.class).setup();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(menu.get()).getLastRequestedPermission().requestedPermissions[0]);
        // The permission dialog pauses the screen; its answer comes before the next resume.
        menu.pause();
        return menu;
    }

    private static void answer(ActivityController<ActivityFormTypeAcreage> menu, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(menu.get()).getLastRequestedPermission();
        // Feeds the answer straight to onRequestPermissionsResult with the last request's code and
        // permissions, as the system would, then resumes.
        menu.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        menu.resume();
    }

    @Test
    public void aRefusedPermissionIsNotAskedAgainAndLeavesNoLocation() {
        ActivityController<ActivityFormTypeAcreage> menu = menuAskingForLocation();
        ShadowActivity.PermissionsRequest request = shadowOf(menu.get()).getLastRequestedPermission();
        answer(menu, PackageManager.PERMISSION_DENIED);
        // The same request object means the resume after a refusal made no new request.
        assertSame(request, shadowOf(menu.get()).getLastRequestedPermission());

        fix(31.5, 73.1);
        // With no permission, a fix does not reach the application's location.
        assertTrue(CRSApplication.isLocationEmpty());
        open(menu.get(), R.id.rl_village_demarcation, ActivityFormActivity.class);
        assertTrue(dialogText(), dialogText().contains(NO_LOCATION));
    }

    @Test
    public void resumesAddNoSecondListenerNorASecondLocationPrompt() {
        ActivityController<ActivityFormTypeAcreage> menu = menuAskingForLocation();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        answer(menu, PackageManager.PERMISSION_GRANTED);
        menu.pause().resume();
        // After granting and another pause and resume, LocationManager still holds exactly one
        // listener.
        assertEquals(1, shadowOf(locationManager()).getLocationUpdateListeners().size());
        fix(31.5, 73.1);
        // The location is kept as "lat,lng".
        assertEquals("31.5,73.1", CRSApplication.getLocation());

        menu.pause();
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With both providers off, three resumes must leave a single showing dialog, not one per
        // resume.
        menu.resume().pause().resume();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        assertTrue(dialogText(), dialogText().contains("Location is turned off"));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The dialog's positive button opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());
    }

    // endregion
}
