/*
 * Drives the draft screens end to end under Robolectric: forms are filled through their row views,
 * saved from the menu, reopened from the Draft list and then either saved again or submitted to
 * the StubServer. Row views are found by numeric view id and their inner widgets by resource id.
 * Dialogs that rows open are reached through ShadowDialog's latest dialog, so each tap that opens
 * one is followed by idle before the lookup. Stored drafts and values are checked through
 * DraftObject and SaveList counts, and sent records through server.records or
 * FormSupport.received.
 */
package pk.gov.valletia.cropreportingsystem;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcel;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.acra.ACRA;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import crs.server.StubServer;
import pk.gov.valletia.cropreportingsystem.dbmodels.SaveList;
import pk.gov.valletia.cropreportingsystem.library.utils.MultiSelectDialog;
import pk.gov.valletia.cropreportingsystem.models.DraftObject;
import pk.gov.valletia.cropreportingsystem.utils.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pk.gov.valletia.cropreportingsystem.FormSupport.list;
import static pk.gov.valletia.cropreportingsystem.FormSupport.type;
import static pk.gov.valletia.cropreportingsystem.TestSupport.app;
import static pk.gov.valletia.cropreportingsystem.TestSupport.clickDialogButton;
import static pk.gov.valletia.cropreportingsystem.TestSupport.dialogText;
import static pk.gov.valletia.cropreportingsystem.TestSupport.idle;
import static pk.gov.valletia.cropreportingsystem.TestSupport.next;
import static pk.gov.valletia.cropreportingsystem.TestSupport.texts;
import static pk.gov.valletia.cropreportingsystem.TestSupport.waitFor;

/** The drafts job: Save stores the form, the Draft list reopens it with its values or deletes it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDraftTest {

    private StubServer server;

    /**
     * Runs after every test, including the delete test that never starts a server, so server can
     * still be null here.
     */
    @After
    public void tearDown() {
        TestSupport.reset(server);
    }

    @Test
    public void savedFormReopensFromTheDraftListWithItsValuesAndIsGoneOnceSubmitted() {
        start();
        // The Yield menu activity is kept so its Draft tab can be tapped after the form has
        // closed.
        ActivityFormTypeYield menu = Robolectric.buildActivity(ActivityFormTypeYield.class).setup().get();
        menu.findViewById(R.id.rl_cost_production).performClick();
        ActivityFormActivity form = next(ActivityFormActivity.class);
        pick(form.getWindow().getDecorView(), 50, 1);
        chooseFirst(form.findViewById(51));
        // Row 52's button opens an AlertDialog holding the row's own fields, so 53, 55 and 57 are
        // looked up in that dialog's decor view rather than in the form.
        form.findViewById(52).findViewById(R.id.button).performClick();
        idle();
        AlertDialog rowDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View row = rowDialog.getWindow().getDecorView();
        pick(row, 53, 1);
        type(54, "1500");
        row.findViewById(55).performClick();
        idle();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based: 2 is March, so the row later shows Purchase Date :Mar, 05 2024
        // and the sent JSON carries 2024-03-05.
        datePicker.updateDate(2024, 2, 5);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pick(row, 57, 1);
        // OK adds the filled row to row 52 before the form is saved.
        rowDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        save(form);
        // Holds the first editing session as "start,end"; after submit it must equal the first
        // activity_durations entry.
        String firstSession = DraftObject.first(DraftObject.class).getTimeStamps();

        menu.findViewById(R.id.tab_draft).performClick();
        ActivityFormActivity again = edit(next(ActivityDraft.class), 0);
        // Restoring row 50 raises the delete-rows question; answering No keeps the Cost row that
        // is checked below.
        keepRowsWhenAsked();
        assertEquals(1, selected(again, 50));
        assertEquals("Urea", ((MultiSelectDialog) again.findViewById(51)).getSelectedItemsNames());
        String rows = texts(again.findViewById(52));
        assertTrue(rows, rows.contains("Cost :1500") && rows.contains("Purchase Date :Mar, 05 2024"));

        again.findViewById(R.id.button_submit).performClick();
        // Submit posts the record and closes the form; the wait polls until the form is finishing.
        waitFor("the submit", again::isFinishing);
        // A submitted draft is removed together with its value rows.
        assertEquals(0, DraftObject.count(DraftObject.class));
        assertEquals(0, SaveList.count(SaveList.class));
        JsonObject data = server.records().get(0).data.getAsJsonObject("data");
        assertEquals("Cotton", data.get("crop_name").getAsString());
        assertEquals("Urea", data.getAsJsonArray("fertilizers").get(0).getAsJsonObject().get("fertilizer_name").getAsString());
        // input_costs is sent as a JSON string rather than an array, so the date is matched inside
        // the escaped text.
        assertTrue(data.get("input_costs").getAsString().contains("\"purchase_date\":\"2024-03-05\""));
        JsonArray sessions = data.getAsJsonArray("activity_durations");
        // One session from the first fill and one from the reopened edit.
        assertEquals(2, sessions.size());
        JsonObject first = sessions.get(0).getAsJsonObject();
        assertEquals(firstSession, first.get("start_time").getAsString() + "," + first.get("end_time").getAsString());
    }

    @Test
    public void reopenedAcreageDraftShowsItsKhasraRowsAndAreasAndSavesInPlace() {
        start();
        ActivityFormActivity form = open(R.id.rl_acreage_survey);
        Button khasra = form.findViewById(1).findViewById(R.id.button);
        // The khasra button stays hidden until the khasra list has been fetched from the server.
        waitFor("the khasras", () -> khasra.getVisibility() == View.VISIBLE);
        chooseFirst(khasra);
        pick(form.getWindow().getDecorView(), 7, 1);
        form.findViewById(8).findViewById(R.id.button).performClick();
        idle();
        AlertDialog rowDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View row = rowDialog.getWindow().getDecorView();
        pick(row, 10, 1);
        type(11, "2");
        type(12, "0");
        pick(row, 17, 1);
        rowDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        save(form);
        // A later session: the area totals are restored from the draft, not left from this one.
        AppConstants.totalArea = 0;
        // Reset together with totalArea, so the values asserted after reopening can only come from
        // the draft.
        AppConstants.addedArea = 0;

        ActivityFormActivity again = edit(Robolectric.buildActivity(ActivityDraft.class).setup().get(), 0);
        Button khasraAgain = again.findViewById(1).findViewById(R.id.button);
        // The restored button text shows the khasra list has loaded and the saved choice has been
        // applied.
        waitFor("the khasra", () -> khasraAgain.getText().toString().equals("101-Ghulam Rasool"));
        keepRowsWhenAsked();
        assertTrue(texts(again.findViewById(6)).contains("Total Area Of Khasra : 4 kanals 10 marlas"));
        assertEquals(1, selected(again, 7));
        assertTrue(texts(again.findViewById(8)).contains("Area Type :Crop\nKanal :2\nMarla :0\nCrop Type Of Sowing :Line Sowing"));
        assertTrue(texts(again.findViewById(9)).contains("Total Area Of Coverage : 2 kanals 0 marlas"));
        // Worked in marlas at 20 a kanal: 4 kanals 10 marlas is 4*20+10 = 90, and the 2 kanals 0
        // marlas crop row is 40.
        assertEquals(90.0, AppConstants.totalArea, 0);
        assertEquals(40.0, AppConstants.addedArea, 0);

        // Saving a reopened draft updates it in place: still one DraftObject, a second session
        // appended to its "|"-joined timestamps, and no extra SaveList rows.
        long rowsSaved = SaveList.count(SaveList.class);
        save(again);
        assertEquals(1, DraftObject.count(DraftObject.class));
        assertEquals(2, DraftObject.first(DraftObject.class).getTimeStamps().split("\\|").length);
        assertEquals(rowsSaved, SaveList.count(SaveList.class));
    }

    @Test
    public void reopenedRadioChoiceIsKeptBySavingAgain() {
        start();
        ActivityFormActivity form = open(R.id.rl_grower_opinion);
        ((RadioGroup) form.findViewById(42).findViewById(R.id.radio_group)).getChildAt(0).performClick();
        save(form);

        ActivityFormActivity again = edit(Robolectric.buildActivity(ActivityDraft.class).setup().get(), 0);
        RadioGroup radioGroup = again.findViewById(42).findViewById(R.id.radio_group);
        // The saved choice comes back with the first button checked.
        assertEquals(radioGroup.getChildAt(0).getId(), radioGroup.getCheckedRadioButtonId());
        save(again);
        // Re-saving keeps the restored choice; the stored value is the word Yes, not a position.
        assertEquals("Yes", SaveList.first(SaveList.class).getColValue());
    }

    @Test
    public void reopenedPicturesTakeMoreUpToTheCap() {
        // This test uses FormSupport's start and open instead of this class's helpers, so server
        // is assigned here for tearDown.
        server = TestSupport.startServer();
        ActivityMain main = FormSupport.start();
        ActivityFormActivity form = FormSupport.open(main, R.id.rl_yield, R.id.rl_cotton_mapping);
        FormSupport.pick(60, "Cotton Variety 1");
        // One picture is stored with the draft.
        FormSupport.photo(61, Color.RED);
        save(form);

        // use points FormSupport's row helpers at the reopened form.
        FormSupport.use(edit(Robolectric.buildActivity(ActivityDraft.class).setup().get(), 0));
        FormSupport.photo(61, Color.GREEN);
        FormSupport.photo(61, Color.BLUE);
        FormSupport.choose(2, "Pesticide");
        type(3, "Confidor");
        FormSupport.press(R.id.button_submit);
        // The picture kept in the draft plus the two taken after reopening reach the server as
        // three.
        assertEquals(3, FormSupport.received(server, 1).pictures.size());
    }

    @Test
    public void deleteRemovesTheDraftWithItsRowsFromTheList() {
        // Drafts are written directly, each with one Spinner value row, with no server or splash
        // start.
        DraftObject kept = draft("Acreage Estimation", "Acreage Survey");
        draft("Yield Estimation", "Cost Of Production");
        ActivityDraft drafts = Robolectric.buildActivity(ActivityDraft.class).setup().get();
        RecyclerView list = drafts.findViewById(R.id.rv_draft_list);
        idle();
        // Each list entry shows module, grid form and capture time on separate lines.
        assertEquals("Acreage Survey\nAcreage Estimation\n2024-03-05 10:00:00\n", texts(list.getChildAt(0)));

        list.getChildAt(1).performClick();
        idle();
        // On a draft's dialog Negative leads to deletion, confirmed in a second dialog; Positive
        // opens the draft for editing, as edit uses it.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(dialogText(), dialogText().contains("Are you sure you want to delete this form?"));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(texts(list).contains("Cost Of Production"));
        assertEquals(1, DraftObject.count(DraftObject.class));
        assertEquals(1, SaveList.count(SaveList.class));
        // The one value row left belongs to the kept draft, so only the deleted draft's rows went
        // with it.
        assertEquals(kept.getId().intValue(), SaveList.first(SaveList.class).getFkId());
    }

    @Test
    public void untouchedFormHasNothingToSaveAndAMissingRequiredPictureRefusesTheSave() {
        start();
        ActivityFormActivity form = open(R.id.rl_acreage_survey);
        // With no row filled, the save is refused with a toast.
        shadowOf(form).clickMenuItem(R.id.action_save);
        assertEquals("There is nothing to save", ShadowToast.getTextOfLatestToast());

        form = open(R.id.rl_specteral_signature);
        // A row is chosen but the required picture is never taken, so the save is refused with the
        // picture error, the form stays open and no draft is stored.
        pick(form.getWindow().getDecorView(), 20, 1);
        shadowOf(form).clickMenuItem(R.id.action_save);
        assertEquals(form.getString(R.string.picture_draft_error), ShadowToast.getTextOfLatestToast());
        idle();
        assertFalse(form.isFinishing());
        assertEquals(0, DraftObject.count(DraftObject.class));
    }

    // region Helpers

    /** A first start against the stand-in server (sheets, officer data, dropdowns) and a location. */
    private void start() {
        ACRA.getErrorReporter().setEnabled(false);
        server = TestSupport.startServer();
        TestSupport.device(TestSupport.IMEI, true);
        // The splash screen runs the first start, and the user info screen is the next activity it
        // starts.
        Robolectric.buildActivity(ActivitySplash.class).setup();
        next(ActivityUserInfo.class);
        // Forms read the location from CRSApplication, so setting it here gives them a fix without
        // any location updates.
        CRSApplication.setLocation("31.4187,73.0791");
    }

    /** Opens an Acreage module from its tile. */
    private static ActivityFormActivity open(int tile) {
        Robolectric.buildActivity(ActivityFormTypeAcreage.class).setup().get().findViewById(tile).performClick();
        return next(ActivityFormActivity.class);
    }

    private static DraftObject draft(String gridForm, String module) {
        // The fixed capture time is the text the draft list shows for the entry.
        DraftObject draft = new DraftObject(gridForm, null, module, "2024-03-05 10:00:00");
        draft.save();
        SaveList value = new SaveList();
        // fkId ties the value row to its draft; the delete test checks rows through it.
        value.setFkId(draft.getId().intValue());
        value.setViewTypeName("Spinner");
        value.setColValue("1");
        value.save();
        return draft;
    }

    /** Save from the menu; the form closes once the draft is stored. */
    private static void save(ActivityFormActivity form) {
        shadowOf(form).clickMenuItem(R.id.action_save);
        // The form finishing marks the draft as stored.
        waitFor("the draft", form::isFinishing);
    }

    /**
     * Taps a draft, then Edit, and opens the form from the started intent parcelled, as a phone
     * delivers it.
     */
    private static ActivityFormActivity edit(ActivityDraft drafts, int position) {
        idle();
        ((RecyclerView) drafts.findViewById(R.id.rv_draft_list)).getChildAt(position).performClick();
        idle();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Writing the started intent to a Parcel and reading it back means only extras that
        // survive parcelling reach the form, as on a device.
        Parcel parcel = Parcel.obtain();
        shadowOf(app()).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        ActivityFormActivity form = Robolectric.buildActivity(ActivityFormActivity.class, intent).setup().get();
        // Gives the form time to restore its values from the draft before the test reads them.
        TestSupport.idleFor(100);
        return form;
    }

    /** Restoring the choice that the dialog rows depend on asks whether to delete them: No. */
    private static void keepRowsWhenAsked() {
        waitFor("the question", () -> dialogText().contains(app().getString(R.string.all_items_deleted)));
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
    }

    private static void pick(View parent, int rowId, int position) {
        ((Spinner) parent.findViewById(rowId).findViewById(R.id.sp_dropdown)).setSelection(position);
        // Lets the selection listener run, since a choice can show or fill rows that depend on it.
        TestSupport.idleFor(50);
    }

    private static int selected(ActivityFormActivity form, int rowId) {
        return ((Spinner) form.findViewById(rowId).findViewById(R.id.sp_dropdown)).getSelectedItemPosition();
    }

    /** Taps the button, then the first item of the list dialog it opens, then OK where there is one. */
    private static void chooseFirst(View button) {
        button.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // list finds the ListView inside the dialog, and its first item is tapped.
        shadowOf(list(dialog.getWindow().getDecorView())).performItemClick(0);
        // Only an AlertDialog gets the OK tap; other dialog kinds are left after the item tap.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idle();
    }

    // endregion
}
