/*
 * Drives each survey module end to end on Robolectric against a StubServer. setUp starts the
 * server and reaches the main screen through FormSupport. Each test opens one module by its two
 * screen ids, fills rows by their numbers with the FormSupport helpers, and then reads what the
 * server recorded. submit() is the shared last step: it pairs the server's record with the form
 * closing. The last test instead refuses or stops the server and reads what is kept as UnsentData.
 * open must run before submit() or page(), since both read the form field it sets.
 */
package pk.gov.valletia.cropreportingsystem;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import crs.server.StubServer;
import pk.gov.valletia.cropreportingsystem.library.utils.ImageUtils;
import pk.gov.valletia.cropreportingsystem.models.UnsentData;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pk.gov.valletia.cropreportingsystem.FormSupport.*;
import static pk.gov.valletia.cropreportingsystem.TestSupport.dialogText;
import static pk.gov.valletia.cropreportingsystem.TestSupport.texts;
import static pk.gov.valletia.cropreportingsystem.TestSupport.waitFor;

/** The survey form job: modules opened from the main screen, checked, filled and received by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFormActivityTest {

    /**
     * Started in setUp and passed to TestSupport.reset in tearDown; tests read its records and
     * switch it to refusing or stopped.
     */
    private StubServer server;
    private ActivityMain main;
    /**
     * The module under test, set by each test from open and read by submit() and page().
     */
    private ActivityFormActivity form;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        main = FormSupport.start();
    }

    @After
    public void tearDown() {
        TestSupport.reset(server);
    }

    /** Submits, waits for the server's record and the form's close, and returns the record's data. */
    private JsonObject submit() {
        press(R.id.button_submit);
        StubServer.Record record = received(server, 1);
        // The toast is read only once the form is finishing, so it is the success message and not
        // a validation toast from an earlier press.
        waitFor("the form closed", () -> form.isFinishing());
        assertEquals("Record submitted successfully!", toast());
        // The form's own fields sit under the record's data key, while app_data, form_type and
        // activity_type sit beside it and are read from server.records() instead.
        return record.data.getAsJsonObject("data");
    }

    private int page() {
        return ((ViewPager) form.findViewById(R.id.viewpager)).getCurrentItem();
    }

    private static String text(JsonObject object, String key) {
        return object.get(key).getAsString();
    }

    private static byte[] jpeg(Bitmap bitmap) {
        return ImageUtils.getInstance().getSimpleBytes(bitmap);
    }

    @Test
    public void filledFormReachesTheServerWithItsPicture() {
        form = open(main, R.id.rl_acreage, R.id.rl_specteral_signature);
        press(R.id.button_submit);
        // With nothing picked, submit is refused with a toast before any row is filled.
        assertEquals("Please Select Crop", toast());

        pick(20, "Cotton");
        pick(21, "Cotton Variety 1");
        Bitmap picture = photo(22, Color.GREEN);
        pick(23, "Others");
        JsonObject data = submit();

        // app_data holds the device fields, and form_type and activity_type name the module that
        // was opened from the two screens.
        JsonObject sent = server.records().get(0).data, app = sent.getAsJsonObject("app_data");
        assertEquals(TestSupport.IMEI, text(app, "imei_number"));
        assertEquals("31.4504,73.135", text(app, "location"));
        assertEquals("4", text(app, "app_version"));
        assertTrue(text(app, "date_time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("spectral_signature", text(sent, "form_type"));
        assertEquals("Acreage Estimation", text(sent, "activity_type"));
        // Cotton is sent by its id, crop_id 1, while the variety is sent by its name.
        assertEquals("1", text(data, "crop_id"));
        assertEquals("Cotton Variety 1", text(data, "variety_name"));
        assertEquals("Others", text(data, "land_type"));
        assertEquals(1, data.getAsJsonArray("activity_durations").size());
        // The picture is not inlined in the JSON; it arrives as a separate file whose bytes equal
        // ImageUtils' JPEG of the same bitmap.
        assertFalse(data.has("picture"));
        assertArrayEquals(jpeg(picture), server.records().get(0).pictures.get(0));
    }

    @Test
    public void pagesAreCheckedOnNextAndSubmitAndDependentRowsFollowChoices() {
        form = open(main, R.id.rl_yield, R.id.rl_yield_est_survey);
        // Back asks before leaving, and the negative button keeps the form open.
        form.onBackPressed();
        assertTrue(dialogText().contains("Exit the form?"));
        dialogButton(BUTTON_NEGATIVE);
        assertFalse(form.isFinishing());

        press(R.id.button_next);
        // Next on an incomplete page shows a dialog rather than a toast: negative stays on page 0,
        // but positive moves on regardless, so a page check on Next can be passed over.
        assertTrue(dialogText(), dialogText().contains("Form Data Incomplete") && dialogText().contains("Please Select Season"));
        dialogButton(BUTTON_NEGATIVE);
        assertEquals(0, page());
        press(R.id.button_next);
        dialogButton(BUTTON_POSITIVE);
        assertEquals(1, page());
        // Submit checks the pages again: the missing season is toasted and the pager jumps back to
        // page 0, where that row is.
        press(R.id.button_submit);
        assertEquals("Please Select Season", toast());
        assertEquals(0, page());

        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The season label is year-(year+1) for the current year Y, and the assertion below
        // expects it to be sent as season_id Y alone.
        pick(70, year + "-" + (year + 1));
        pick(71, "Wheat");
        // Row 73 depends on the crop: it is hidden for Wheat and shown after switching to Cotton.
        assertFalse(shown(73));
        pick(72, "Wheat Variety 1");
        pick(71, "Cotton");
        assertTrue(shown(73));
        // After the crop change the variety is picked again, through None, so the sent
        // variety_name is the cotton one.
        pick(72, "None");
        pick(72, "Cotton Variety 1");
        // The month is passed as written: (2024, 4, 5) is sent as from_date 2024-04-05. A to-date
        // of 2024-03-05 is earlier and is refused on Next, while 2024-05-05 passes.
        date(74, 2024, 4, 5);
        date(75, 2024, 3, 5);
        press(R.id.button_next);
        assertTrue(dialogText(), dialogText().contains("Date From should be less than Date To"));
        dialogButton(BUTTON_NEGATIVE);
        date(75, 2024, 5, 5);
        press(R.id.button_next);
        assertEquals(1, page());
        assertTrue(shown(78));
        pick(76, "Market");
        // Picking Market fills row 77 with the seed class Certified.
        assertEquals("Seed Class : Certified", texts(row(77)).trim());
        // Going back and forward again keeps the values already entered, which the sent data below
        // confirms.
        press(R.id.button_previous);
        assertEquals(0, page());
        press(R.id.button_next);
        type(78, "12.5");

        JsonObject data = submit();
        assertEquals(String.valueOf(year), text(data, "season_id"));
        assertEquals("Cotton Variety 1", text(data, "variety_name"));
        assertEquals("2024-04-05", text(data, "from_date"));
        assertEquals("2024-05-05", text(data, "to_date"));
        assertEquals("Market", text(data, "seed_source"));
        assertEquals("12.5", text(data, "expected_yield"));
        assertFalse(data.has("bolls_per_plant"));
    }

    /** Adds a row in the Khasra Data Collection dialog; a refused row's dialog is cancelled. */
    private void khasraRow(String areaType, String... kanalsAndMarlas) {
        openDialog(8);
        pick(10, areaType);
        // A Crop row takes one kanal and marla pair; a Double Crop row takes two pairs, first crop
        // then second. kanalsAndMarlas must therefore hold 2 or 4 values.
        int[] ids = areaType.equals("Crop") ? new int[]{11, 12} : new int[]{13, 14, 15, 16};
        for (int i = 0; i < ids.length; i++) {
            type(ids[i], kanalsAndMarlas[i]);
        }
        pick(17, "Line Sowing");
        dialogButton(BUTTON_POSITIVE);
        // A refused row leaves its dialog open after the toast, and cancelling it returns to the
        // form before the next row is added.
        if (ShadowDialog.getLatestDialog().isShowing()) {
            dialogButton(BUTTON_NEGATIVE);
        }
    }

    private String coverage() {
        // Returns empty when the coverage row is hidden.
        return shown(9) ? texts(row(9)).trim() : "";
    }

    @Test
    public void khasraRowsAreCheckedAgainstTheKhasraAreaAndMustCoverIt() {
        form = open(main, R.id.rl_acreage, R.id.rl_acreage_survey);
        pick(7, "1st Survey");
        // Rows are refused until a khasra is chosen.
        khasraRow("Crop", "1", "0");
        assertEquals("Please select a khasra first.", toast());

        choose(1, "101-Ghulam Rasool");
        // The khasra is 4 kanals 10 marlas. At 20 marlas to a kanal, as the refusal below shows,
        // that is 90 marlas, the ceiling for the rows that follow.
        assertEquals("Total Area Of Khasra : 4 kanals 10 marlas", texts(row(6)).trim());
        openDialog(8);
        assertEquals("Khasra Area : 4 kanals 10 marlas", texts(row(19)).trim());
        dialogButton(BUTTON_NEGATIVE);
        // 25 marlas passes the 20 limit. 5 kanals is 100 marlas, over the 90. A Double Crop whose
        // first crop (1 kanal) is smaller than its second (2 kanals) is refused.
        khasraRow("Crop", "1", "25");
        assertEquals("Marlas cannot be greater than 20.0", toast());
        khasraRow("Crop", "5", "0");
        assertEquals("Area exceeds the khasra's total area.", toast());
        khasraRow("Double Crop", "1", "0", "2", "0");
        assertEquals("First crop area must not be less than second crop area.", toast());
        khasraRow("Double Crop", "2", "0", "1", "0");
        // Only the first crop's 2 kanals count toward coverage, not the second crop's 1.
        assertEquals("Total Area Of Coverage : 2 kanals 0 marlas", coverage());

        press(R.id.button_submit);
        // Submit demands coverage equal to the khasra, and here it is 40 of 90 marlas.
        assertEquals("Total area of the added khasra rows must equal the khasra's total area.", toast());
        // Adding 3 kanals would make 100 marlas, while 2 kanals 10 marlas makes exactly 90.
        khasraRow("Crop", "3", "0");
        assertEquals("Area exceeds the khasra's total area.", toast());
        khasraRow("Crop", "2", "10");
        assertEquals("Total Area Of Coverage : 4 kanals 10 marlas", coverage());
        ((ViewGroup) row(8)).getChildAt(2).findViewById(R.id.iv_cross).performClick();
        // Child 0 of row 8 is not a data row; child 2 is the second added row, so confirming its
        // deletion drops coverage back to 2 kanals.
        dialogButton(BUTTON_POSITIVE);
        assertEquals("Total Area Of Coverage : 2 kanals 0 marlas", coverage());
        khasraRow("Crop", "2", "10");
        ((ViewGroup) row(8)).getChildAt(1).findViewById(R.id.iv_cross).performClick();
        // Child 1 is the Double Crop row, so its removal leaves 2 kanals 10 marlas, and a new
        // Double Crop row of 2 kanals brings coverage back to 90 marlas.
        dialogButton(BUTTON_POSITIVE);
        assertEquals("Total Area Of Coverage : 2 kanals 10 marlas", coverage());
        khasraRow("Double Crop", "2", "0", "1", "0");

        JsonObject data = submit();
        assertEquals("101", text(data, "khasra_id"));
        assertEquals("1st Survey", text(data, "survey_type"));
        // khasra_data is sent as a JSON string rather than a nested array, so it is parsed first.
        // Its rows keep the order left after the deletions: the 2 kanals 10 marlas row, then the
        // Double Crop row, each with the location.
        JsonArray rows = new JsonParser().parse(text(data, "khasra_data")).getAsJsonArray();
        assertEquals(2, rows.size());
        assertEquals("2", text(rows.get(1).getAsJsonObject(), "kanal_one"));
        assertEquals("10", text(rows.get(0).getAsJsonObject(), "marla"));
        assertEquals("31.4504,73.135", text(rows.get(0).getAsJsonObject(), "location"));
    }

    @Test
    public void othersShowsItsRowAndSendsTheTypedText() {
        form = open(main, R.id.rl_acreage, R.id.rl_grower_opinion);
        // Others shows the free-text row 41, and another choice hides it again.
        pick(40, "Others");
        assertTrue(shown(41));
        pick(40, "Water Shortage");
        assertFalse(shown(41));
        pick(40, "Others");
        press(R.id.button_next);
        // Next with Others chosen and no text is refused by a dialog.
        assertTrue(dialogText(), dialogText().contains("Please Enter Other Problem"));
        dialogButton(BUTTON_NEGATIVE);
        type(41, "Late rain");
        ((RadioGroup) row(42).findViewById(R.id.radio_group)).getChildAt(1).performClick();
        // Radio child 1 is sent as satisfied No.
        press(R.id.button_next);
        assertEquals(1, page());

        type(44, "Ali Khan");
        type(45, "3520212345671");
        type(46, "0300123");
        press(R.id.button_submit);
        // The seven-digit mobile number is refused on submit, and the eleven-digit one below is
        // accepted.
        assertEquals("Please Enter Valid Mobile No", toast());
        type(46, "03001234567");
        JsonObject data = submit();
        // The typed text replaces the choice in problem, and other_problem is not sent. The
        // 13-digit CNIC comes back grouped 5-7-1 with dashes.
        assertEquals("Late rain", text(data, "problem"));
        assertEquals("No", text(data, "satisfied"));
        assertFalse(data.has("other_problem"));
        assertEquals("Ali Khan", text(data, "grower_name"));
        assertEquals("35202-1234567-1", text(data, "grower_cnic"));
    }

    @Test
    public void noneFillsTheFilteredRowsAndDialogCardsAreSent() {
        form = open(main, R.id.rl_yield, R.id.rl_cost_production);
        // Picking None is sent as the single fertilizers entry named None.
        pick(50, "None");
        openDialog(52);
        // A card confirmed with no input type is refused with a toast, and the fields below go
        // into the same dialog before it is confirmed again.
        dialogButton(BUTTON_POSITIVE);
        assertEquals("Please Select Input Type", toast());
        pick(53, "Seed");
        type(54, "1500");
        date(55, 2024, 3, 5);
        choose(56, "Sowing");
        pick(57, "Unknown");
        dialogButton(BUTTON_POSITIVE);

        JsonObject data = submit();
        assertEquals("None", text(data.getAsJsonArray("fertilizers").get(0).getAsJsonObject(), "fertilizer_name"));
        // input_costs is a JSON string holding the confirmed cards, and each card's stages are a
        // nested array.
        JsonObject card = new JsonParser().parse(text(data, "input_costs")).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("1500", text(card, "cost"));
        assertEquals("2024-03-05", text(card, "purchase_date"));
        assertEquals("Sowing", text(card.getAsJsonArray("stages").get(0).getAsJsonObject(), "stage_name"));
        assertEquals("Unknown", text(card, "variety_name"));
    }

    @Test
    public void picturesAreCappedPreviewedDeletedAndSentAsFiles() {
        form = open(main, R.id.rl_yield, R.id.rl_cotton_mapping);
        pick(60, "Cotton Variety 1");
        press(R.id.button_submit);
        // Submit is refused until the plant pictures are taken.
        assertEquals("Enter remaining Plant Pictures", toast());
        photo(61, Color.RED);
        Bitmap second = photo(61, Color.GREEN);
        Bitmap third = photo(61, Color.BLUE);
        // A fourth picture is refused, so the row holds at most three.
        row(61).findViewById(R.id.btn_take_pic).performClick();
        assertEquals("Cannot add more pictures", toast());
        ViewGroup pictures = row(61).findViewById(R.id.ll_pic_container);
        // A tap previews a picture in a dialog, and a long tap with a confirm deletes it, here the
        // red one.
        pictures.getChildAt(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.preview_picture).isShown());
        ShadowDialog.getLatestDialog().dismiss();
        pictures.getChildAt(0).performLongClick();
        dialogButton(BUTTON_POSITIVE);
        assertEquals(2, pictures.getChildCount());

        // Choosing both sprays shows rows 3 and 4, one text box for each.
        choose(2, "Pesticide", "Weedicides");
        assertTrue(shown(3) && shown(4));
        type(3, "Confidor");
        type(4, "Roundup");
        JsonObject data = submit();
        assertEquals("Weedicides", text(data.getAsJsonArray("sprays").get(1).getAsJsonObject(), "spray_name"));
        assertEquals("Roundup", text(data, "weedicide"));
        StubServer.Record record = server.records().get(0);
        assertEquals(2, record.pictures.size());
        // Of the two pictures left, the blue one is sent first and then the green, newest first.
        assertArrayEquals(jpeg(third), record.pictures.get(0));
        assertArrayEquals(jpeg(second), record.pictures.get(1));
    }

    @Test
    public void refusedOrUnreachableSubmitIsKeptAsUnsentWithItsPictures() {
        form = open(main, R.id.rl_acreage, R.id.rl_village_demarcation);
        press(R.id.button_submit);
        // Village demarcation needs a recorded boundary before submit.
        assertEquals("Please record village boundary", toast());
        track(30, 31.1, 73.1, 31.2, 73.2);
        server.setRefuse(true);
        press(R.id.button_submit);
        // A refused submit is saved as unsent with a toast, and the form still closes.
        waitFor("the form kept as unsent", () -> "Form saved in unsent".equals(toast()));
        assertTrue(form.isFinishing());

        form = open(main, R.id.rl_acreage, R.id.rl_specteral_signature);
        pick(20, "Wheat");
        pick(21, "Wheat Variety 1");
        Bitmap picture = photo(22, Color.YELLOW);
        server.stop();
        // With the server stopped the form is also kept, but a Connection Error dialog is shown.
        // The kept record holds the JSON and the JPEG bytes Base64-encoded by ImageUtils.
        press(R.id.button_submit);
        waitFor("Connection Error", () -> dialogText().contains("Connection Error"));
        UnsentData spectral = UnsentData.last(UnsentData.class);
        assertTrue(spectral.getJson().contains("Wheat Variety 1"));
        assertEquals(ImageUtils.getInstance().encodeToBase64String(jpeg(picture)), spectral.getImage());

        // Both kept forms are listed under their module titles.
        main.findViewById(R.id.tab_unsent).performClick();
        RecyclerView list = TestSupport.next(ActivityUnsent.class).findViewById(R.id.rv_unsent_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(texts(list), texts(list).contains("Village Boundary Demarcation") && texts(list).contains("Spectral Signature Collection"));
    }
}
