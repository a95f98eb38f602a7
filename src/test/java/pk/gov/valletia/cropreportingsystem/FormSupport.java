package pk.gov.valletia.cropreportingsystem;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import crs.server.StubServer;
import pk.gov.valletia.cropreportingsystem.location.LocationFetcherService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static pk.gov.valletia.cropreportingsystem.TestSupport.idle;
import static pk.gov.valletia.cropreportingsystem.TestSupport.next;
import static pk.gov.valletia.cropreportingsystem.TestSupport.waitFor;

/**
 * Drives a survey form as a user does: the app started through the splash, a module opened from
 * the main screen's tiles with a location fix, rows found by row id (in an open dialog first, then
 * on the form), typed into, picked, photographed and tracked, and the form moved and submitted.
 */
public final class FormSupport {

    private static Activity form;

    private FormSupport() {
    }

    /** Runs the start job against the stand-in server (sheets, officer data, items) and returns the main screen. */
    public static ActivityMain start() {
        TestSupport.device(TestSupport.IMEI, true);
        Robolectric.buildActivity(ActivitySplash.class).setup();
        next(ActivityUserInfo.class);
        TestSupport.idleFor(2000);
        return next(ActivityMain.class);
    }

    /** Taps a main-screen tile (R.id.rl_acreage or rl_yield), gets a location fix, then taps the module's tile. */
    public static ActivityFormActivity open(ActivityMain main, int menuTile, int moduleTile) {
        main.findViewById(menuTile).performClick();
        Activity menu = menuTile == R.id.rl_acreage ? next(ActivityFormTypeAcreage.class) : next(ActivityFormTypeYield.class);
        TestSupport.fix(31.4504, 73.135);
        menu.findViewById(moduleTile).performClick();
        form = next(ActivityFormActivity.class);
        idle();
        return (ActivityFormActivity) form;
    }

    /** Makes a form opened another way (e.g. from a draft) the one that row, photo and press act on. */
    public static <T extends Activity> T use(T opened) {
        form = opened;
        return opened;
    }

    /** The row with this id: in the newest open dialog that holds it, else on the form. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T row(int rowId) {
        View view = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View found = dialog.isShowing() ? dialog.findViewById(rowId) : null;
            view = found != null ? found : view;
        }
        view = view != null ? view : form.findViewById(rowId);
        assertNotNull("row " + rowId, view);
        return (T) view;
    }

    public static void type(int rowId, String text) {
        ((TextInputLayout) row(rowId)).getEditText().setText(text);
    }

    /**
     * Selects the item with this name in a Spinner row. The two-argument setSelection runs the real
     * code, which tells the listener once; Robolectric's setSelection(int) would tell it twice.
     */
    public static void pick(int rowId, String name) {
        Spinner spinner = row(rowId).findViewById(R.id.sp_dropdown);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (name.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i, false);
                TestSupport.idleFor(100);
                return;
            }
        }
        throw new AssertionError(name + " is not listed in row " + rowId);
    }

    /** Opens the list of a SpinnerWithSearch or Multiselect row, taps the named items, then OK if the list asks for it. */
    public static void choose(int rowId, String... names) {
        View row = row(rowId);
        Button button = row instanceof Button ? (Button) row : row.findViewById(R.id.button);
        waitFor("row " + rowId + " loaded", () -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = list(dialog.getWindow().getDecorView());
        for (String name : names) {
            int position = 0;
            while (!name.equals(list.getItemAtPosition(position).toString())) {
                position++;
            }
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
            idle();
        }
        if (dialog.isShowing()) {
            dialogButton(DialogInterface.BUTTON_POSITIVE);
        }
    }

    /** Taps the button of a ButtonDialog row, which opens its dialog of rows. */
    public static void openDialog(int rowId) {
        row(rowId).findViewById(R.id.button).performClick();
        idle();
    }

    public static boolean shown(int rowId) {
        return row(rowId).getVisibility() == View.VISIBLE;
    }

    /** Taps a Date row and sets its picker to the date (month 1-12). */
    public static void date(int rowId, int year, int month, int day) {
        row(rowId).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps a Picture row or a MultiplePicture row's button and returns a camera thumbnail of this colour to the form. */
    public static Bitmap photo(int rowId, int color) {
        View row = row(rowId);
        View target = row.findViewById(R.id.imageview) != null ? row.findViewById(R.id.imageview) : row.findViewById(R.id.btn_take_pic);
        target.performClick();
        idle();
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
        idle();
        return bitmap;
    }

    /** Starts tracking on a Location row, runs the tracking service through the given fixes (lat, lng, ...), and stops. */
    public static void track(int rowId, double... latLngs) {
        row(rowId).findViewById(R.id.btn_start_track).performClick();
        Intent started = shadowOf(TestSupport.app()).getNextStartedService();
        ServiceController<LocationFetcherService> service = Robolectric.buildService(LocationFetcherService.class, started).create().startCommand(0, 1);
        for (int i = 0; i < latLngs.length; i += 2) {
            TestSupport.fix(latLngs[i], latLngs[i + 1]);
        }
        row(rowId).findViewById(R.id.btn_stop_track).performClick();
        service.destroy();
        idle();
    }

    /** Clicks a form button (R.id.button_next, button_previous or button_submit). */
    public static void press(int buttonId) {
        form.findViewById(buttonId).performClick();
        idle();
    }

    /** Presses a button (e.g. DialogInterface.BUTTON_POSITIVE) of the newest dialog still showing. */
    public static void dialogButton(int which) {
        Dialog top = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            top = dialog.isShowing() ? dialog : top;
        }
        assertNotNull("a dialog showing", top);
        (top instanceof android.app.AlertDialog ? ((android.app.AlertDialog) top).getButton(which)
                : ((android.support.v7.app.AlertDialog) top).getButton(which)).performClick();
        idle();
    }

    /** Waits until the server holds this many records and returns the newest. */
    public static StubServer.Record received(StubServer server, int count) {
        waitFor(count + " records on the server", () -> server.records().size() >= count);
        List<StubServer.Record> records = server.records();
        return records.get(records.size() - 1);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The first ListView in the view's tree, or null. */
    public static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = list(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }
}
