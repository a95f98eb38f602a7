/*
 * Drives the Settings screens (network complaint, change-user request and monthly summary) through
 * their views. It checks what reaches the StubServer, what is kept as UnsentData when a post is
 * refused or fails, and each screen's validation messages. Most helpers idle the main looper
 * around a click so the screen's queued work runs before the next step. Tests that submit first
 * set a location, either through the fix in settings() or through CRSApplication.setLocation.
 */
package pk.gov.valletia.cropreportingsystem;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import crs.server.StubServer;
import pk.gov.valletia.cropreportingsystem.database.AppPreference;
import pk.gov.valletia.cropreportingsystem.models.UnsentData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pk.gov.valletia.cropreportingsystem.TestSupport.dialogText;
import static pk.gov.valletia.cropreportingsystem.TestSupport.idle;
import static pk.gov.valletia.cropreportingsystem.TestSupport.next;
import static pk.gov.valletia.cropreportingsystem.TestSupport.texts;
import static pk.gov.valletia.cropreportingsystem.TestSupport.waitFor;

/** Settings: the network complaint, the change-user request and the monthly summary. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Null in tests that start no server; tearDown passes it to TestSupport.reset either way.
     */
    private StubServer server;

    @After
    public void tearDown() {
        TestSupport.reset(server);
    }

    /** The main screen with a location fix, then Settings from its toolbar menu. */
    private ActivitySettings settings() {
        TestSupport.device(TestSupport.IMEI, true);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // This fix, taken after the main screen is up, is the location the complaint later sends
        // in app_data.
        TestSupport.fix(31.5, 73.1);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        return next(ActivitySettings.class);
    }

    private static <T extends Activity> T open(Activity from, int tile, Class<T> screen) {
        idle();
        from.findViewById(tile).performClick();
        return next(screen);
    }

    private static void click(Activity activity, int id) {
        idle();
        activity.findViewById(id).performClick();
        idle();
    }

    private static void type(Activity activity, int id, String text) {
        EditText editText = activity.findViewById(id);
        // Appends one character at a time so the field's text watcher sees each keystroke as
        // typing would. cnicIsFormattedWhileTyped depends on this.
        for (char c : text.toCharArray()) {
            editText.append(String.valueOf(c));
        }
    }

    private static String error(Activity activity, int id) {
        CharSequence error = ((TextInputLayout) activity.findViewById(id)).getError();
        // Null when the layout shows no error.
        return error == null ? null : error.toString();
    }

    private static void fileComplaint(ActivitySettings settings, int... boxes) {
        ActivityNetwork network = open(settings, R.id.rl_network, ActivityNetwork.class);
        for (int box : boxes) {
            // Boxes are ticked in the order given, the Settings screen is left open, and the
            // helper returns once the complaint screen finishes.
            network.findViewById(box).performClick();
        }
        click(network, R.id.ll_submit);
        waitFor("the complaint to be filed", network::isFinishing);
    }

    private static ActivityChangeUserRequest fillRequest(ActivityChangeUserRequest request) {
        type(request, R.id.et_new_name, "Ali Raza");
        // Thirteen digits, the count the request screen accepts. It is sent formatted as
        // 12345-1234567-1.
        type(request, R.id.et_cnic, "1234512345671");
        type(request, R.id.et_designation, "Field Officer");
        return request;
    }

    /** Picks a month in the picker the given row opens, as a user's pick would. */
    private static void pickMonth(Activity summary, int row, Calendar month) {
        click(summary, row);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Day 15 exists in every month. Only month and year are expected to reach the screen.
        dialog.updateDate(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 15);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static JsonObject text(StubServer.Record record) {
        // The "data" object of a record's body, whose "text" holds the screen's content.
        return record.data.getAsJsonObject("data");
    }

    // region Jobs

    @Test
    public void networkComplaintReachesTheServerWithTheTickedTagsInTheirOrder() {
        server = TestSupport.startServer();
        fileComplaint(settings(), R.id.network_sim, R.id.network_internet, R.id.network_balance_deduct);

        assertEquals("Complaint registered successfully!", ShadowToast.getTextOfLatestToast());
        List<StubServer.Record> records = server.records();
        assertEquals(1, records.size());
        assertEquals("/index.php/api/save", records.get(0).path);
        assertEquals("network", records.get(0).data.get("form_type").getAsString());
        // The tags were ticked SIM, Internet, Balance, but are sent Balance first. They are joined
        // with commas and no spaces.
        assertEquals("Balance deducted,SIM not working,Internet not working", text(records.get(0)).get("text").getAsString());
        JsonObject appData = records.get(0).data.getAsJsonObject("app_data");
        assertEquals(TestSupport.IMEI, appData.get("imei_number").getAsString());
        assertEquals("31.5,73.1", appData.get("location").getAsString());
    }

    @Test
    public void changeUserRequestReachesTheServerWithTheFormattedCnic() {
        server = TestSupport.startServer();
        ActivityChangeUserRequest request = fillRequest(open(settings(), R.id.rl_change_user, ActivityChangeUserRequest.class));
        click(request, R.id.ll_submit);
        waitFor("the request to be filed", request::isFinishing);

        assertEquals("Complaint registered successfully!", ShadowToast.getTextOfLatestToast());
        List<StubServer.Record> records = server.records();
        assertEquals(1, records.size());
        assertEquals("user_change_request", records.get(0).data.get("form_type").getAsString());
        JsonObject user = text(records.get(0)).getAsJsonObject("text");
        assertEquals("Ali Raza", user.get("name").getAsString());
        // The dashes come from the field's formatting, not from the typed text.
        assertEquals("12345-1234567-1", user.get("cnic").getAsString());
        assertEquals("Field Officer", user.get("designation").getAsString());
    }

    @Test
    public void summaryShowsTheCountsOfTheFormsSentInTheMonthRange() {
        server = TestSupport.startServer();
        ActivitySettings settings = settings();
        fileComplaint(settings, R.id.network_sim);
        fileComplaint(settings, R.id.network_internet);
        // Two network complaints and one change request are filed, giving the counts the summary
        // table shows below.
        ActivityChangeUserRequest request = fillRequest(open(settings, R.id.rl_change_user, ActivityChangeUserRequest.class));
        click(request, R.id.ll_submit);
        waitFor("the request to be filed", request::isFinishing);

        ActivitySummary summary = open(settings, R.id.rl_summary, ActivitySummary.class);
        Calendar lastMonth = Calendar.getInstance();
        // Calendar rolls the year back when this month is January.
        lastMonth.add(Calendar.MONTH, -1);
        pickMonth(summary, R.id.ll_from_date, lastMonth);
        pickMonth(summary, R.id.ll_to_date, Calendar.getInstance());
        TextView from = summary.findViewById(R.id.tv_from_date);
        assertEquals(new SimpleDateFormat("MMM yyyy", Locale.ENGLISH).format(lastMonth.getTime()), from.getText().toString());
        // The from month is shown as "MMM yyyy" and tagged with the first day of that month as
        // yyyy-MM-01.
        assertEquals(new SimpleDateFormat("yyyy-MM-01", Locale.ENGLISH).format(lastMonth.getTime()), from.getTag());
        click(summary, R.id.ll_submit);

        View table = summary.findViewById(R.id.tableLayout);
        waitFor("the summary table", () -> table.getVisibility() == View.VISIBLE);
        // texts puts each text in the table on its own line, a label followed by its count.
        assertEquals("Network\n2\nUser Change Request\n1\n", texts(table));
    }

    // endregion

    // region Rules

    @Test
    public void networkComplaintNeedsATickAndARefusalIsKeptUnsent() {
        server = TestSupport.startServer();
        // Set directly, because this test builds the complaint screen without a main screen to
        // take a fix.
        CRSApplication.setLocation("31.5,73.1");
        ActivityNetwork network = Robolectric.buildActivity(ActivityNetwork.class).setup().get();

        click(network, R.id.ll_submit);
        // With no box ticked, the submit only toasts and the screen stays open.
        assertEquals("Select at least one network complaint", ShadowToast.getTextOfLatestToast());
        assertFalse(network.isFinishing());

        server.setRefuse(true);
        network.findViewById(R.id.network_sim_duplicate).performClick();
        network.findViewById(R.id.ll_submit).performClick();
        // While the refused post runs, a progress dialog is showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        waitFor("the refused complaint to be kept", network::isFinishing);
        // Nothing is recorded on the server. The complaint is kept as one UnsentData row of type
        // network whose JSON holds the ticked label.
        assertTrue(server.records().isEmpty());
        List<UnsentData> unsent = UnsentData.listAll(UnsentData.class);
        assertEquals(1, unsent.size());
        assertEquals("network", unsent.get(0).getEventType());
        assertTrue(unsent.get(0).getJson().contains("Duplicate SIM needed"));
        assertEquals("Form saved in unsent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeUserRequestNamesEachMissingField() {
        ActivityChangeUserRequest request = Robolectric.buildActivity(ActivityChangeUserRequest.class).setup().get();

        click(request, R.id.ll_submit);
        // Each submit names only the first failing field, in the order name, CNIC, designation.
        assertEquals("Enter new name", error(request, R.id.til_new_name));
        type(request, R.id.et_new_name, "Ali Raza");
        click(request, R.id.ll_submit);
        assertEquals("Enter CNIC number", error(request, R.id.til_cnic));
        type(request, R.id.et_cnic, "123451234567");
        click(request, R.id.ll_submit);
        // Twelve digits are not enough. Typing "1" next makes thirteen, so the error moves on to
        // designation.
        assertEquals("Enter valid CNIC number", error(request, R.id.til_cnic));
        type(request, R.id.et_cnic, "1");
        click(request, R.id.ll_submit);
        assertEquals("Enter designation", error(request, R.id.til_designation));
        assertFalse(request.isFinishing());
    }

    @Test
    public void cnicIsFormattedWhileTyped() {
        ActivityChangeUserRequest request = Robolectric.buildActivity(ActivityChangeUserRequest.class).setup().get();
        EditText cnic = request.findViewById(R.id.et_cnic);

        type(request, R.id.et_cnic, "123451");
        // After five digits a dash is inserted, so "123451" reads "12345-1".
        assertEquals("12345-1", cnic.getText().toString());
        type(request, R.id.et_cnic, "a");
        // A letter is dropped.
        assertEquals("12345-1", cnic.getText().toString());
        type(request, R.id.et_cnic, "2345671");
        // The second dash goes after the twelfth digit.
        assertEquals("12345-1234567-1", cnic.getText().toString());
        type(request, R.id.et_cnic, "9");
        // A fourteenth digit is dropped.
        assertEquals("12345-1234567-1", cnic.getText().toString());

        cnic.setText("9876598765439");
        // A whole number set at once is formatted the same way as typed text.
        assertEquals("98765-9876543-9", cnic.getText().toString());
    }

    @Test
    public void changeUserRequestWaitsForALocationAndKeepsAFailedPostUnsent() {
        // Points the app's server URL at a local address, which the test expects to answer the
        // post with a connection error.
        AppPreference.getInstance().put("server_url", "http://127.0.0.1:9");
        ActivityChangeUserRequest request = fillRequest(Robolectric.buildActivity(ActivityChangeUserRequest.class).setup().get());

        click(request, R.id.ll_submit);
        // With no location yet, submit shows a dialog instead of posting.
        assertTrue(dialogText().contains("Location not fetched. Please try again."));
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        CRSApplication.setLocation("31.5,73.1");
        request.findViewById(R.id.ll_submit).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        // The failed post shows a Connection Error dialog and keeps the request as UnsentData.
        // Pressing OK on that dialog then finishes the screen.
        waitFor("the connection error", () -> dialogText().contains("Connection Error"));
        List<UnsentData> unsent = UnsentData.listAll(UnsentData.class);
        assertEquals(1, unsent.size());
        assertEquals("user_change_request", unsent.get(0).getEventType());
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(request.isFinishing());
    }

    @Test
    public void summaryNeedsAFromMonthNotAfterTheToMonth() {
        server = TestSupport.startServer();
        TestSupport.device(TestSupport.IMEI, true);
        ActivitySummary summary = Robolectric.buildActivity(ActivitySummary.class).setup().get();

        click(summary, R.id.ll_submit);
        // Submitting with no month picked toasts before any request is made.
        assertEquals("Please select Date From", ShadowToast.getTextOfLatestToast());

        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // From is this month and To is last month, the reverse of the allowed order.
        pickMonth(summary, R.id.ll_from_date, Calendar.getInstance());
        pickMonth(summary, R.id.ll_to_date, lastMonth);
        click(summary, R.id.ll_submit);
        assertEquals("Date From should be less than Date To", ShadowToast.getTextOfLatestToast());
        // The rejected range leaves only a toast, and no dialog opens.
        assertTrue(dialogText().isEmpty());
    }

    // endregion
}
