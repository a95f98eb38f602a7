/*
 * Checks two app-wide behaviours under Robolectric. The first is the prompt to turn on automatic
 * time, which the main screen shows on each resume while Settings.Global.AUTO_TIME is 0 and stops
 * showing once it is 1. The second is an ACRA report that goes through ACRA's SenderService to the
 * StubServer and carries the device id in its custom data. The crash test calls startAcra before
 * any screen starts. tearDown hands the server field, which stays null in the prompt test, to
 * TestSupport.reset.
 */
package pk.gov.valletia.cropreportingsystem;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.acra.sender.SenderService;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;

import crs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pk.gov.valletia.cropreportingsystem.TestSupport.app;
import static pk.gov.valletia.cropreportingsystem.TestSupport.dialogText;
import static pk.gov.valletia.cropreportingsystem.TestSupport.waitFor;

/** The automatic-time prompt of every screen, and crash reports (ACRA) sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class AutoTimeAndCrashReportTest {

    /**
     * Set only by the crash-report test; in the prompt test it is still null when tearDown passes
     * it on.
     */
    private StubServer server;

    @After
    public void tearDown() {
        TestSupport.reset(server);
    }

    /**
     * Writes the global setting the prompt reacts to: the tests use 0 for off and 1 for on.
     */
    private static void autoTime(int on) {
        Settings.Global.putInt(app().getContentResolver(), Settings.Global.AUTO_TIME, on);
    }

    /**
     * getDeclaredField finds a field declared on exactly this class, private ones included, but
     * not inherited ones. A wrong name throws NoSuchFieldException out of startAcra and fails the
     * test.
     */
    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * ACRA binds itself once to the first application of the JVM, and Robolectric makes one per
     * test, each with its own files: start it again for this test's application, as a new process
     * would, handing uncaught exceptions to the handler that was there before ACRA.
     */
    private static void startAcra() throws ReflectiveOperationException {
        Object executor = field(ErrorReporter.class, "reportExecutor").get(ACRA.getErrorReporter());
        Thread.setDefaultUncaughtExceptionHandler((Thread.UncaughtExceptionHandler) field(executor.getClass(), "defaultExceptionHandler").get(executor));
        // The field is static, so it is set with a null target; clearing it lets the next
        // ACRA.init bind to this test's application.
        field(ACRA.class, "mApplication").set(null, null);
        ACRA.init(app());
    }

    @Test
    public void thePromptShowsOnEveryResumeWhileAutomaticTimeIsOff() {
        TestSupport.device(TestSupport.IMEI, true);
        autoTime(0);
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
        String prompt = app().getString(R.string.enable_auto_time);
        // The dialog text is the assertion message, so a failure shows what was on screen. Both
        // the prompt and the Enable label must be in it.
        assertTrue(dialogText(), dialogText().contains(prompt) && dialogText().contains(app().getString(R.string.enable)));

        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The positive button leads to the system date settings screen.
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());
        // Coming back with the setting still off must raise the prompt again.
        main.pause().resume();
        assertTrue(dialogText(), dialogText().contains(prompt));

        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        autoTime(1);
        main.pause().resume();
        // With automatic time on, the resume shows nothing, and dialogText reads as empty.
        assertEquals("", dialogText());
    }

    @Test
    public void aHandledExceptionIsSentAsAReportWithTheDeviceId() throws Exception {
        server = TestSupport.startServer();
        // ACRA is restarted before any screen is built, so this test's report is tied to this
        // test's application.
        startAcra();
        TestSupport.device(TestSupport.IMEI, true);
        Robolectric.buildActivity(ActivitySplash.class).setup();
        TestSupport.next(ActivityUserInfo.class);

        // As ActivityUnsent and NetworkChangeReceiver report what they catch.
        ACRA.getErrorReporter().handleException(new IllegalStateException("reply not understood"));
        // handleException does not post the report itself; it starts SenderService. Robolectric
        // only records that start, so the test builds the service from the recorded intent and
        // runs it.
        Intent sender = shadowOf(app()).getNextStartedService();
        assertEquals(SenderService.class.getName(), sender.getComponent().getClassName());
        ServiceController<SenderService> service = Robolectric.buildService(SenderService.class, sender).create().startCommand(0, 1);
        // Sending happens off the test thread, so the test polls the server before destroying the
        // service.
        waitFor("the crash report", () -> !server.crashReports().isEmpty());
        service.destroy();

        // The first report is parsed as JSON. The IMEI is under CUSTOM_DATA.device_id_custom, and
        // the exception message appears inside STACK_TRACE.
        JsonObject report = new JsonParser().parse(server.crashReports().get(0)).getAsJsonObject();
        assertEquals(TestSupport.IMEI, report.getAsJsonObject("CUSTOM_DATA").get("device_id_custom").getAsString());
        assertTrue(report.get("STACK_TRACE").getAsString().contains("reply not understood"));
    }
}
